/*
 * A home channel page as one feed item, grouping the carousel in two forms, the navigator,
 * recommend and hot blocks, an optional poster item, channel blocks and ads keyed by block number.
 * getType reports it as TYPE_HOME_FOCUS.
 */
package com.mm.appmodule.feed.bean;

import android.util.SparseArray;

import com.quavolin.android.client.component.bean.DQBaseFeedItem;

import java.util.ArrayList;
import java.util.List;

public class HomeChannelPageBean extends DQBaseFeedItem {


    private static final long serialVersionUID = 8809356299514579373L;
    /*轮播图*/
    public HomeCardBlocksBean.FocusBlockBean mFocusBlockBean = new HomeCardBlocksBean.FocusBlockBean();
    public PersonBlockBean mNewFocusBlockBean = new PersonBlockBean();
    /*导航*/
    public HomeCardBlocksBean.NavigatorBlockBean mNavigatorBlockBean = new HomeCardBlocksBean.NavigatorBlockBean();
    /*推荐*/
    public PersonBlockBean mRecommend = new PersonBlockBean();
    public HomeCardBlocksBean.NormalBlockBean mHot = new HomeCardBlocksBean.NormalBlockBean();
    /**
     * Unlike the other fields, the poster starts null.
     */
    public DQBaseFeedItem mDQPoster;
    public List<PersonBlockBean> channelBlockList = new ArrayList<>();
    /**
     * 广告块插入
     * key value
     * 插入块号 广告item
     **/
    public SparseArray<DQBaseFeedItem> mBlock_h_ads = new SparseArray<>();

    @Override
    public int getType() {
        return TYPE_HOME_FOCUS;
    }
}
