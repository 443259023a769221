/*
 * Adds nothing to BBIntentConfig, so its class alone identifies the download page launch.
 */
package com.quavolin.android.client.component.config;

import android.content.Context;

import com.quavolin.core.messagebus.config.BBIntentConfig;

/**
 * Launch config of the download page of an album (DownloadVideoPageActivity).
 */
public class DownloadVideoPageActivityConfig extends BBIntentConfig {

    public DownloadVideoPageActivityConfig(Context context) {
        super(context);
    }
}
