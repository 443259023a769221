/*
 * Section adapter for channel navigation. Ordinary rows show navi_name. Header rows show navi_name
 * plus an icon whose drawable resource id is parsed from pic_url.
 */
package com.mm.appmodule.feed.ui.adapter;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.ui.widget.recyclerview.BaseSectionQuickAdapter;
import com.mm.appmodule.feed.ui.widget.recyclerview.BaseViewHolder;

import java.util.List;

public class ChannelNavagationAdapter extends BaseSectionQuickAdapter<NavigationItemViewModel, BaseViewHolder> {

    public ChannelNavagationAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NavigationItemViewModel item, int position) {
        helper.setText(R.id.nv_title, item.t.navi_name);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, final NavigationItemViewModel item) {
        // pic_url must hold a decimal resource id here; any other text makes Integer.parseInt
        // throw NumberFormatException.
        helper.setImageResource(R.id.head_icon, Integer.parseInt(item.t.pic_url));
        helper.setText(R.id.header_title, item.t.navi_name);
    }
}
