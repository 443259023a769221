/*
 * Puts a page id and a video id, optionally with a from-push flag, on the intent for the hot
 * screen, using the public key constants.
 */
package com.quavolin.android.client.component.config;

import android.content.Context;
import android.content.Intent;

import com.quavolin.core.messagebus.config.BBIntentConfig;

public class HotActivityConfig extends BBIntentConfig {

    public static final String PAGE_ID = "pageId";
    public static final String VID = "vid";
    public static final String FROM_PUSH = "from_push";

    public HotActivityConfig(Context context) {
        super(context);
    }

    public HotActivityConfig create(String pageId, String vid) {
        Intent activityIntent = getIntent();
        activityIntent.putExtra(PAGE_ID, pageId);
        activityIntent.putExtra(VID, vid);
        return this;
    }

    /**
     * Stores VID as an int here but as a String in create, so the reader must use getIntExtra or
     * getStringExtra to match the path used.
     */
    public HotActivityConfig createWithPushflag(String pageId, int vid, boolean fromPush) {
        Intent activityIntent = getIntent();
        activityIntent.putExtra(PAGE_ID, pageId);
        activityIntent.putExtra(VID, vid);
        activityIntent.putExtra(FROM_PUSH, fromPush);
        return this;
    }
}
