/*
 * Wraps a ChannelCategoryBean.NavigationItem as a section entry for the navigation adapter. One
 * constructor builds a header from a flag and its text; the other wraps an item as a row.
 */
package com.mm.appmodule.feed.ui.adapter;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.mm.appmodule.feed.ui.widget.recyclerview.entity.SectionEntity;

public class NavigationItemViewModel extends SectionEntity<ChannelCategoryBean.NavigationItem> {

    public NavigationItemViewModel(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public NavigationItemViewModel(ChannelCategoryBean.NavigationItem item) {
        super(item);
    }
}
