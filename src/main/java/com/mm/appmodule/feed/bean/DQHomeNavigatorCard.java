/*
 * Feed item of type TYPE_HOME_NAVIGATOR pairing a navigator block with the navigation config
 * entries; both are created with the instance, so neither starts out null.
 */
package com.mm.appmodule.feed.bean;

import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.component.bean.DQBaseFeedItem;

import java.util.ArrayList;
import java.util.List;

public class DQHomeNavigatorCard extends DQBaseFeedItem {
    private static final long serialVersionUID = -8569049290623345364L;

    public HomeCardBlocksBean.NavigatorBlockBean mNavigatorBlockBean = new HomeCardBlocksBean.NavigatorBlockBean();
    public List<ConfigInfoBean.NavConfigBean> mNaviConfigList = new ArrayList<>();

    public int getType() {
        return TYPE_HOME_NAVIGATOR;
    }
}
