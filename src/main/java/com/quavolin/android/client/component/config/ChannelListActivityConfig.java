/*
 * Fills the launch intent for a channel list, either with a navigation id alone or with a channel
 * id plus one filter name and value, and marks it for a plain START_ACTIVITY.
 */
package com.quavolin.android.client.component.config;

import android.content.Context;
import android.content.Intent;

import com.quavolin.core.messagebus.config.BBIntentConfig;

public class ChannelListActivityConfig extends BBIntentConfig {

    public ChannelListActivityConfig(Context context) {
        super(context);
    }


    public ChannelListActivityConfig createForChannel(String navigationID) {
        Intent activityIntent = getIntent();
        activityIntent.putExtra("NAVIGATIONID", navigationID);

        setIntentFlag(BBIntentConfig.IntentFlag.START_ACTIVITY);

        return this;
    }


    /**
     * The channel id reuses the "NAVIGATIONID" key, so the receiver reads both overloads the same
     * way; filterName goes under "CATEGORYEN" and filterValue under "AREAEN".
     */
    public ChannelListActivityConfig createForChannel(String channelId, String filterName, String filterValue) {
        Intent activityIntent = getIntent();
        activityIntent.putExtra("NAVIGATIONID", channelId);
        activityIntent.putExtra("CATEGORYEN", filterName);
        activityIntent.putExtra("AREAEN", filterValue);

        setIntentFlag(BBIntentConfig.IntentFlag.START_ACTIVITY);
        return this;
    }
}
