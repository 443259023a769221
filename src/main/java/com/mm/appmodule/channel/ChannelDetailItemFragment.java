/*
 * Shows one channel's filtered list. onViewCreated reads the navigation, channel and filter list
 * from the arguments, and when navigation is given it builds a three-entry filter list from its
 * year, area and sub-category. onActivityCreated calls init, which adds a scroll listener that
 * switches the title text, creates the filter controller and calls requestData(false). That call
 * reaches loadData, which hands the filter settings to the controller. reloadTabSelectData swaps
 * channel and navigation, then clears and reruns init; onDestroy shuts down the controller, drops
 * the context and clears state.
 */
package com.mm.appmodule.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.bean.ChannelFilterCatalogBean;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.SiftKVP;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.ChannelFilterResultBean;
import com.mm.appmodule.feed.serviceapi.HomeServiceAPi;
import com.mm.appmodule.feed.ui.adapter.ChannelListAdapter;

import java.util.ArrayList;

public class ChannelDetailItemFragment extends ChannelBaseFragment {

    public static final String TAG = "ChannelDetailItemFragment";

    private ChannelCategoryBean.NavigationItem mChannel;
    protected ChannelFilterController mChannelFilterController;
    private ChannelFilterCatalogBean.ChannelFilterKeyBean mChannelNavigation;
    private ArrayList<SiftKVP> mSiftKYPs;
    protected ChannelFilterCatalogBean mFilterCatalogBean;
    private ChannelFilterController.FilterType mFilterType = ChannelFilterController.FilterType.NORMAL;
    private boolean mCanRefrence = false;

    public ChannelDetailItemFragment() {
    }

    private TextView mTitleView;

    public ChannelDetailItemFragment(ChannelDetailItemActivity activity) {
        // Sets the inherited context; loadData does nothing while it is null, and the filter
        // controller is built with it.
        this.mContext = activity;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle argument = getArguments();
        Boolean isFilter = true;
        if (argument != null) {
            // A missing "isFilter" entry yields null, which is treated as false. With no
            // arguments at all the type stays NORMAL.
            isFilter = (Boolean) argument.getSerializable("isFilter");
            mChannelNavigation = (ChannelFilterCatalogBean.ChannelFilterKeyBean) argument.getSerializable("navigation");
            mChannel = (ChannelCategoryBean.NavigationItem) argument.getSerializable("channel");
            mSiftKYPs = (ArrayList<SiftKVP>) argument.getSerializable("mSiftKYPs");
            mFilterType = Boolean.TRUE.equals(isFilter) ? ChannelFilterController.FilterType.MORE : ChannelFilterController.FilterType.NORMAL;
        }
        // Arguments are read before the superclass call, so fields are filled before any base view
        // setup.
        super.onViewCreated(view, savedInstanceState);
        // The title is looked up in the host activity's layout, not this fragment's, so the
        // activity must contain title_channel_name.
        mTitleView = getActivity().findViewById(R.id.title_channel_name);
        // Clicking returns the list to the top and restores the channel name; the scroll listener
        // switches whether the title is clickable.
        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.scrollToPosition(0);
                mTitleView.setText(mChannel.navi_name);
            }
        });
        // When navigation is present, any list from the arguments is replaced by three entries in
        // the order year, area, sub-category. An empty value gets the key "全部" and a non-empty one
        // an empty key; filterKey always keeps the raw value.
        if (mChannelNavigation != null) {
            ArrayList<SiftKVP> channels = new ArrayList<>();
            SiftKVP siftKVP = new SiftKVP();
            if (TextUtils.isEmpty(mChannelNavigation.year)) {
                siftKVP.key = "全部";
            } else {
                siftKVP.key = "";
            }
            siftKVP.filterKey = mChannelNavigation.year;
            channels.add(siftKVP);

            siftKVP = new SiftKVP();
            if (TextUtils.isEmpty(mChannelNavigation.area)) {
                siftKVP.key = "全部";
            } else {
                siftKVP.key = "";
            }
            siftKVP.filterKey = mChannelNavigation.area;
            channels.add(siftKVP);

            siftKVP = new SiftKVP();
            if (TextUtils.isEmpty(mChannelNavigation.subCat)) {
                siftKVP.key = "全部";
            } else {
                siftKVP.key = "";
            }
            siftKVP.filterKey = mChannelNavigation.subCat;
            channels.add(siftKVP);
            mSiftKYPs = channels;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists, so the RecyclerView from onCreateView and the activity's
        // title view are both available to init.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 根据频道切换选项卡时重新设置数据
     */
    public void reloadTabSelectData(ChannelCategoryBean.NavigationItem channel, ChannelFilterCatalogBean.ChannelFilterKeyBean navigation) {
        mChannel = channel;
        mChannelNavigation = navigation;
        // The title changes only when navigation is given; clear then empties the filter list
        // before init requests data again.
        if (navigation != null) mTitleView.setText(navigation.show_name);
        clear();
        init();
    }

    private void init() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Hysteresis: scrolling down with the first fully visible item above 6 shows the
                // back-to-top prompt, and scrolling up below 6 restores the name. Example:
                // reaching item 8 shows the prompt, item 6 leaves it, and item 5 restores the
                // name.
                if (dy > 0) {
                    if (((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() > 6) {
                        mTitleView.setText("点击回到顶部");
                        mTitleView.setClickable(true);
                    }
                } else if (dy < 0) {
                    if (((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() < 6) {
                        mTitleView.setText(mChannel.navi_name);
                        mTitleView.setClickable(false);
                    }
                }
            }
        });
        // The controller must exist before requestData, because loadData calls it directly.
        mChannelFilterController = new ChannelFilterController(mContext, mPullToRefreshView, mRoot, mChannel);
        requestData(false);
    }

    @Override
    public void fetchFilerData(String category, String page, String pageSize, String year, String area, String subCategory) {
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        HomeServiceAPi.requestChannelFilerResult(category, page, year, area, subCategory, new SimpleResponse<ChannelFilterResultBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<ChannelFilterResultBean> request, ChannelFilterResultBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                    mIsRequesting = false;
                } else {
                    mIsRequesting = false;
                    showDataError();
                }

            }
        });
    }


    /**
     * 加载数据
     */
    @Override
    protected void loadData(boolean isRefresh) {
        // After onDestroy nulls the context, any late load returns here.
        if (mContext == null) return;
        if (isRefresh) {
            // A refresh ends the pull-to-refresh animation before new filter settings are applied.
            refreshComplete();
        }
        // The filter type is MORE or NORMAL, as set from the arguments in onViewCreated.
        mChannelFilterController.setFilterMessage(mFilterType, mSiftKYPs, mChannelNavigation);
    }

    @Override
    public String getTagName() {
        // Example: channel id 5 with page id 12 gives "item_5_12"; mChannel must already be set.
        return "item" + "_" + mChannel.id + "_" + mChannel.cms_pageid;
    }

    @Override
    public int getDisappearFlag() {
        return 1;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // The superclass runs first and already clears mRoot; the controller then shuts down, and
        // the context is nulled so pending loads stop at loadData.
        super.onDestroy();
        if (mChannelFilterController != null) {
            mChannelFilterController.onDestroy();
        }

        mContext = null;
        clear();
    }

    /**
     * Empties the filter list before dropping the reference, so any holder of the same list object
     * also sees it empty. It then drops the adapter and asks for garbage collection; exceptions
     * are printed, not thrown.
     */
    private void clear() {
        try {
            mCanRefrence = false;
            if (mSiftKYPs != null) {
                mSiftKYPs.clear();
                mSiftKYPs = null;
            }
            if (mAdapter != null) {
                mAdapter = null;
            }

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    protected ChannelListAdapter mAdapter;
    private boolean mIsLoadingMore;
    /**
     * Initial value for mPageSize.
     */
    private static final int PAGE_SIZE = 24;


    @Override
    protected void showNetError() {
        if (mRoot != null) {
            mRoot.netError(false);
        }
    }

    @Override
    protected void showDataError() {
        if (mRoot != null) {
            mRoot.dataError(false);
        }
    }

    /**
     * Paging starts on page 1 with a known maximum of 1.
     */
    private int mPageNumber = 1;
    private int mMaxPageNumber = 1;
    private int mPageSize = PAGE_SIZE;
    int firstVisibleItem = -1;
    int visibleItemCount = -1;
    int totalItemCount = -1;
}
