/*
 * Wraps the intent for the feedback screen; create adds no extras and returns this.
 */
package com.quavolin.android.client.component.config;

import android.content.Context;

import com.quavolin.core.messagebus.config.BBIntentConfig;

public class FeedBackActivityConfig extends BBIntentConfig {

    public FeedBackActivityConfig(Context context) {
        super(context);
    }


    public FeedBackActivityConfig create() {
        return this;
    }
}
