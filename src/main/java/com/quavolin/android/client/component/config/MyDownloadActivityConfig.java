/*
 * Adds nothing to BBIntentConfig; its class alone marks this launch.
 */
package com.quavolin.android.client.component.config;

import android.content.Context;

import com.quavolin.core.messagebus.config.BBIntentConfig;

/**
 * Launch config of the my-downloads screen (DownloadActivity).
 */
public class MyDownloadActivityConfig extends BBIntentConfig {

    public MyDownloadActivityConfig(Context context) {
        super(context);
    }
}
