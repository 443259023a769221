/*
 * Builds an explicit intent for WebViewActivity on top of the BBIntentConfig base, then sends it
 * with run.
 */
package com.quavolin.android.client.component.config;

import android.content.Context;

import com.quavolin.android.client.component.activity.WebViewActivity;
import com.quavolin.core.messagebus.config.BBIntentConfig;

/**
 * Opens a url in WebViewActivity.
 */
public class WebViewActivityConfig extends BBIntentConfig {
    private final Context mContext;

    public WebViewActivityConfig(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Starts the web page of url; the flags and jumpType go along as extras showTitle, showShare
     * and jumpType.
     */
    public void launch(String url, boolean showTitle, boolean showShare, int jumpType) {
        // setClass names the target screen directly on the base's intent, and the four values ride
        // along as extras.
        getIntent().setClass(mContext, WebViewActivity.class)
                .putExtra("url", url)
                .putExtra("showTitle", showTitle)
                .putExtra("showShare", showShare)
                .putExtra("jumpType", jumpType);
        // Sends the intent built above, so every extra has to be set before this call.
        run();
    }
}
