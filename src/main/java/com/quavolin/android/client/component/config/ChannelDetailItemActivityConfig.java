/*
 * Builds the launch intent for a channel detail screen, packing the selected channel, filter key,
 * sift pairs and filter flag into one Bundle under the public key constants, which the receiving
 * side reads back by the same names.
 */
package com.quavolin.android.client.component.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.bean.ChannelFilterCatalogBean;
import com.quavolin.core.bean.SiftKVP;
import com.quavolin.core.messagebus.config.BBIntentConfig;

import java.util.ArrayList;

public class ChannelDetailItemActivityConfig extends BBIntentConfig {

    public static final String CHANNEL = "channel";
    public static final String NAVIGATION = "navigation";
    public static final String IS_FILTER = "isFilter";
    /**
     * The key string is "mSiftKYPs", so read it back through this constant.
     */
    public static final String SIFT_KYPS = "mSiftKYPs";
    public static final String TITLE = "title";


    public ChannelDetailItemActivityConfig(Context context) {
        super(context);
    }

    /**
     * Returns this for chaining; unlike ChannelListActivityConfig, it sets no intent flag itself.
     */
    public ChannelDetailItemActivityConfig create(ChannelCategoryBean.NavigationItem channel, boolean isFilter ,
                                                  ChannelFilterCatalogBean.ChannelFilterKeyBean channelNavigation, ArrayList<SiftKVP> siftKvpTmps) {
        Intent activityIntent = getIntent();

        Bundle bundle = new Bundle();
        // putSerializable requires channel and channelNavigation to be Serializable; ArrayList
        // already is.
        bundle.putSerializable(CHANNEL, channel);
        bundle.putSerializable(NAVIGATION, channelNavigation);
        bundle.putSerializable(SIFT_KYPS, siftKvpTmps);

        bundle.putBoolean(IS_FILTER, isFilter);
        // putExtras merges these entries into the intent's existing extras and replaces any
        // entries with the same keys.
        activityIntent.putExtras(bundle);
        return this;
    }
}
