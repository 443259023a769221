/*
 * Launch config for the settings screen with no extras of its own; only the base constructor runs.
 */
package com.quavolin.android.client.component.config;

import android.content.Context;

import com.quavolin.core.messagebus.config.BBIntentConfig;

public class SettingsMainActivityConfig extends BBIntentConfig {
    public SettingsMainActivityConfig(Context context) {
        super(context);
    }
}
