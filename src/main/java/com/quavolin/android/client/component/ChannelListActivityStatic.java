/*
 * The static block runs once, at first class initialization, and pairs the channel list config
 * with its screen. Nothing registers it until some code touches this class.
 */
package com.quavolin.android.client.component;

import com.quavolin.android.client.component.config.ChannelListActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.StaticInterface;
import com.rentero.app.mymv.modules.channel.ChannelListActivity;

/**
 * Loading this class maps ChannelListActivityConfig to ChannelListActivity.
 */
public class ChannelListActivityStatic implements StaticInterface {
    static {
        BloomBaseApplication.getInstance().registerActivity(ChannelListActivityConfig.class, ChannelListActivity.class);
    }
}
