/*
 * Targets the play-record screen: create adds an int page id, and launch posts a fresh config to
 * the global message bus as a go-to-activity message.
 */
package com.quavolin.android.client.component.config;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.content.Intent;

import com.quavolin.core.messagebus.config.BBIntentConfig;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;

public class MyPlayRecordActivityConfig extends BBIntentConfig {

    public MyPlayRecordActivityConfig(Context context) {
        super(context);
    }


    public MyPlayRecordActivityConfig create(int pageId) {
        Intent activityIntent = getIntent();
        activityIntent.putExtra("pageId", pageId);
        return this;
    }

    /**
     * The config is dispatched without a call to create, so this path sets no "pageId" extra.
     */
    public static void launch(Context context) {
        MyPlayRecordActivityConfig config = new MyPlayRecordActivityConfig(context);
        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, config));
    }

}
