/*
 * Adds one entry to the application's activity registry from a static initializer, which runs
 * once, the first time this class is initialized. Until something loads the class, the config
 * leads to no screen.
 */
package com.quavolin.android.client.component;

import com.quavolin.android.client.component.config.ChannelDetailItemActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.StaticInterface;
import com.mm.appmodule.channel.ChannelDetailItemActivity;

/**
 * Loading this class maps ChannelDetailItemActivityConfig to ChannelDetailItemActivity.
 */
public class ChannelDetailItemActivityStatic implements StaticInterface {
    static {
        BloomBaseApplication.getInstance().registerActivity(ChannelDetailItemActivityConfig.class, ChannelDetailItemActivity.class);
    }
}
