/*
 * Feed item of type TYPE_HOME_TITLE for a card's title row: a navigator block plus title,
 * category, area and order text, all starting as empty strings, and layoutType starting at 0.
 */
package com.mm.appmodule.feed.bean;

import com.quavolin.android.client.component.bean.DQBaseFeedItem;

public class DQCardTitleItem extends DQBaseFeedItem {

    private static final long serialVersionUID = -5509661114697600281L;

    public HomeCardBlocksBean.NavigatorBlockBean mNavigatorBlockBean = new HomeCardBlocksBean.NavigatorBlockBean();

    public String title = "";

    public String categoryEn = "";

    public String areaEn = "";

    public String listOrder = "";

    public int layoutType = 0;

    public int getType() {
        return TYPE_HOME_TITLE;
    }

}
