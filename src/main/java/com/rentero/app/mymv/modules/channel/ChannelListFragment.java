/*
 * Shows one channel's videos as a paged vertical list of three-item cards, with an optional focus
 * carousel and filter headers, and mixes native ad cards into it. getAllData starts a load by one
 * of three routes: requestFocusData then getData, getData directly, or fetchFilerData when
 * ChannelFliterActivity hosts the fragment. An ad request runs alongside the page request. Each
 * successful page is posted to mAdHandler, which waits briefly for the ad, packs the items into
 * cards and then replaces or appends the adapter data. The callbacks and the handler share
 * mPageNumber, mMaxPageNumber, mGDTAdData and mGetAdTimeOut, and the load waits until the fragment
 * is visible, tracked by hadLoadData.
 */
package com.rentero.app.mymv.modules.channel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.advertiselib.advert.AdConfig;
import com.quavolin.advertiselib.advert.GDT.GDTADListener;
import com.quavolin.advertiselib.advert.GDT.GDTManager;
import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.bean.ChannelFilterCatalogBean;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.android.client.widget.pulltorefresh.PullToRefreshBase;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.ThirdSourceBean;
import com.quavolin.core.bean.channel.AlbumNewList;
import com.quavolin.core.bean.channel.FilterBean;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.env.SystemEnv;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.google.android.material.tabs.TabLayout;
import com.mm.appmodule.channel.ChannelTabsView;
import com.mm.appmodule.feed.bean.CardBaseBean;
import com.mm.appmodule.feed.bean.ChannelFilterResultBean;
import com.mm.appmodule.feed.bean.DQHomeHotCard;
import com.mm.appmodule.feed.bean.HomeCardBlocksBean;
import com.mm.appmodule.feed.bean.PersonBlockBean;
import com.mm.appmodule.feed.serviceapi.HomeServiceAPi;
import com.mm.appmodule.feed.ui.adapter.ChannelListAdapter;
import com.mm.appmodule.feed.ui.widget.FilterView;
import com.mm.appmodule.feed.ui.widget.recyclerview.BaseQuickAdapter;
import com.mm.appmodule.fragment.DQBaseFeedFragment;
import com.mm.appmodule.fragment.DQBaseFragment;
import com.mm.appmodule.widget.PullToRefreshRecyclerView;
import com.mm.appmodule.widget.viewpager.HomeFocusView;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.modules.home.HomeNewFragment;
import com.rentero.app.mymv.modules.home.MainActivity;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 频道列表视图
 */
public class ChannelListFragment extends DQBaseFeedFragment implements PullToRefreshRecyclerView.RecyclerViewPullToRefreshListener, FilterView.FilterViewOnClickListener {
    /**
     * Fragment参数1
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Fragment参数2
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * 页面大小
     */
    private static final int PAGE_SIZE = 24;
    /**
     * 插入广告页面大小
     */
    private static final int AD_INSERT_PAGESIZE = 9;

    /**
     * 循环请求广告
     */
    private static final int LOOPER_GET_AD = 1;
    /**
     * Latest filter catalog from requestFilterCatalog; setTabsView reads its categoryList to
     * either fill or remove the tabs header.
     */
    protected ChannelFilterCatalogBean mFilterCatalogBean;
    /**
     * Tabs header view; initTabView creates it only when it is null, and removeTabView sets it
     * back to null so a later catalog builds a new one.
     */
    protected ChannelTabsView mTabsView;
    /**
     * Page wrapper created in onCreateView; it shows the loading, network-error and data-error
     * states, and its retry action calls getAllData.
     */
    private PublicLoadLayout mRootView;
    private RecyclerView mRecyclerView;
    private CopyOnWriteArrayList mAdData;

    /**
     * Ad models from the latest onADLoaded, or null while none has arrived; the handler inserts
     * only the first entry, as often as the card spacing allows.
     */
    private CopyOnWriteArrayList mGDTAdData;

    private String mParam1;
    private String mParam2;
    /**
     * Focus carousel built in initView; it becomes the adapter header only after requestFocusData
     * receives content.
     */
    private HomeFocusView mFocusLoopView;
    private ArrayList<PersonBlockBean.PersonBlockContentBean> mFocusList = new ArrayList<>();

    private PullToRefreshRecyclerView mPullToRefreshView;
    private ChannelListAdapter mAdapter;
    /**
     * Reference time for the 1500 ms pull throttle in onPullStartToRefresh; it starts at 0.
     */
    private long mLastRefreshMoreTime = 0;
    private View mEmptyView;
    // 是否被预加载
    private boolean isPrepared;
    // 是否已被加载过
    private boolean hadLoadData;
    /**
     * True when no ad will come, either because the global switch is off or onNoAD fired, so
     * mAdHandler stops waiting; getData and onADLoaded reset it to false.
     */
    private boolean mGetAdTimeOut = false;

    /**
     * One-based page being loaded; load-more increments it before the request, and failure paths
     * step it back so the same page can be retried.
     */
    private int mPageNumber = 1;
    /**
     * Page count worked out from the first page's total, rounded up; load-more stops once
     * mPageNumber reaches it.
     */
    private int mMaxPageNumber = 1;
    /**
     * Items per request; initPositionInfo sets it to (slot size - 1) * 3, which is 24 with the
     * default slot size of 9.
     */
    private int mPageSize = PAGE_SIZE;
    /**
     * Zero-based ad slot set by initPositionInfo, or -1 when no valid slot is configured; once it
     * differs from -1, initPositionInfo returns at once.
     */
    private int mAdposition = -1;
    /**
     * Configured slot size from initPositionInfo; it is 0 when the slot is disabled.
     */
    private int mAdPageSize = AD_INSERT_PAGESIZE;
    /**
     * Channel entry from the DATA argument; the normal list path loads nothing unless its areaEn
     * and categoryEn are non-empty.
     */
    private ChannelCategoryBean.NavigationItem mPageBean;
    /**
     * Last list request from getData, kept so onDestroyView can cancel it.
     */
    private VolleyRequest mRequest;
    /**
     * Host callback, set only when the host is ChannelFliterActivity; the scroll listener that
     * calls it is also added only for that host.
     */
    private onScrolledListener scrolledListener;
    /**
     * Filter header, created only for ChannelFliterActivity; selecting one of its tabs reloads
     * page 1 through onTabSelected.
     */
    private FilterView mFilterView;
    /**
     * Position from the POSITION argument; it is part of the cancel tag in onDestroyView and is
     * set to -1 after that cancel.
     */
    private int mPosition;

    /**
     * 显示的索引
     */
    private int fliterTabIndex = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChannelListFragment.
     */
    public static ChannelListFragment newInstance(String param1, String param2) {
        // Only the two string params go into the bundle; onCreate also reads DATA and POSITION
        // from the same arguments, and this factory does not put them in.
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CurrentPage getCurrentPage() {
        return CurrentPage.CHANNEL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // DATA holds the channel entry that every normal-path request is built from; without
            // it, getAllData and getData return without loading.
            mPageBean = (ChannelCategoryBean.NavigationItem) arguments.getSerializable("DATA");
            mPosition = arguments.getInt("POSITION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The wrapper's retry action restarts the full load through getAllData, not just the
        // current page.
        mRootView = PublicLoadLayout.createPage(BloomBaseApplication.getInstance(), R.layout.fragment_channel_list, true);
        mRootView.setRefreshData(new PublicLoadLayout.RefreshData() {
            @Override
            public void refreshData() {
                getAllData();
            }
        });
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initPositionInfo runs before any load is started, because it fixes mPageSize, which
        // drives both the request size and the page-count arithmetic.
        initPositionInfo();
        initView();
        isPrepared = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that became visible before its view existed: setUserVisibleHint
        // skipped the load then, because mPullToRefreshView was still null. Posting delays the
        // refresh until the view is attached.
        if (getUserVisibleHint() && !hadLoadData) {
            mPullToRefreshView.post(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshView.setRefreshing(true);
                    getAllData();
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Only this host is cast to onScrolledListener, and initView adds the scroll listener only
        // for the same host, so the callback is non-null whenever it is used.
        if (activity instanceof ChannelFliterActivity) {
            scrolledListener = (onScrolledListener) activity;
        }
        super.onAttach(activity);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the next visible setUserVisibleHint or onActivityCreated reloads once the
        // view is rebuilt.
        hadLoadData = false;
        if (mRequest != null && mPageBean != null) {
            mRequest.cancel();
            mRequest = null;
            // The tag is built by string concatenation of position, areaEn, categoryEn and page
            // number; for example 3, "cn", "movie" and 2 give "3cnmovie2". The cancel only reaches
            // requests queued under exactly that string.
            Volley.getQueue().cancelWithTag(mPosition + mPageBean.areaEn + mPageBean.categoryEn + mPageNumber);
            mPosition = -1;
        }
        Log.d("", "onDestroyView===+");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("", "onDestroy===+");
    }

    private void initView() {
        mPullToRefreshView = (PullToRefreshRecyclerView) mRootView.findViewById(R.id.ant_channel_list);
        mFocusLoopView = new HomeFocusView(getContext());
        mFocusLoopView.getViewPager().setCurrentPage(CurrentPage.CHANNEL);
        mFocusLoopView.setPositionInMainViewPager(mPosition);
        if (getActivity() instanceof ChannelFliterActivity) {
            mFilterView = new FilterView(getContext());
            mFilterView.addOnTabSelectedListener(this);
        }
        mRecyclerView = mPullToRefreshView.getRefreshableView();
        if (getActivity() instanceof ChannelFliterActivity) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutmanager = recyclerView.getLayoutManager();
                    // Scrolling down while the first fully visible item is past index 6 shows the
                    // back-to-top bar, and scrolling up while it is below 6 hides the bar. At
                    // exactly 6, neither branch acts, so the bar keeps its current state.
                    if (dy > 0) {
                        layoutmanager.getChildCount();
                        layoutmanager.getItemCount();
                        // 第一个完全可见项索引位置
                        if (((GridLayoutManager) layoutmanager).findFirstCompletelyVisibleItemPosition() > 6) {
                            scrolledListener.setNavigationBar("点击回到顶部", true);
                        }
                    } else if (dy < 0) {
                        if (((GridLayoutManager) layoutmanager).findFirstCompletelyVisibleItemPosition() < 6) {
                            // 小于6的话隐藏navigationbar
                            scrolledListener.setNavigationBar("", false);
                        }
                    }
                }
            });
        }
        // Span count 1 and orientation 1 (vertical), so every adapter entry, whether card or ad,
        // fills a full row.
        GridLayoutManager localGridLayoutManager = new GridLayoutManager(getContext(), 1, 1, false);
        mRecyclerView.setLayoutManager(localGridLayoutManager);
        mPullToRefreshView.setPlayRingtone(false);

        /**
         * 设置RecyclerView适配器
         */
        mAdapter = new ChannelListAdapter(getActivity());
        if (mPageBean != null) {
            // The channel id is handed to the adapter before any data is set.
            mAdapter.setChannelId(mPageBean.id);
        }
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // The next page loads only if pages remain and the adapter already holds more
                // entries than the earlier pages account for. For example, on page 1 any entry
                // qualifies, and on page 2 with 24 per page it needs more than 24. Otherwise the
                // footer is closed.
                if (mPageNumber < mMaxPageNumber && mAdapter.getDataSize() > (mPageNumber - 1) * mPageSize) {
                    // Pre-increment: the request uses the new page number, and the failure paths
                    // decrement it again.
                    getData(++mPageNumber);
                } else {
                    mAdapter.loadMoreComplete();
                }
            }
        }, mRecyclerView);
        /** 设置下拉刷新监听器 */
        mPullToRefreshView.setPullToRefreshListener(this);
        // The pull header labels come from the application context's resources, so they do not
        // depend on the fragment being attached.
        mPullToRefreshView.getLoadingLayoutProxy().setReleaseLabel(BloomBaseApplication.getInstance().getBaseContext().getResources().getString(R.string.mv_ptr_release_to_refresh_label));
        mPullToRefreshView.getLoadingLayoutProxy().setRefreshingLabel(BloomBaseApplication.getInstance().getBaseContext().getResources().getString(R.string.mv_ptr_refreshing_label));
    }

    private void getAllData() {
        if (getActivity() instanceof ChannelFliterActivity) {
            // The filter host always loads with fixed category, year, area and subcategory values
            // plus the current mPageNumber, and requests the ad at the same time.
            fetchFilerData("电影", String.valueOf(mPageNumber), String.valueOf(mPageSize), "2016", "大陆", "剧情片");
            getAdData();
            return;
        }
        // The normal path needs a channel with both an area and a category; without them nothing
        // loads and no state changes.
        if (mPageBean == null || TextUtils.isEmpty(mPageBean.areaEn) || TextUtils.isEmpty(mPageBean.categoryEn)) {
            return;
        }
        // With a CMS page id, the focus header is fetched first, and requestFocusData calls
        // getData when it answers, whether it succeeded or not.
        if (!TextUtils.isEmpty(mPageBean.cms_pageid)) {
            // 如果有推荐位 则请求推荐位
            requestFocusData();
        } else {
            //无推荐位
            getData(mPageNumber);
        }

    }

    public void fetchFilerData(String category, String page, String pageSize, String year, String area, String subCategory) {
        // Shows the wrapper's loading state; the response callback calls finish whatever the
        // outcome.
        mRootView.loading(true);
        HomeServiceAPi.requestChannelFilerResult(category, page, year, area, subCategory, new SimpleResponse<ChannelFilterResultBean>() {

            @Override
            public void onNetworkResponse(VolleyRequest<ChannelFilterResultBean> request, ChannelFilterResultBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                mRootView.finish();
                mPullToRefreshView.onRefreshComplete(true);

                // A first page clears the adapter's exposure-report set before the new data
                // arrives.
                if (mPageNumber == 1) {
                    mAdapter.cleanExposeReportSet();
                }

                if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                    if (null != result && !BaseTypeUtils.isListEmpty(result.resultList)) {
                        List<ThirdSourceBean> contents = new ArrayList<ThirdSourceBean>();
                        for (CardBaseBean ablum : result.resultList) {
                            contents.add(new ThirdSourceBean(ablum));
                        }
                        //刷新筛选view 数据
                        refreshFliterView(result);
                        if (mPageNumber == 1) {
                            // Pages are totalNum / mPageSize rounded up: a totalNum of 50 with 24
                            // per page gives 2, and the remainder adds 1, so 3. Integer.parseInt
                            // throws if totalNum is not numeric.
                            mMaxPageNumber = Integer.parseInt(result.totalNum) / mPageSize;
                            if (Integer.parseInt(result.totalNum) % mPageSize != 0) {
                                mMaxPageNumber += 1;
                            }
                            // A first page brings the list back to the top.
                            mRecyclerView.scrollToPosition(0);
                        }
                        // 请求广告
                        Message message = mAdHandler.obtainMessage(LOOPER_GET_AD);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DATA", result);

                        // arg1 starts at 1 and counts the ad-wait rounds, which mAdHandler checks
                        // against 4.
                        message.arg1 = LOOPER_GET_AD;
                        message.setData(bundle);
                        message.sendToTarget();
                        // Returns so the rollback below runs only for failed or empty responses.
                        return;
                    }
                }
                // Reached on a non-success state or an empty list. A load-more page is rolled back
                // and the footer shows failure, while a first page leaves the adapter unchanged.
                if (mPageNumber > 1) {
                    mPageNumber--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * 获取数据
     *
     * @param pageNumber 页码
     */
    private void getData(int pageNumber) {
        if (getActivity() instanceof ChannelFliterActivity) {
            // In the filter host this uses mPageNumber rather than pageNumber; load-more has
            // already incremented it to the same value.
            fetchFilerData("电影", String.valueOf(mPageNumber), String.valueOf(mPageSize), "2016", "大陆", "剧情片");
            getAdData();
            return;
        }
        if (mPageBean == null || TextUtils.isEmpty(mPageBean.areaEn) || TextUtils.isEmpty(mPageBean.categoryEn)) {
            return;
        }
        // Set before the network check, so an offline attempt also counts as loaded, and
        // visibility changes will not start it again.
        hadLoadData = true;
        if (SystemEnv.isNetAvailable(getActivity())) {
            // Clearing the old ad and the timeout flag makes mAdHandler wait for this page's own
            // ad request.
            mGDTAdData = null;
            mGetAdTimeOut = false;

            Log.d("Malone", "GetData===+" + mPageBean.navi_name + ",visible=" + getUserVisibleHint());
            // Results arrive in the response field's callback; the returned request is kept for
            // cancelling in onDestroyView.
            mRequest = HomeServiceAPi.getStealChannelListAfterSift(false, true, mPageBean.categoryEn, mPageBean.areaEn, pageNumber, mPageSize, response,mPosition);

            // 请求广告
            getAdData();
        } else {
            // 无网络
            if (pageNumber == 1) {
                // Offline on the first page: the list is emptied and the network-error page shows.
                // Offline on a later page: the footer shows failure and the page number is rolled
                // back.
                mAdapter.setNewData(null);
                mPullToRefreshView.onRefreshComplete(true);
                mRootView.netError(false);
            } else {
                mAdapter.loadMoreFail();
                mPageNumber--;
                mPullToRefreshView.onRefreshComplete(true);
            }
        }
    }

    private void getAdData() {
        // With ads switched off, setting the timeout flag lets mAdHandler build the page at once
        // instead of waiting.
        if (!ConfigInfoBean.isAppGlobalAdSwitchOn()) {
            mGetAdTimeOut = true;
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("state", "request");
        map.put("adid", AdConfig.GDT_HOME_BLOCK_H_POSID);
        // Analytics event for the request, tagged with the ad position id; the fail and success
        // events below use the same name.
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_channellist", map);
        // Asks the ad SDK for one native ad at the home-block position.
        GDTManager.getInstance().requestGDTAd(getActivity(), AdConfig.GDT_HOME_BLOCK_H_POSID, 1, new GDTADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // No ad: the handler stops waiting at its next round and builds the page without
                // ads.
                mGetAdTimeOut = true;
                Map<String, String> map = new HashMap<>();
                map.put("state", "fail");
                map.put("adid", AdConfig.GDT_HOME_BLOCK_H_POSID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_channellist", map);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                mGetAdTimeOut = false;
                // An empty list leaves mGDTAdData as it was.
                if (list.size() > 0) {
                    // A new list replaces any previous ads, and each ad view is wrapped together
                    // with its zone id.
                    mGDTAdData = new CopyOnWriteArrayList();
                    for (int i = 0; i < list.size(); ++i) {
                        GDTManager.GdtAdModel model = new GDTManager.GdtAdModel();
                        model.adview = list.get(i);
                        model.adZoneId = AdConfig.GDT_HOME_BLOCK_H_POSID;
                        mGDTAdData.add(model);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("state", "success");
                    map.put("adid", AdConfig.GDT_HOME_BLOCK_H_POSID);
                    MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_channellist", map);
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }
        });
    }

    /**
     * The handler is built with the no-argument constructor, so it runs on the looper of the
     * thread that creates the fragment. It receives each successful page and finishes it once an
     * ad is ready or waiting ends.
     */
    private Handler mAdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOOPER_GET_AD:
                    // Waits in 500 ms steps while no ad has loaded, no timeout is set and arg1 is
                    // not 4. arg1 goes 1, 2, 3, 4, so there are at most three reposts, about 1.5
                    // s, before the page is built without an ad.
                    if (mGDTAdData == null && msg.arg1 != 4 && !mGetAdTimeOut) {
                        Message message = new Message();
                        msg.arg1 += 1;
                        // copyFrom copies what, the incremented arg1 and the DATA bundle into a
                        // fresh message, because the handled message cannot be sent again.
                        message.copyFrom(msg);
                        mAdHandler.sendMessageDelayed(message, 500);
                    } else {
                        // The load-more footer is closed before the new entries go in, whichever
                        // page this is.
                        mAdapter.loadMoreComplete();
                        ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(),"config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
                        // An ad card follows every gdtAdIndex-th item card. The default is 2
                        // unless the stored module config gives home_list_h_ad.size, and a value
                        // of 0 or less inserts no ads.
                        int gdtAdIndex = 2;
                        if (moduleAdPositonBean != null && moduleAdPositonBean.home_list_h_ad != null) {
                            gdtAdIndex = BaseTypeUtils.stoi(moduleAdPositonBean.home_list_h_ad.size);
                        }
                        List<Object> contents = null;
                        contents = new ArrayList<>();
                        Object obj = msg.getData().getSerializable("DATA");
                        // Filter-path result; the AlbumNewList branch below does the same packing
                        // for the normal path.
                        if (obj instanceof ChannelFilterResultBean) {
                            ChannelFilterResultBean mResultBean = (ChannelFilterResultBean) msg.getData().getSerializable("DATA");
                            if (null != mResultBean
                                    && null != mResultBean.resultList && mResultBean.resultList.size() > 0) {
                                int remain = mResultBean.resultList.size();
                                // Items are packed three to a row card, the last card holding the
                                // one or two left: 24 items give 8 cards, 25 or 26 give 9.
                                int maxIndex = (remain + 2) / 3;
                                int albumindex = 0;
                                for (int i = 0; i < maxIndex; i++) {
                                    DQHomeHotCard homeCardNewsListBean = new DQHomeHotCard();
                                    DQHomeHotCard dqHomeHotCard;
                                    // Fills each card with up to three items, using a running
                                    // index shared across cards.
                                    while (homeCardNewsListBean.albumList.size() < 3 && albumindex < remain) {
                                        homeCardNewsListBean.albumList.add(new ThirdSourceBean(mResultBean.resultList.get(albumindex++)));
                                    }

                                    contents.add(homeCardNewsListBean);
                                    // 上面展示3个视频，然后加入广告
                                    if (gdtAdIndex > 0 && (i + 1) % gdtAdIndex == 0) {
                                        // gdt广告插入
                                        if (gdtAdIndex > 0 && mGDTAdData != null && mGDTAdData.size() > 0 && contents.size() > 0) {
                                            dqHomeHotCard = new DQHomeHotCard();
                                            dqHomeHotCard.adModel = ((GDTManager.GdtAdModel) mGDTAdData.get(0));
                                            contents.add(dqHomeHotCard);
                                        }
                                    }
                                }
                            }
                        } else if (obj instanceof AlbumNewList) {
                            AlbumNewList mResultBean = (AlbumNewList) msg.getData().getSerializable("DATA");
                            if (null != mResultBean && mResultBean.size() > 0) {
                                int remain = mResultBean.size();
                                // (remain + 2) / 3 is remain / 3 rounded up: 7 items give 3 cards
                                // holding 3, 3 and 1.
                                int maxIndex = (remain + 2) / 3;
                                int albumindex = 0;
                                for (int i = 0; i < maxIndex; i++) {
                                    DQHomeHotCard homeCardNewsListBean = new DQHomeHotCard();
                                    DQHomeHotCard dqHomeHotCard;
                                    while (homeCardNewsListBean.albumList.size() < 3 && albumindex < remain) {
                                        homeCardNewsListBean.albumList.add(new ThirdSourceBean(mResultBean.get(albumindex++)));
                                    }

                                    contents.add(homeCardNewsListBean);
                                    // 上面展示3个视频，然后加入广告
                                    if (gdtAdIndex > 0 && (i + 1) % gdtAdIndex == 0) {
                                        // gdt广告插入
                                        if (gdtAdIndex > 0 && mGDTAdData != null && mGDTAdData.size() > 0 && contents.size() > 0) {
                                            dqHomeHotCard = new DQHomeHotCard();
                                            dqHomeHotCard.adModel = ((GDTManager.GdtAdModel) mGDTAdData.get(0));
                                            contents.add(dqHomeHotCard);
                                        }
                                    }
                                }
                            }
                        }
                        // 首次插入
                        int adposition = mAdposition;
                        // Page 1 replaces the adapter contents, and later pages append to them.
                        if (mPageNumber == 1) {
                            mAdapter.setNewData(contents);
                        } else {
                            Log.d("ccx","mRecyclerView.getVerticalScrollbarPosition()="+mRecyclerView.getVerticalScrollbarPosition());
                            mAdapter.addData(contents);
                        }
                        // On the last page load-more is ended and disabled; on any earlier page it
                        // stays enabled for the next request.
                        if (mMaxPageNumber == mPageNumber) {
                            mAdapter.loadMoreEnd(true);
                        }
                        mAdapter.setEnableLoadMore(mPageNumber == mMaxPageNumber ? false : true);
                    }
            }
        }
    };

    @Override
    public void onPullStartToRefresh(PullToRefreshRecyclerView refreshView) {
        // The MANUAL_REFRESHING state is skipped; the setRefreshing(true) calls in this class
        // already call getAllData next to it.
        if (refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
            return;
        }
        // Pulls within 1500 ms of mLastRefreshMoreTime only close the header.
        if ((SystemClock.elapsedRealtime() - mLastRefreshMoreTime) < 1500) {
            refreshView.onRefreshComplete();
            return;
        }
        // 下拉从1开始刷新
        mPageNumber = 1;
        // The page is reset to 1 first, so the responses treat this as a first page: the adapter
        // data is replaced and the page count is computed again.
        getAllData();
    }

    @Override
    public void onPullEndToRefresh(PullToRefreshRecyclerView refreshView) {
        /**
         * 上拉加载更多
         */
        if (mPageNumber < mMaxPageNumber && mAdapter.getDataSize() > (mPageNumber - 1) * mPageSize) {
            // Same guard as the adapter's load-more listener; when the guard fails, this path does
            // not close the footer.
            getData(++mPageNumber);
        }
    }

    @Override
    public void onHeaderCompleteRefresh(PullToRefreshRecyclerView refreshView) {

    }

    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Shared callback for every normal-path getData request. It does the same page bookkeeping as
     * fetchFilerData and handles each failure state separately.
     */
    SimpleResponse response = new SimpleResponse<AlbumNewList>() {
        @Override
        public void onNetworkResponse(VolleyRequest<AlbumNewList> request, final AlbumNewList result, DataHull hull, VolleyResponse.NetworkResponseState state) {
            Log.d("Malone", "get third source onNetworkResponse=" + request.getUrl() + "，state==" + state);
            mRootView.finish();
            mPullToRefreshView.onRefreshComplete(true);

            if (mPageNumber == 1) {
                mAdapter.cleanExposeReportSet();
            }

            if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                // Success with a non-empty list is the only case that reaches mAdHandler.
                if (null != result && !BaseTypeUtils.isListEmpty(result)) {
                    List<ThirdSourceBean> contents = new ArrayList<ThirdSourceBean>();
                    for (AlbumInfo ablum : result) {
                        contents.add(new ThirdSourceBean(ablum));
                    }
                    if (mPageNumber == 1) {
                        // result.max is the total item count: a max of 24 with 24 per page gives
                        // one page, and 25 gives two.
                        mMaxPageNumber = result.max / mPageSize;
                        if (result.max % mPageSize != 0) {
                            mMaxPageNumber += 1;
                        }
                        mRecyclerView.scrollToPosition(0);
                    }
                    // 请求广告
                    Message message = mAdHandler.obtainMessage(LOOPER_GET_AD);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DATA", result);

                    message.arg1 = LOOPER_GET_AD;
                    message.setData(bundle);
                    message.sendToTarget();
                } else {
                    // Success with no items: a later page is rolled back and load-more is marked
                    // ended, and the first page is emptied. Only RESULT_ERROR also shows the
                    // data-error page.
                    if (state == VolleyResponse.NetworkResponseState.RESULT_NOT_UPDATE) {
                        if (mPageNumber > 1) {
                            mPageNumber--;
                            mAdapter.loadMoreEnd(true);
                        } else {
                            mAdapter.setNewData(null);
                        }
                    } else if (state == VolleyResponse.NetworkResponseState.RESULT_ERROR) {
                        if (mPageNumber > 1) {
                            mPageNumber--;
                            mAdapter.loadMoreEnd(true);
                        } else {
                            mAdapter.setNewData(null);
                            mRootView.dataError(false);
                        }
                    } else {
                        if (mPageNumber > 1) {
                            mPageNumber--;
                            mAdapter.loadMoreEnd(true);
                        } else {
                            mAdapter.setNewData(null);
                        }
                    }

                }
            } else if (state == VolleyResponse.NetworkResponseState.NETWORK_NOT_AVAILABLE
                    || state == VolleyResponse.NetworkResponseState.NETWORK_ERROR) {
                // Network failure: a later page is rolled back and load-more is ended, and the
                // first page is emptied with the network-error page shown.
                if (mPageNumber > 1) {
                    mPageNumber--;
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.setNewData(null);
                    mRootView.netError(false);
                }
            } else if (state == VolleyResponse.NetworkResponseState.RESULT_NOT_UPDATE) {
                // The remaining states mirror the empty-success handling: a rollback on later
                // pages, and on the first page an emptied list, with the data-error page only for
                // RESULT_ERROR.
                if (mPageNumber > 1) {
                    mPageNumber--;
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.setNewData(null);
                }
            } else if (state == VolleyResponse.NetworkResponseState.RESULT_ERROR) {
                if (mPageNumber > 1) {
                    mPageNumber--;
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.setNewData(null);
                    mRootView.dataError(false);
                }
            } else {
                if (mPageNumber > 1) {
                    mPageNumber--;
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.setNewData(null);
                }
            }
        }

        @Override
        public void onCacheResponse(VolleyRequest<AlbumNewList> request, AlbumNewList result, DataHull hull, VolleyResponse.CacheResponseState cacheState) {
            // Cached responses are only logged and never fill the list.
            LogInfo.log("Malone", "get third souce onCacheResponse=" + request.getUrl());
            request.setUrl(request.getUrl());
        }

        @Override
        public void onErrorReport(VolleyRequest<AlbumNewList> request, String errorInfo) {
            LogInfo.log("Malone", "get third source erro=" + errorInfo);
        }
    };


    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * 获取推荐位数据
     */
    public void requestFocusData() {
        // Uses mPageBean.cms_pageid, which getAllData has already checked to be non-empty.
        HomeServiceAPi.requestCMSBlockInfo(mPageBean.cms_pageid, new SimpleResponse<HomeCardBlocksBean>() {

            @Override
            public void onNetworkResponse(VolleyRequest<HomeCardBlocksBean> request, HomeCardBlocksBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                    // The header is set and the filter catalog is requested only when the focus
                    // block has content.
                    if (result.mFocusBlockBean != null
                            && result.mFocusBlockBean.contentList.size() > 0) {
                        mFocusList = result.mFocusBlockBean.contentList;
                        mFocusLoopView.setCurrentChannelID(mPageBean.id);
                        mFocusLoopView.setList(mFocusList);
                        mFocusLoopView.getFocusView().setPadding(0, 0, 0, 0);
                        mAdapter.setHeaderView(mFocusLoopView.getFocusView());

                        //开始请求常用筛选列表
                        requestFilterCatalog();
                    }
                }
                // Runs whatever the outcome, so the list still loads when the focus request fails
                // or returns nothing.
                getData(mPageNumber);
            }
        });
    }

    private int initPositionInfo() {
        // Computed once; any later call returns the stored slot.
        if (mAdposition != -1) return mAdposition;
        // The defaults are slot index 8 in a size of 9, which gives mPageSize (9 - 1) * 3 = 24.
        int adPositionIndex = 9 - 1;
        int adPageSize = AD_INSERT_PAGESIZE;
        if (getActivity() instanceof MainActivity) {
            List<ConfigInfoBean.ChannelAdPositonBean> channelAdDatas = BloomPreferenceHelper.getDataList(BloomBaseApplication.getInstance(),
                    "config_channel_ads_tag", ConfigInfoBean.ChannelAdPositonBean.class);
            if (channelAdDatas != null && channelAdDatas.size() > 0) {
                for (int index = 0; index < channelAdDatas.size(); ++index) {
                    ConfigInfoBean.ChannelAdPositonBean bean = channelAdDatas.get(index);
                    // The first config entry whose channel_id equals this channel's id wins;
                    // stream_pos is one-based and is turned into an index here.
                    if (bean.channel_id != null && bean.channel_id.equals(mPageBean.id)) {
                        adPositionIndex = BaseTypeUtils.stoi(bean.stream_pos) - 1;
                        adPageSize = BaseTypeUtils.stoi(bean.stream_size);
                        break;
                    }
                }
            }
        } else if (getActivity() instanceof ChannelFliterActivity) {
            ConfigInfoBean.ModuleAdPositonBean conditionAdPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(),
                    "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
            if (conditionAdPositonBean != null && conditionAdPositonBean.navi_page!= null) {
                // The filter host takes both values from the navi_page entry of the module config.
                adPositionIndex = BaseTypeUtils.stoi(conditionAdPositonBean.navi_page.pos) - 1;
                adPageSize = BaseTypeUtils.stoi(conditionAdPositonBean.navi_page.size);
            }
        }
        // A size below two or a position outside 0..size-1 disables the slot ad and restores
        // the default page size of 24.
        if (adPageSize <= 1 || adPositionIndex < 0 || adPositionIndex >= adPageSize) {
            mAdPageSize = 0;
            mAdposition = -1;
            mPageSize = PAGE_SIZE;
        } else {
            mAdposition = adPositionIndex;
            mAdPageSize = adPageSize;
            // For example, stream_pos 3 and stream_size 5 give slot index 2 and mPageSize (5 - 1)
            // * 3 = 12.
            mPageSize = (adPageSize - 1) * 3;//插入一次广告去掉，乘以3，每页三个；
        }
        // Returns the computed index even when it was rejected; the caller in onViewCreated
        // ignores the value.
        return adPositionIndex;
    }


    @Override
    public void scrollToPosition(int pos) {
        mRecyclerView.scrollToPosition(pos);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("Malone", "setUserVisibleHint===" + isVisibleToUser);

        // Visible and not yet loaded: a load starts once the view exists, and a null view is left
        // for onActivityCreated. Visible and already loaded: page observers are only told that
        // this page was selected.
        if (getUserVisibleHint() && !hadLoadData) {
            if (mPullToRefreshView != null) {
                mPullToRefreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(true);
                        getAllData();
                    }
                });
            }
        } else if(getUserVisibleHint() && hadLoadData) {
            HomeNewFragment.sPageSelectObservable.notifyObservers(new DQBaseFragment.HomeFragmentOnPageSelected());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page observers learn of the pause, and onResume sends the matching resume event.
        HomeNewFragment.sPageSelectObservable.notifyObservers(new DQBaseFragment.HomeFragmentOnPause());
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String,String> map = new HashMap<>();
        map.put("page_name",this.getClass().getSimpleName());
        // Sends a page-exposure event named after this class on every resume.
        MobclickAgent.onEvent(getContext(), "page_expose_global", map);
        HomeNewFragment.sPageSelectObservable.notifyObservers(new DQBaseFragment.HomeFragmentOnResume());

        if (mTabsView != null){
            // Refreshes the tabs header on resume if it exists.
            mTabsView.refresh();
        }
    }

    /**
     * 从服务器获取频道滤镜目录
     */
    private void requestFilterCatalog() {
        HomeServiceAPi.requestChannelFilterCatalog(mPageBean.id, new SimpleResponse<ChannelFilterCatalogBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<ChannelFilterCatalogBean> request, ChannelFilterCatalogBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                // Only SUCCESS with a result builds tabs; every other state leaves any existing
                // tabs as they are.
                switch (state) {
                    case SUCCESS:
                        if (result != null) {
                            initTabView(result);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化自导航头部
     *
     * @param tabBean 视图数据
     */
    protected void initTabView(ChannelFilterCatalogBean tabBean) {
        if (tabBean == null) {
            return;
        }

        // The tabs view is created and added as a header only once; later catalogs just replace
        // mFilterCatalogBean and refill the same view.
        if (mTabsView == null) {
            // 新增tabs adapter
            mTabsView = new ChannelTabsView(mContext);
            mTabsView.showView(true);
            mAdapter.addHeaderView(mTabsView.getView());
        }

        mFilterCatalogBean = tabBean;
        setTabsView();
    }

    /**
     * 填写Tabs
     */
    private void setTabsView() {
        try {
            // An empty category list removes the tabs header instead of showing empty tabs.
            // Exceptions while filling the tabs are printed and swallowed.
            if (mFilterCatalogBean == null || BaseTypeUtils.isListEmpty(mFilterCatalogBean.categoryList)) {
                removeTabView();
                return;
            }

            mTabsView.setTabs(mFilterCatalogBean.categoryList, mPageBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除Tabview
     */
    protected void removeTabView() {
        try {
            // Removes the tabs only when the adapter has more than one header, then clears the
            // reference so initTabView creates a new one next time.
            if (mTabsView != null && mAdapter.getHeaderViewsCount() > 1) {
                mAdapter.removeHeaderView(mTabsView.getView());
                mTabsView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTopToast(CharSequence content) {
    }

    private void showTopToast(int stringResId) {
    }

    public void refreshWithFliterData(ChannelFilterResultBean fliterData) {
    }

    private void refreshFliterView(ChannelFilterResultBean filterResultBean) {
        // The filter header is built only once: it is skipped when the adapter already has any
        // header or the filter view already holds valid data.
        if (mAdapter.getHeaderLayoutCount() > 0 || mFilterView.isFilterDataVaild()) {
            return;
        }
        ArrayList<ArrayList<FilterBean>> filterData = new ArrayList<>();
        // Rows go in a fixed order: subcategory, then area, then year.
        filterData.add(filterResultBean.conditions.subcatList);
        filterData.add(filterResultBean.conditions.areaList);
        filterData.add(filterResultBean.conditions.yearList);
        mFilterView.setFilterData(filterData);
        mFilterView.refresh();
        mAdapter.setHeaderView(mFilterView.getFilterView());
    }

    /**
     * 多级目录刷新
     *
     * @param filterItemList 筛选项列表
     */
    private void refreshFliterItem(ArrayList<FilterBean> filterItemList) {
        // Each call fills the next of four TabLayouts, picked by fliterTabIndex. From the fifth
        // call, getFliterTabResId returns -1 and nothing happens.
        if (BaseTypeUtils.isListEmpty(filterItemList)) {
            return;
        }
        int tabId = getFliterTabResId(fliterTabIndex);
        if (tabId == -1) return;
        TabLayout mTabLayout = (TabLayout) mRootView.findViewById(tabId);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.bb_color_000000), ContextCompat.getColor(getContext(), R.color.bb_main_purple));
        mTabLayout.setSelectedTabIndicatorHeight(0);
        // Selecting any of these tabs reloads with the fixed filter values; the selected tab's tag
        // is only logged.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogInfo.log((String) tab.getTag());
                fetchFilerData("电影", String.valueOf(mPageNumber), String.valueOf(mPageSize), "2016", "大陆", "剧情片");
                getAdData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        int size = filterItemList.size();
        FilterBean filterItem;
        TabLayout.Tab tab;
        for (int i = 0; i < size; ++i) {
            filterItem = filterItemList.get(i);
            tab = mTabLayout.newTab();
            TextView textView = new TextView(getContext());
            textView.setTextColor(R.color.B_black);
            textView.setTextSize(13);
            textView.setText(filterItem.name);
            textView.setBackgroundColor(R.color.btn_text_color_gray_selector);
            tab.setCustomView(textView);
            // The tab's tag holds the filter value, and its custom text view shows the name.
            tab.setTag(filterItem.value);
            mTabLayout.addTab(tab);
        }
        mTabLayout.setVisibility(View.VISIBLE);
        // Moves on to the next TabLayout for the following call.
        fliterTabIndex += 1;
    }

    private int getFliterTabResId(int index) {
        // Maps indexes 0 to 3 onto the four filter tab layouts, and any other index to -1.
        switch (index) {
            case 0:
                return R.id.tab_fliter1;
            case 1:
                return R.id.tab_fliter2;
            case 2:
                return R.id.tab_fliter3;
            case 3:
                return R.id.tab_fliter4;
            default:
                return -1;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab, int index, TabLayout tabLayout) {
        //current Tab
        mPageNumber = 1;
        // A selected filter tab restarts at page 1 with its tag as the subcategory, while the
        // other filter values stay fixed.
        fetchFilerData("电影", String.valueOf(1), String.valueOf(mPageSize), "2016", "大陆", tab.getTag().toString());
        getAdData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab, int index, TabLayout tabLayout) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab, int index, TabLayout tabLayout) {

    }

    /**
     * A ChannelFliterActivity host must implement this, because onAttach casts to it without a
     * check; text is the bar label and state says whether the bar is shown.
     */
    public interface onScrolledListener {
        void setNavigationBar(String text, boolean state);
    }
}
