/*
 * Feed item that reports TYPE_CHANNEL_TAB and carries the navigation filter keys for a channel
 * tab; navigations starts as an empty list rather than null.
 */
package com.mm.appmodule.feed.bean;

import com.quavolin.android.client.component.bean.ChannelFilterCatalogBean;
import com.quavolin.android.client.component.bean.DQBaseFeedItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelTabItem extends DQBaseFeedItem {
    private static final long serialVersionUID = -8569049290623345364L;

    public List<ChannelFilterCatalogBean.ChannelFilterKeyBean> navigations = new ArrayList<>();

    public int getType() {
        return TYPE_CHANNEL_TAB;
    }
}
