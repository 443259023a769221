/*
 * Shows one channel's home feed as a pull-to-refresh, three-column RecyclerView under a
 * focus-image banner, and pages in a further album list when the last block calls for it. A first
 * exposure or a pull calls requestNewHomeBlock. That call starts the ad requests and a
 * TimeOutManger, then fetches the home blocks and parses them into recResultTemp. timeoutCallBack
 * later passes recResultTemp to feedListAndADsResponse, which places any ads already loaded and
 * hands the list to the DQCardBlockDataManager behind the adapter. Scrolling to the end runs
 * loadMore, which fetches ranked albums page by page through autoListResponse and mAdHandler,
 * waits briefly for list ads, groups albums into cards of three and appends them, with shared
 * fields such as isLoading, isFirstRequest, mPageNumber and the ad collections linking these
 * asynchronous callbacks.
 */
package com.rentero.app.mymv.modules;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.quavolin.advertiselib.advert.AdConfig;
import com.quavolin.advertiselib.advert.GDT.GDTADListener;
import com.quavolin.advertiselib.advert.GDT.GDTManager;
import com.quavolin.advertiselib.advert.TTAD.TTAdManagerHolder;
import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.bean.ChannelFilterCatalogBean;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.android.client.downloadpage.my.DownloadActivity;
import com.quavolin.android.client.playrecord.MyPlayRecordActivity;
import com.quavolin.android.client.widget.pulltorefresh.PullToRefreshBase;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.api.UrlConstant;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.ThirdSourceBean;
import com.quavolin.core.bean.channel.AlbumNewList;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.env.SystemEnv;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.DeviceUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;
import com.quavolin.favlib.MyFavActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mm.appmodule.feed.bean.CardBaseBean;
import com.mm.appmodule.feed.bean.ChannelFilterResultBean;
import com.mm.appmodule.feed.bean.DQCardTitleItem;
import com.mm.appmodule.feed.bean.DQFeedItem;
import com.mm.appmodule.feed.bean.DQHomeHotCard;
import com.mm.appmodule.feed.bean.DQHomeNavigatorCard;
import com.mm.appmodule.feed.bean.HomeCardBlocksBean;
import com.mm.appmodule.feed.bean.HomeChannelPageBean;
import com.mm.appmodule.feed.bean.HomeChannelRecommendItem;
import com.mm.appmodule.feed.bean.PersonBlockBean;
import com.mm.appmodule.feed.bean.SerializableMovieFeedList;
import com.mm.appmodule.feed.bean.SerializableMovieRecData;
import com.mm.appmodule.feed.data.DQCardBlockDataManager;
import com.mm.appmodule.feed.home.NavigationContract;
import com.mm.appmodule.feed.parser.ChannelFilterCatalogParser;
import com.mm.appmodule.feed.parser.HomeBlockParser;
import com.mm.appmodule.feed.serviceapi.HomeServiceAPi;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;
import com.mm.appmodule.fragment.DQBaseFeedFragment;
import com.mm.appmodule.framework.http.request.RequestListener;
import com.mm.appmodule.utils.TimeOutManger;
import com.mm.appmodule.widget.PullToRefreshRecyclerView;
import com.mm.appmodule.widget.viewpager.HomeFocusView;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.modules.home.HomeNewFragment;
import com.rentero.app.mymv.modules.home.persenter.HomeNewPresenter;
import com.rentero.app.mymv.modules.home.view.BannerImageHolderView;
import com.rentero.app.mymv.modules.search.page.SearchActivity;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.GetRequest;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The type parameter T only types data_banner_list, whose entries are cast in from placeholder
 * strings, content beans and ad payloads alike. The interfaces let the data manager, the
 * TimeOutManger, the request layer, the pull-to-refresh view and the navigator call back into this
 * fragment.
 */
public class HomeRecFragment<T> extends DQBaseFeedFragment implements RequestListener<SerializableMovieRecData>, PullToRefreshRecyclerView.RecyclerViewPullToRefreshListener,
        DQCardBlockDataManager.IApplyCacheDataListener, TimeOutManger.TimeOutListener, NavigationContract.NavigateListener {
    /**
     * Tag whose Volley requests are cancelled in onDestroyView.
     */
    private static final String HTTP_REQUEST_TAG = "GET_NEW_HOME_BLOCK";
    protected ChannelFilterCatalogBean mFilterCatalogBean;
    /**
     * Default ad stream size; with it initPositionInfo gives a page size of 9 * 3 - 3 = 24.
     */
    private static final int AD_INSERT_PAGESIZE = 9;
    /**
     * Message code for mAdHandler; autoListResponse also puts this value in arg1, where it becomes
     * the retry counter.
     */
    private static final int LOOPER_GET_AD = 1;
    private static final String TAG = HomeRecFragment.class.getSimpleName();
    private DQCardBlockDataManager mFeedDataManager;
    private PublicLoadLayout mRootView;
    private PullToRefreshRecyclerView mPullToRefreshView;
    private RecyclerView mRecyclerView;
    private BloomAlbumAdapter mAdapter;
    private ChannelCategoryBean.CategoryItem mCurrentNavi;
    private HomeFocusView mFocusLoopView;
    /**
     * When set, refresh defers its request by 1000 ms; hideFirstInAndServerErrorView and
     * showServerErrorView clear it.
     */
    private boolean mIsDelayRefresh = false;
    private Handler mHandler = new Handler();
    /**
     * Last refresh time for this channel, read from preferences in onCreateView and shown in the
     * pull header.
     */
    private long mLastUpdateTime;
    /**
     * Elapsed-realtime mark; onPullStartToRefresh closes any pull made within 1500 ms of it.
     */
    private long mLastRefreshMoreTime = 0L;
    /**
     * True while a feed or page load is under way; the scroll listener starts no further load-more
     * while it is set.
     */
    private boolean isLoading = false;
    /**
     * True until a result with content has been applied. While true, feedListAndADsResponse
     * replaces the held data instead of appending to it.
     */
    private boolean isFirstRequest = true;
    /**
     * Set in onDestroyView and cleared in onCreateView; loadMore and refresh return at once while
     * it is set.
     */
    private boolean mIsDestroy = false;
    /**
     * Pending rank-list request, cancelled in onDestroyView.
     */
    private VolleyRequest mRequest;
    /**
     * Passed to the focus view and the rank-list request, and part of the Volley tag cancelled in
     * onDestroyView, after which it becomes -1.
     */
    private int mPosition;
    /**
     * Next album-list page to request. autoListResponse advances it only on success, and a pull
     * sets it back to 1.
     */
    private int mPageNumber = 1;
    /**
     * Page count derived from the first page's max total; pages above it are not requested.
     */
    private int mMaxPageNumber = 1;
    /**
     * Albums per list page; initPositionInfo sets it to mAdPageSize * 3 - 3, or back to 24.
     */
    private int mPageSize = 24;
    /**
     * Zero-based ad slot from channel config. -1 means not resolved yet or no usable config, so
     * initPositionInfo looks it up again.
     */
    private int mAdposition = -1;
    /**
     * Wall-clock time of the latest content request, passed to insertHomeAdvert and logged.
     */
    private long mRequestFeedAdsTime;
    /**
     * List ads from getAdData, read by addChannelListData. It is null until a load succeeds, and
     * mAdHandler waits on it.
     */
    private CopyOnWriteArrayList mGDTAutolistAdData;
    /**
     * Set when list ads are switched off or none came back, so mAdHandler stops waiting; a
     * successful load clears it.
     */
    private boolean mGetAdTimeOut = false;
    private int mAdPageSize = AD_INSERT_PAGESIZE;
    /**
     * Set by the host through setShowNavigationBlock; isHomePage reads it to decide whether the
     * navigator card is added.
     */
    private boolean mShowNavigationBlock = false;
    /**
     * Set while parsing the home blocks when the last block is to be replaced by the paged album
     * list; loadMore only pages while it is set.
     */
    private boolean mIsNeedLoadAutoList = false;// 是否需要加载播放列表
    private TTAdNative mTTAdNative;
    /**
     * Block ads keyed 0..n-1 from whichever vendor request loaded last. A successful load replaces
     * the whole array, and insertHomeAdvert hands it to the page bean.
     */
    SparseArray<DQBaseFeedItem> mBlock_h_ads = new SparseArray();
    /**
     * Kept between calls: refreshFeedADView overwrites it only when the module config has a
     * block-ad entry.
     */
    private int adVendor = 2;// 1广点通、2头条
    private NativeUnifiedAD mGdtFocusAdManager;
    /**
     * Latest parsed home result, held until timeoutCallBack delivers it; onResponse also writes
     * here, and nothing clears it.
     */
    private SerializableMovieRecData recResultTemp;
    /**
     * Created anew by each requestBlockAd; its callback drives delivery of recResultTemp.
     */
    private TimeOutManger timeOutManger;
    /**
     * Header banner for focus images, built again by initFocusBanner on each view creation.
     */
    private ConvenientBanner convenientBanner;

    public void setShowNavigationBlock(boolean newBlock) {
        mShowNavigationBlock = newBlock;
    }

    /**
     * Home-page status here is just the navigation-block flag set by the host.
     */
    private boolean isHomePage() {
        return mShowNavigationBlock;
    }

    /**
     * Stores the category under "DATA", the key onCreate reads back; Bundle requires the category
     * to be serializable.
     */
    public static HomeRecFragment newInstance(ChannelCategoryBean.CategoryItem mNavi) {
        HomeRecFragment homeRecFragment = new HomeRecFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", mNavi);
        homeRecFragment.setArguments(bundle);
        return homeRecFragment;
    }

    /**
     * Replaces the current category at once and also stores it under "feed_extra_category", a key
     * other than the "DATA" key onCreate reads.
     */
    public void updateArguments(ChannelCategoryBean.CategoryItem mNavi) {
        mCurrentNavi = mNavi;
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putSerializable("feed_extra_category", mNavi);
        }
    }

    /**
     * 当前的UI展示的fragment
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible, observers of the shared home observable get a
        // page-selected event.
        if (getUserVisibleHint()) {
            HomeNewFragment.sPageSelectObservable.notifyObservers(new HomeFragmentOnPageSelected());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a non-null category under "DATA", because the log line and the
        // data manager below dereference mCurrentNavi.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurrentNavi = (ChannelCategoryBean.CategoryItem) bundle.getSerializable("DATA");
        }
        Log.d(HomeRecFragment.class.getSimpleName() + " " + mCurrentNavi.channel_name, "lifecycle,onCreate...");
        setHistoryRequestEnabled(true);
        // One data manager per fragment instance. It is kept when the view is recreated and bound
        // to each new adapter in onCreateView.
        mFeedDataManager = new DQCardBlockDataManager<>(BloomBaseApplication.getInstance(), mCurrentNavi);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(HomeRecFragment.class.getSimpleName() + " " + mCurrentNavi.channel_name, "lifecycle,onContextCreateView...");
        // The load layout outlives view destruction, so a recreated view reuses it while the
        // adapter, listeners and banner below are built again.
        if (mRootView == null) {
            mRootView = PublicLoadLayout.createPage(BloomBaseApplication.getInstance(), R.layout.mv_fragment_feed, true);
        }
        mRootView.setAnimation(AnimationUtils.loadAnimation(BloomBaseApplication.getInstance(), R.anim.sa_anim_fade_in));
        mPullToRefreshView = mRootView.findViewById(R.id.bm_feed_list);
        mRecyclerView = mPullToRefreshView.getRefreshableView();
        // Three spans per row; setSpanSize decides whether an item takes one span or the whole
        // row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BloomBaseApplication.getInstance(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span lookup reads the data manager's full list at layout time, so spans
                // follow whatever data is held then.
                return setSpanSize(position, mFeedDataManager.getMovieAllData());
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // A fresh adapter each time; the data manager is pointed at it so that data changes reach
        // the list.
        mAdapter = new BloomAlbumAdapter(BloomBaseApplication.getInstance(), mFeedDataManager, mCurrentNavi, false, null);
        mFeedDataManager.setAdapter(mAdapter);
        // The observer finishes the loading page as soon as the adapter reports items.
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        mRecyclerView.setAdapter(mAdapter);
        // The scroll listener drives exposure reporting and load-more.
        mRecyclerView.setOnScrollListener(new OnFeedListScrollListener());
        mPullToRefreshView.setPullToRefreshListener(this);
        mPullToRefreshView.getLoadingLayoutProxy().setReleaseLabel(BloomBaseApplication.getInstance().getResources().getString(R.string.mv_ptr_release_to_refresh_label));
        mPullToRefreshView.getLoadingLayoutProxy().setRefreshingLabel(BloomBaseApplication.getInstance().getResources().getString(R.string.mv_ptr_refreshing_label));
        // The last refresh time is kept per channel id in preferences.
        mLastUpdateTime = BloomPreferenceHelper.getLastRefreshTime(BloomBaseApplication.getInstance(), mCurrentNavi.id);
        mPullToRefreshView.setLastUpdated(mLastUpdateTime);
        hideEmptyView();
        mIsDestroy = false;
        // Shows the loading state until data or an error arrives. Its retry action runs a full
        // refresh without the pull header.
        mRootView.loading(false);
        mRootView.setRefreshData(() -> refresh(mCurrentNavi, false));
        // Resolves the ad slot and page size before any page request reads mPageSize.
        initPositionInfo();
        mFocusLoopView = new HomeFocusView(getContext());
        mFocusLoopView.getViewPager().setCurrentPage(CurrentPage.HOME);
        mFocusLoopView.setPositionInMainViewPager(mPosition);
        // The presenter receives banner clicks from the listener set up in initFocusBanner.
        mHomePresenter = new HomeNewPresenter(getContext());
        // initFocusBanner needs mAdapter, created above, to attach the banner as the list header.
        initFocusBanner();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟--页面访问--埋点
        Map<String, String> map1 = new HashMap<>();
        map1.put("page_name", getClass().getSimpleName());
        MobclickAgent.onEvent(getContext(), "page_expose_global", map1);

        // Observers of the shared home observable get resume and pause events that mirror this
        // page's lifecycle.
        HomeNewFragment.sPageSelectObservable.notifyObservers(new HomeFragmentOnResume());
    }

    @Override
    public void onPause() {
        super.onPause();
        HomeNewFragment.sPageSelectObservable.notifyObservers(new HomeFragmentOnPause());
    }

    @Override
    public void onDestroyView() {
        // Starts a fade-out on the root view before the base class tears the view down.
        mRootView.setAnimation(AnimationUtils.loadAnimation(BloomBaseApplication.getInstance(), R.anim.sa_anim_fade_out));
        super.onDestroyView();
        // Drops anything still pending on mHandler.
        mHandler.removeCallbacksAndMessages(null);
        // timeOutManger exists only after requestBlockAd has run, so the data manager is released
        // only once a home request has been made.
        if (timeOutManger != null) {
            mFeedDataManager.release();
        }
        // Cancels any Volley requests carrying the home tag.
        Volley.getQueue().cancelWithTag(HTTP_REQUEST_TAG);
        mIsDestroy = true;
        // Clearing hadLoadData makes the next onExpose fetch the home blocks again.
        hadLoadData = false;
        HomeNewFragment.sPageSelectObservable.notifyObservers(new HomeFragmentOnDestory());
        // The tag is built by string concatenation of mPosition, areaEn, categoryEn and
        // mPageNumber; for example 0, "us", "movie" and 2 give "0usmovie2".
        if (mRequest != null && mCurrentNavi != null) {
            mRequest.cancel();
            mRequest = null;
            Volley.getQueue().cancelWithTag(mPosition + mCurrentNavi.areaEn + mCurrentNavi.categoryEn + mPageNumber);
            mPosition = -1;
        }

        // Destroys the native ad views held in mBlock_h_ads. get(j) works as an index here because
        // every load stores keys 0..n-1.
        if (mBlock_h_ads != null) {
            for (int j = 0; j < mBlock_h_ads.size(); j++) {
                if (mBlock_h_ads.get(j) instanceof GDTManager.GdtAdModel) {
                    ((GDTManager.GdtAdModel) mBlock_h_ads.get(j)).adview.destroy();
                } else if (mBlock_h_ads.get(j) instanceof TTAdManagerHolder.TTAdModel) {
                    ((TTAdManagerHolder.TTAdModel) mBlock_h_ads.get(j)).adview.destroy();
                }
            }
        }

        // Disposes the running EasyHttp home-block call so that its callbacks no longer run.
        EasyHttp.cancelSubscription(disposable);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Only whole-data changes (onChanged) reach this override; item-range notifications fall to
     * the default no-op methods.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            View view = getView();
            // Does nothing once the fragment has no view.
            if (view == null) {
                return;
            }
            // Finishes the loading page once the adapter holds at least one item.
            if (mAdapter.getItemCount() > 0) {
                mRootView.finish();
            }
        }
    };

    @Override
    public void onApplyCacheData(final SerializableMovieFeedList cacheList) {
        Log.d("Malone", "onApplyCacheData...");
        // Without an application instance the cache is treated as error 1, which shows the data
        // error if nothing is held.
        if (BloomBaseApplication.getInstance() == null) {
            onError(1, "context == null");
            return;
        }

        // A null cache list still falls through to the emptiness check below.
        if (cacheList != null) {
            mFeedDataManager.setMovieData(cacheList, true);
        }
        // When the manager holds data after the cache is applied, the error views are cleared and
        // isFirstRequest drops to false until refresh sets it again.
        if (!mFeedDataManager.isMovieRealDataEmpty()) {
            hideFirstInAndServerErrorView();
            hideEmptyView();
            isFirstRequest = false;
        }
    }


    @Override
    public void onExpose(int recordType) {
        super.onExpose(recordType);

        // Only the first exposure after creation or view teardown loads the home blocks.
        // hadLoadData turns true once a parse produces a result or a list page is requested.
        if (!hadLoadData) {
            requestNewHomeBlock();
        }
    }

    @Override
    public void onCover() {
        super.onCover();

    }

    /**
     * True after a home-block parse produced a result or a list page was requested; reset in
     * onDestroyView.
     */
    private boolean hadLoadData;
    private HomeNewPresenter mHomePresenter;
    /**
     * Handle for the running home-block call. Each call overwrites it, and onDestroyView disposes
     * it.
     */
    private Disposable disposable;

    public void requestNewHomeBlock() {
        // Cleared before every fetch; handleHomeBolckDataResponse sets it again from the last
        // block.
        mIsNeedLoadAutoList = false;
        // Ads are requested in parallel with the content so they can be ready when timeoutCallBack
        // fires. This call also creates the TimeOutManger that later delivers recResultTemp.
        requestBlockAd();
        // The filter catalog is fetched alongside, but it only feeds mFilterCatalogBean.
        requestFilterCatalog();
        String cms_pageid = mCurrentNavi.cms_pageid;
        // The cache key joins the class name and the page id, so each channel page has its own
        // cached body.
        disposable = ((GetRequest) EasyHttp.get(UrlConstant.HOME_ALBUMLIST_URL).params("type_id", cms_pageid)
                .cacheKey(getClass().getSimpleName() + cms_pageid))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        mRootView.finish();
                        // Earlier content stays on screen after a failed reload. Only a fragment
                        // with nothing loaded shows the network error or the data error, chosen by
                        // network availability.
                        if (!hadLoadData) {
                            if (!SystemEnv.isNetAvailable(mContext)) {
                                mRootView.netError(false);
                            } else {
                                mRootView.dataError(false);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        mRootView.finish();
                        HomeBlockParser homeBlockParser = new HomeBlockParser();
                        HomeCardBlocksBean bean = null;
                        // A parse failure leaves bean null. handleHomeBolckDataResponse then
                        // returns without marking data as loaded or telling timeOutManger that a
                        // response came.
                        try {
                            bean = homeBlockParser.parse(homeBlockParser.getBodyData(s));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handleHomeBolckDataResponse(bean);
                    }
                });
    }

    private void handleHomeBolckDataResponse(HomeCardBlocksBean result) {
        // A null result is dropped silently. Any non-null result marks the fragment as loaded,
        // even one with no blocks.
        if (null != result) {
            hadLoadData = true;
        } else {
            return;
        }
        // Builds the list in display order with the page bean first. On the refresh and first-load
        // paths, insertHomeAdvert finds that leading page bean and resetHomeBlockItem rebuilds the
        // list from it.
        SerializableMovieFeedList movieFeedList = new SerializableMovieFeedList();
        HomeChannelPageBean homeChannelPageBean = new HomeChannelPageBean();
        homeChannelPageBean.mNavigatorBlockBean = result.mNavigatorBlockBean;
        homeChannelPageBean.mRecommend = result.mRecommend;
        homeChannelPageBean.channelBlockList = result.channelBlockList;
        // The focus block goes into mNewFocusBlockBean, the field resetHomeBlockItem reads to fill
        // the banner.
        homeChannelPageBean.mNewFocusBlockBean = result.mFocusBlockBean;
        movieFeedList.add(homeChannelPageBean);

        // Locally saved navigator config. The navigator card is added only on the home page, and
        // only when this list is non-empty.
        List<ConfigInfoBean.NavConfigBean> localNaviList = BloomPreferenceHelper.getDataList(BloomBaseApplication.getInstance(), "config_channel_navi_tag", ConfigInfoBean.NavConfigBean.class);
        DQHomeNavigatorCard navigatorCard = new DQHomeNavigatorCard();
        navigatorCard.mNavigatorBlockBean = result.mNavigatorBlockBean;
        if (isHomePage()) {
            navigatorCard.mNaviConfigList = localNaviList;
            if (!BaseTypeUtils.isListEmpty(navigatorCard.mNaviConfigList)) {
                movieFeedList.add(navigatorCard);
            }
        }
        // The recommend block appears only with two or more auto-list entries, as a title row with
        // layoutType 0 followed by the recommend card.
        if (result.mRecommend != null && result.mRecommend.autoList.size() > 1) {
            DQCardTitleItem titleItem = new DQCardTitleItem();
            titleItem.title = result.mRecommend.block_name;
            titleItem.layoutType = 0;
            movieFeedList.add(titleItem);
            HomeChannelRecommendItem recommendItem = new HomeChannelRecommendItem();
            recommendItem.setExchangePageNumber(result.mRecommend.exchange_pagesize);
            recommendItem.setExchangeSwitch(result.mRecommend.exchange_swtich);
            recommendItem.initBlockTailType(result.mRecommend.autoList);
            movieFeedList.add(recommendItem);
        }
        if (result.channelBlockList.size() > 0) {
            for (int i = 0; i < result.channelBlockList.size(); i++) {
                PersonBlockBean personBlockBean = result.channelBlockList.get(i);
                // Only the last block decides whether paging is needed. A numeric channel id above
                // zero turns it on, and a blank or "all" categoryEn then turns it off again.
                if (i == result.channelBlockList.size() - 1) {
                    if (mCurrentNavi != null && BaseTypeUtils.stoi(mCurrentNavi.id) > 0) {
                        mIsNeedLoadAutoList = true;
                    }
                    if ((mCurrentNavi != null && (StringUtils.isBlank(mCurrentNavi.categoryEn) || mCurrentNavi.categoryEn.contentEquals("all")))) {//综合导航不加载播放列表了
                        mIsNeedLoadAutoList = false;
                    }
                }
                // With paging on, the last block contributes only its title; its content comes
                // from the paged album list instead.
                if (!(i == result.channelBlockList.size() - 1 && mIsNeedLoadAutoList)) {
                    // Each content entry becomes a full-width big-tag item carrying the poster,
                    // ids, source, jump data and other fields it needs. cid is fixed to "0" and
                    // subname is left empty.
                    for (int j = 0; j < personBlockBean.contentList.size(); j++) {
                        PersonBlockBean.PersonBlockContentBean contentBean = personBlockBean.contentList.get(j);
                        DQFeedItem feedItem = new DQFeedItem();
                        feedItem.setIsBigTag(true);
                        feedItem.setPoster(contentBean.pic1);
                        feedItem.setAid(contentBean.pid);
                        feedItem.setSource(contentBean.source);
                        feedItem.setName(contentBean.title);
                        feedItem.setSubname("");
                        feedItem.setCid("0");
                        feedItem.setCollectionId(contentBean.id);
                        feedItem.setEpisode(contentBean.episode);
                        feedItem.setFinish(contentBean.finish);
                        feedItem.setCategoryEn(contentBean.categoryEn);
                        feedItem.setScore(contentBean.score);
                        feedItem.setJumpType(contentBean.jump_type);
                        feedItem.setJumpUrl(contentBean.jump_url);
                        movieFeedList.add(feedItem);
                    }
                    // A non-empty auto list adds one hot card after the content items.
                    if (personBlockBean.autoList != null && personBlockBean.autoList.size() > 0) {
                        DQHomeHotCard channelRecBlockBean = new DQHomeHotCard();
                        channelRecBlockBean.setExchangePageNumber(personBlockBean.exchange_pagesize);
                        channelRecBlockBean.setExchangeSwitch(personBlockBean.exchange_swtich);
                        channelRecBlockBean.initBlockTailType(personBlockBean.autoList);
                        movieFeedList.add(channelRecBlockBean);
                    }
                }

                // Every block, including a skipped last one, gets a title row with layoutType 1
                // after its content, carrying the category, area and navigator block.
                DQCardTitleItem titleItem = new DQCardTitleItem();
                titleItem.title = personBlockBean.block_name;
                titleItem.categoryEn = personBlockBean.categoryEn;
                titleItem.areaEn = personBlockBean.areaEn;
                titleItem.layoutType = 1;
                titleItem.mNavigatorBlockBean = result.mNavigatorBlockBean;
                movieFeedList.add(titleItem);
            }
        }
        // The result is only stored here; it is shown later, when timeoutCallBack passes
        // recResultTemp on.
        SerializableMovieRecData recData = new SerializableMovieRecData();
        recData.setMovieRecFeedList(movieFeedList);
        recResultTemp = recData;
        // Tells the running TimeOutManger that content has arrived.
        if (timeOutManger != null) {
            timeOutManger.setUpHasResponse(true);
        }
    }

    @Override
    public void onResponse(SerializableMovieRecData result, boolean isCachedData) {
        // Same hand-off as the home-block path: the result is stored and the TimeOutManger is
        // flagged, while display waits for timeoutCallBack. isCachedData is not read.
        recResultTemp = result;
        if (timeOutManger != null) {
            timeOutManger.setUpHasResponse(true);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        LogInfo.log(TAG, "setRefreshing false onError, errorCode:" + errorCode);
        // Cancels the TimeOutManger's pending work for this request.
        if (timeOutManger != null) {
            timeOutManger.cancelAll();
        }
        // Completion is posted to the view's queue, so the pull header resets after the current UI
        // work.
        mPullToRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onRefreshComplete();
            }
        });
        isLoading = false;
        // Error pages appear only when nothing is held; with data on screen a failure just ends
        // the refresh. Code 0 with no network shows the network error. Every other case shows the
        // data error, for example the code 1 used here for a null result.
        if (mFeedDataManager.isMovieRealDataEmpty()) {
            if (errorCode == 0 && !SystemEnv.isNetAvailable(getActivity())) {
                mRootView.netError(false);
            } else {
                mRootView.dataError(false);
            }
        }
    }

    @Override
    public void timeoutCallBack() {
        feedListAndADsResponse(recResultTemp);
    }

    @Override
    public void scrollToPosition(final int toPos) {
        mRecyclerView.scrollToPosition(toPos);
    }

    /**
     * Supplies the list and the page type to the base feed fragment.
     */
    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected CurrentPage getCurrentPage() {
        return CurrentPage.HOME;
    }

    @Override
    public void onNavigateToSearch() {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    @Override
    public void onNavigateToRead() {

    }

    /**
     * Navigator callbacks open their screens through the fragment's startActivity; the Intent's
     * context only resolves the target class.
     */
    @Override
    public void onNavigateToFav() {
        Intent intent = new Intent(BloomBaseApplication.getInstance(), MyFavActivity.class);
        startActivity(intent);
    }

    @Override
    public void onNavigateToHistory() {
        Intent intent = new Intent(BloomBaseApplication.getInstance(), MyPlayRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onNavigateToDownload() {
        Intent intent = new Intent(BloomBaseApplication.getInstance(), DownloadActivity.class);
        startActivity(intent);
    }

    /**
     * 指定类型及大图条目占满一行，其余条目一行三列
     *
     * @param position
     * @return
     */
    private int setSpanSize(int position, List<DQBaseFeedItem> listEntities) {
        int spanCountV2 = 3;
        int spanSize = 1;
        // Positions past the end of the data list get the whole row; for example, with 10 items,
        // position 10 spans all 3 columns.
        if (listEntities != null && listEntities.size() > position) {
            DQBaseFeedItem entity = listEntities.get(position);
            if (entity.getType() == DQBaseFeedItem.TYPE_HOME_FOCUS || entity.getType() == DQBaseFeedItem.TYPE_HOME_NAVIGATOR || entity.getType() == DQBaseFeedItem.TYPE_HOME_RECOMMEND
                    || entity.getType() == DQBaseFeedItem.TYPE_HOME_HOT || entity.getType() == DQBaseFeedItem.TYPE_HOME_TITLE || entity.getType() == DQBaseFeedItem.TYPE_CHANNEL_TAB
                    || entity.getType() == DQBaseFeedItem.TYPE_HOME_HORIZONTAL || entity.getIsBigTag()) {
                spanSize = spanCountV2;
            } else {
                spanSize = 1;
            }
        } else {
            spanSize = spanCountV2;
        }
        return spanSize;
    }

    @Override
    public void onPullStartToRefresh(PullToRefreshRecyclerView refreshView) {
        LogInfo.log(TAG, "onRefresh");
        // A pull that arrives while a manual refresh is already showing is ignored.
        if (refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
            return;
        }
        // Pulls within 1500 ms of mLastRefreshMoreTime are closed at once without a request.
        if (SystemClock.elapsedRealtime() - mLastRefreshMoreTime < 1500) {
            refreshView.onRefreshComplete();
            return;
        }
        if (mFeedDataManager.isMovieRealDataEmpty()) {
            hideEmptyView();
        }
        // activeRefresh starts the request, and paging then restarts from page 1 for the new
        // content.
        activeRefresh();
        mPageNumber = 1;
    }

    @Override
    public void onPullEndToRefresh(PullToRefreshRecyclerView refreshView) {
    }

    @Override
    public void onHeaderCompleteRefresh(PullToRefreshRecyclerView refreshView) {
    }

    private void hideFirstInAndServerErrorView() {
        mIsDelayRefresh = false;
    }

    private void showServerErrorView() {
        mRootView.dataError(false);
        mIsDelayRefresh = false;
    }

    /**
     * Hiding the empty view means finishing the loading layout.
     */
    private void hideEmptyView() {
        mRootView.finish();
    }

    private void loadMore(final boolean isTop) {
        if (mIsDestroy) {
            return;
        }
        // Marked as loading before branching, so the scroll listener starts no second load.
        isLoading = true;
        mRequestFeedAdsTime = System.currentTimeMillis();
        Log.d("Malone", "内容请求时间 ： " + mRequestFeedAdsTime);
        // A blank or "all" category never pages, matching the rule applied while parsing the home
        // blocks.
        if (mCurrentNavi != null && (StringUtils.isBlank(mCurrentNavi.categoryEn) || mCurrentNavi.categoryEn.contentEquals("all"))) {//综合导航不加载播放列表了
            mIsNeedLoadAutoList = false;
        }
        // isTop reloads the home blocks; otherwise the next album page is requested if paging
        // applies.
        if (isTop) {
            //顶部刷新
            requestNewHomeBlock();
        } else {
            if (mIsNeedLoadAutoList) {
                // Page 1 is always allowed. Later pages are allowed up to the computed maximum;
                // otherwise the footer switches to state 1.
                if (mPageNumber == 1 || mPageNumber <= mMaxPageNumber) {
                    getChannelListData(mPageNumber);
                    // The footer is set to state 0 while the page request runs.
                    setLoadMoreState(0);
                } else {
                    setLoadMoreState(1);
                }
            } else {
                /*没有播放列表的数据*/
                setLoadMoreState(1);
            }
        }
    }

    private void activeRefresh() {
        Log.d("Malone", mCurrentNavi.channel_name + " activeRefresh/////////  ");
        // With nothing held, a full refresh runs, which also sets isFirstRequest. With content
        // present, the blocks are just fetched again through loadMore(true).
        if (mFeedDataManager.isMovieRealDataEmpty()) {
            refresh(mCurrentNavi, false);
        } else {
            Log.d("Malone", "init ad activeRefresh...");
            loadMore(true);
        }
    }

    private void refresh(final ChannelCategoryBean.CategoryItem mNavi, boolean showRefresh) {
        if (mIsDestroy) {
            return;
        }

        // showRefresh posts a scroll to the top and a forced refresh header. Both callers in this
        // class pass false.
        if (showRefresh) {
            LogInfo.log(TAG, "setRefreshing true refresh");
            mPullToRefreshView.post(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshView.setLastUpdated(mLastUpdateTime);
                    scrollToPosition(0);
                    mPullToRefreshView.setRefreshing(true);
                }
            });
        }
        mCurrentNavi = mNavi;
        // Setting isFirstRequest makes the next result replace the held data rather than be
        // appended.
        isFirstRequest = true;
        // The delayed path waits 1000 ms on the list's queue before making the same request.
        if (mIsDelayRefresh) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRequestFeedAdsTime = System.currentTimeMillis();
                    Log.d("Malone", "内容请求时间 ： " + mRequestFeedAdsTime);
                    requestNewHomeBlock();
                    isLoading = true;

                }
            }, 1000l);
        } else {
            mRequestFeedAdsTime = System.currentTimeMillis();
            Log.d("Malone", "内容请求时间 ： " + mRequestFeedAdsTime);
            requestNewHomeBlock();
            isLoading = true;
        }

    }

    private void feedListAndADsResponse(SerializableMovieRecData result) {
        Log.d("Malone", "内容返回时间 " + System.currentTimeMillis() + "\n时间差 = " + (mRequestFeedAdsTime - System.currentTimeMillis()));
        Log.d("Malone", "内容 result = " + (result == null ? "null" : result.toString()));
        Log.d(" " + mCurrentNavi.channel_name, "lifecycle,onResponse...");
        // A null result counts as error 1: the refresh ends and the data error shows if nothing is
        // held.
        if (result == null) {
            onError(1, "result == null");
            return;
        }
        hideEmptyView();
        hideFirstInAndServerErrorView();
        SerializableMovieFeedList feedList = result.getMovieRecFeedList();
        // Whether the pull header is refreshing picks the branch. A pull replaces the data, a
        // first load replaces it, and any other result is appended.
        boolean isPullStartToRefresh = mPullToRefreshView.isRefreshing();
        Log.d("Malone", "isPullStartToRefresh..." + isPullStartToRefresh);
        if (isPullStartToRefresh) {
            LogInfo.log(TAG, "setRefreshing false onResponse");
            mPullToRefreshView.onRefreshComplete(true);
        }
        // Each item records its index within this result, and whether it came from a pull (0) or
        // not (1).
        for (int i = 0; i < feedList.size(); i++) {
            DQBaseFeedItem entity = feedList.get(i);
            entity.setRefreshPos(i);
            entity.setRefreshType(isPullStartToRefresh ? 0 : 1);
        }
        // Pull path: ads are placed, the list replaces the held data, and the refresh time is
        // saved for this channel.
        if (isPullStartToRefresh) {
            insertHomeAdvert(result, mRequestFeedAdsTime);
            mFeedDataManager.setMovieData(result, false);
            isFirstRequest = false;
            long currentTime = System.currentTimeMillis();
            mPullToRefreshView.setLastUpdated(currentTime);
            BloomPreferenceHelper.putLastRefreshTime(BloomBaseApplication.getInstance(), currentTime, mCurrentNavi.id);
        } else if (isFirstRequest) {
            if (feedList.size() != 0) {
                insertHomeAdvert(result, mRequestFeedAdsTime);
            }
            if (result.combineAll().size() == 0) {
                isFirstRequest = true;
            } else {
                mFeedDataManager.setMovieData(result, false);
                isFirstRequest = false;
            }
            long currentTime = System.currentTimeMillis();
            mPullToRefreshView.setLastUpdated(currentTime);
            BloomPreferenceHelper.putLastRefreshTime(BloomBaseApplication.getInstance(), currentTime, mCurrentNavi.id);
        } else if (isPullStartToRefresh) {
            long currentTime = System.currentTimeMillis();
            if (feedList.size() != 0) {
                mLastRefreshMoreTime = SystemClock.elapsedRealtime();
                mLastUpdateTime = currentTime;
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        scrollToPosition(0);
                    }
                }, 300);
                insertHomeAdvert(result, mRequestFeedAdsTime);
            }
            mFeedDataManager.setMovieData(result.getMovieRecFeedList(), false);
            isFirstRequest = false;
            currentTime = System.currentTimeMillis();
            BloomPreferenceHelper.putLastRefreshTime(BloomBaseApplication.getInstance(), currentTime, mCurrentNavi.id);
        } else {
            // The remaining case is a load-more page from addChannelListData, which is appended to
            // the held data.
            LogInfo.log("Glant", "IMP4444444--> 上滑翻页");
            mFeedDataManager.addMovieData(result);
            isFirstRequest = false;
            long currentTime = System.currentTimeMillis();
            mPullToRefreshView.setLastUpdated(currentTime);
            BloomPreferenceHelper.putLastRefreshTime(BloomBaseApplication.getInstance(), currentTime, mCurrentNavi.id);
        }
        isLoading = false;
        // If the manager still holds nothing after this, the server-error page is shown.
        if (mFeedDataManager.isMovieRealDataEmpty()) {
            showServerErrorView();
            hideEmptyView();
        }
    }

    private int initPositionInfo() {
        if (mAdposition != -1)//已经初始化
            return mAdposition;
        // Defaults are zero-based slot 8 in a stream of 9, used when no config entry matches this
        // channel id.
        int stream_pos = 8;
        int stream_size = AD_INSERT_PAGESIZE;
        List<ConfigInfoBean.ChannelAdPositonBean> channelAdPositonBeans = BloomPreferenceHelper.getDataList(BloomBaseApplication.getInstance(), "config_channel_ads_tag", ConfigInfoBean.ChannelAdPositonBean.class);
        if (channelAdPositonBeans != null && channelAdPositonBeans.size() > 0) {
            for (int i = 0; i < channelAdPositonBeans.size(); i++) {
                ConfigInfoBean.ChannelAdPositonBean channelAdPositonBean = channelAdPositonBeans.get(i);
                if (channelAdPositonBean.channel_id != null && channelAdPositonBean.channel_id.equals(mCurrentNavi.id)) {
                    // Config positions are one-based, so a stream_pos of "4" becomes slot 3.
                    stream_pos = BaseTypeUtils.stoi(channelAdPositonBean.stream_pos) - 1;
                    stream_size = BaseTypeUtils.stoi(channelAdPositonBean.stream_size);
                    break;
                }
            }
        }
        // A usable config needs a stream larger than 1 and a slot inside it. For example, slot 3
        // of 6 gives a page size of 6 * 3 - 3 = 15, and the defaults give 24. Otherwise ads are
        // off (size 0, slot -1) and pages hold 24.
        if (stream_size > 1 && stream_pos < stream_size && stream_pos >= 0) {
            mAdposition = stream_pos;
            mAdPageSize = stream_size;
            mPageSize = mAdPageSize * 3 - 3;
        } else {
            mAdPageSize = 0;
            mAdposition = -1;
            mPageSize = 24;
        }

        // Returns the computed slot on either branch; onCreateView does not use the value.
        return stream_pos;
    }

    private void requestFilterCatalog() {
        // The channel id is captured now, so the parser uses the id from the time of the request.
        String cid = mCurrentNavi.id;
        ((GetRequest) EasyHttp.get(ClosureApi.getChannelFilterCatalogUrl()).cacheMode(CacheMode.NO_CACHE))
                .execute(new SimpleCallBack<String>() {
                    // Failures are ignored, and mFilterCatalogBean keeps its previous value.
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        ChannelFilterCatalogParser pageParser = new ChannelFilterCatalogParser(cid);
                        ChannelFilterCatalogBean filterCatalogBean = null;
                        try {
                            // A parse that throws leaves mFilterCatalogBean unchanged.
                            filterCatalogBean = pageParser.parse(pageParser.getBodyData(s));
                            mFilterCatalogBean = filterCatalogBean;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 在频道块的自动列表中替换指定位置为广告
     *
     * @param personBlockBean
     * @param index
     */
    public void insertChannelBlockAD(PersonBlockBean personBlockBean, int index, DQBaseFeedItem gdtAdModel) {
        // index is one-based; zero or below is ignored.
        if (index <= 0)
            return;
        // Only auto lists with at least six entries take an ad. Index 6 replaces the sixth entry
        // (list index 5) with the wrapped ad, so the list length does not change.
        if (personBlockBean.autoList != null && personBlockBean.autoList.size() >= 6) {
            personBlockBean.autoList.set(index - 1, new ThirdSourceBean(gdtAdModel));
        }
    }


    /**
     * 插入广告位
     */
    private void insertHomeAdvert(SerializableMovieRecData recData, long time) {
        SparseArray<DQBaseFeedItem> focusBannerAd = new SparseArray<>();
        SparseArray<DQBaseFeedItem> blockAD = new SparseArray<>();
        SerializableMovieFeedList feedList = recData.getMovieRecFeedList();
        DQBaseFeedItem baseFeedItem = null;
        // The first item decides: only a result led by a HomeChannelPageBean, as built from the
        // home blocks, is reworked; any other result passes through unchanged.
        if (feedList != null && feedList.size() != 0) {
            baseFeedItem = feedList.get(0);
        }
        if (baseFeedItem instanceof HomeChannelPageBean) {
            HomeChannelPageBean channelPageBean = (HomeChannelPageBean) baseFeedItem;
            if (focusBannerAd.size() != 0 && channelPageBean.mRecommend != null) {
                ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
                if (moduleAdPositonBean != null && moduleAdPositonBean.home_hotplay != null) {
                    int position = BaseTypeUtils.stoi(moduleAdPositonBean.home_hotplay.pos);
                    channelPageBean.mRecommend.insertBlockAD(position, focusBannerAd);
                }
            }

            for (int i = 0; i < channelPageBean.channelBlockList.size() && i < blockAD.size(); i++) {
                DQBaseFeedItem gdtAdModel = blockAD.get(i);
                ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
                int position = 6;
                if (moduleAdPositonBean != null && moduleAdPositonBean.home_navi_stream != null) {
                    position = BaseTypeUtils.stoi(moduleAdPositonBean.home_navi_stream.pos);
                }
                insertChannelBlockAD(channelPageBean.channelBlockList.get(i), position, gdtAdModel);
            }

            // Loaded block ads are attached to the page bean only when it has a recommend block or
            // at least one channel block.
            if (mBlock_h_ads != null && mBlock_h_ads.size() > 0) {
                if (channelPageBean.mRecommend != null || channelPageBean.channelBlockList.size() > 0) {
                    channelPageBean.mBlock_h_ads = mBlock_h_ads;
                }
            }

            // The list is then rebuilt from the page bean, and the rebuilt list replaces recData's
            // feed list.
            resetHomeBlockItem(recData, channelPageBean);
        }

    }

    private void resetHomeBlockItem(SerializableMovieRecData recData, HomeChannelPageBean channelPageBean) {
        // Rebuilds the feed in display order: a page bean for the focus area, the recommend block,
        // then for each channel block a title, its card and possibly a block ad. Only these pieces
        // end up in the new list.
        SerializableMovieFeedList movieFeedList = new SerializableMovieFeedList();
        HomeChannelPageBean newChannelpage = new HomeChannelPageBean();
        newChannelpage.mFocusBlockBean = channelPageBean.mFocusBlockBean;//焦点图区
        newChannelpage.mDQPoster = channelPageBean.mDQPoster;
        movieFeedList.add(newChannelpage);
        // With focus content present, the banner and the focus view are refilled. data_banner_list
        // is cleared first so old pages go away, then the content entries are copied in order.
        if (channelPageBean.mNewFocusBlockBean != null && channelPageBean.mNewFocusBlockBean.contentList.size() > 0) {
            mFocusLoopView.setCurrentChannelID(mCurrentNavi.id);
            // Zero-based slot for focus ads from getFocusAdPosition; 1 by default.
            int position = getFocusAdPosition();
            ArrayList list = new ArrayList<>();
            data_banner_list.clear();
            for (PersonBlockBean.PersonBlockContentBean bean : channelPageBean.mNewFocusBlockBean.contentList) {
                list.add(bean);
                data_banner_list.add((T) bean);
            }
            // Each focus ad is inserted at that slot when the slot is inside the content count.
            // For example, 5 entries and slot 1 put the ad second and push the rest along, while a
            // slot of -1 or 5 adds nothing.
            for (int i = 0; i < focusAdList.size(); i++) {
                ThirdSourceBean item = focusAdList.get(i);
                if (position >= 0 && position < channelPageBean.mNewFocusBlockBean.contentList.size()) {
                    list.add(position, item);
                    // The banner gets the ad's payload (item.data), while the focus view list gets
                    // the wrapper.
                    data_banner_list.add(position, (T) item.data);
                }
            }
            // The data manager and the focus view get the mixed list, then showBanner sets the
            // banner pages from data_banner_list.
            mFeedDataManager.setFocusListData(list);
            mFocusLoopView.setList(list);
            mFocusLoopView.getFocusView().setPadding(0, 0, 0, 0);
            showBanner();
        }
        if (channelPageBean.mRecommend != null && channelPageBean.mRecommend.autoList.size() > 1) {
            DQCardTitleItem titleItem = new DQCardTitleItem();
            titleItem.title = channelPageBean.mRecommend.block_name;
            titleItem.layoutType = 0;
            movieFeedList.add(titleItem);
            HomeChannelRecommendItem recommendItem = new HomeChannelRecommendItem();
            recommendItem.setExchangePageNumber(channelPageBean.mRecommend.exchange_pagesize);
            recommendItem.setExchangeSwitch(channelPageBean.mRecommend.exchange_swtich);
            recommendItem.initBlockTailType(channelPageBean.mRecommend.autoList);
            movieFeedList.add(recommendItem);
        }

        //按分类拉取的新数据
        if (channelPageBean.channelBlockList.size() > 0) {
            for (int i = 0; i < channelPageBean.channelBlockList.size(); i++) {
                PersonBlockBean personBlockBean = channelPageBean.channelBlockList.get(i);
                // Here each title comes before its block's card, unlike the first build, where the
                // content came first.
                DQCardTitleItem titleItem = new DQCardTitleItem();
                titleItem.title = personBlockBean.block_name;
                titleItem.categoryEn = personBlockBean.categoryEn;
                titleItem.areaEn = personBlockBean.areaEn;
                titleItem.layoutType = 1;
                titleItem.mNavigatorBlockBean = channelPageBean.mNavigatorBlockBean;
                movieFeedList.add(titleItem);

                //需要加载播放列表时，最后一块不添加自动拉取的数据
                if (!(i == channelPageBean.channelBlockList.size() - 1 && mIsNeedLoadAutoList)
                        && personBlockBean.autoList != null && personBlockBean.autoList.size() > 0) {
                    // A block_style of "2" gets the recommend-card layout; any other style,
                    // including null, gets the hot card.
                    if (personBlockBean.block_style != null && personBlockBean.block_style.equals("2")) {//新样式
                        HomeChannelRecommendItem recommendItem = new HomeChannelRecommendItem();
                        recommendItem.setExchangePageNumber(personBlockBean.exchange_pagesize);
                        recommendItem.setExchangeSwitch(personBlockBean.exchange_swtich);
                        recommendItem.initBlockTailType(personBlockBean.autoList);
                        movieFeedList.add(recommendItem);
                    } else {
                        DQHomeHotCard channelRecBlockBean = new DQHomeHotCard();
                        channelRecBlockBean.setExchangePageNumber(personBlockBean.exchange_pagesize);
                        channelRecBlockBean.setExchangeSwitch(personBlockBean.exchange_swtich);
                        channelRecBlockBean.initBlockTailType(personBlockBean.autoList);
                        movieFeedList.add(channelRecBlockBean);
                    }
                }

                // Block ads go only after the first block (i == 0), and only when the configured
                // size, 2 by default, is above zero.
                if (channelPageBean.mBlock_h_ads.size() > 0) {
                    boolean add_block_h_ad = false;
                    int size = 2;
                    ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
                    if (moduleAdPositonBean != null && moduleAdPositonBean.home_block_h_ad != null) {
                        size = BaseTypeUtils.stoi(moduleAdPositonBean.home_block_h_ad.size);
                    }
                    if (size > 0 && i == 0) {
                        add_block_h_ad = true;
                    }
                    if (add_block_h_ad) {
                        // The ad index is (i + 1) / size modulo the ad count. With i at 0 and size
                        // 2 it is 0; with size 1 and 3 ads it is 1. Out-of-range values fall back
                        // to 0.
                        int position = (i + 1) / size % (channelPageBean.mBlock_h_ads.size());
                        if (position < 0 || position >= channelPageBean.mBlock_h_ads.size()) {
                            position = 0;
                        }
                        // Either vendor's model becomes an advertise feed item carrying its view.
                        // A model without a view, such as the debug error model, adds nothing.
                        if (channelPageBean.mBlock_h_ads.get(position) instanceof GDTManager.GdtAdModel) {
                            GDTManager.GdtAdModel gdtAdModel = (GDTManager.GdtAdModel) channelPageBean.mBlock_h_ads.get(position);
                            if (gdtAdModel != null && gdtAdModel.adview != null) {
                                DQFeedItem feedItem = new DQFeedItem();
                                feedItem.setIsAdvertise(true);
                                feedItem.setGdtAdview(gdtAdModel.adview);
                                movieFeedList.add(feedItem);
                            }

                        } else if (channelPageBean.mBlock_h_ads.get(position) instanceof TTAdManagerHolder.TTAdModel) {
                            TTAdManagerHolder.TTAdModel ttAdModel = (TTAdManagerHolder.TTAdModel) channelPageBean.mBlock_h_ads.get(position);
                            if (ttAdModel != null && ttAdModel.adview != null) {
                                DQFeedItem feedItem = new DQFeedItem();
                                feedItem.setIsAdvertise(true);
                                feedItem.setTTAdview(ttAdModel.adview);
                                movieFeedList.add(feedItem);
                            }

                        }
                    }
                }
            }

        }
        // Replaces recData's list, so callers see the rebuilt feed.
        recData.setMovieRecFeedList(movieFeedList);
    }


    private void requestBlockAd() {
        Log.d("Malone", "init homepage rec ad request");
        // A new TimeOutManger is created per request with this fragment as listener, so
        // timeoutCallBack later delivers recResultTemp. It is started even when ads are off.
        timeOutManger = new TimeOutManger();
        timeOutManger.setListener(this);
        timeOutManger.execute(273, 1000);
        // Ads load only when the global ad switch is on and the required permissions are granted;
        // otherwise the content is delivered without them.
        if (ConfigInfoBean.isAppGlobalAdSwitchOn()) {
            //融合接入广告
            if (EasyPermissions.hasPermissions(BloomBaseApplication.getInstance(), EasyPermissions.PERMS_TEST)) {
                refreshFeedADView();
                loadFocusAD();
            }
        }
    }

    private int getFocusAdPosition() {
        // The config pos is one-based with a default of 2. The decrement makes it zero-based, so
        // the default gives slot 1 and "1" gives 0.
        int position = 2;
        ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (moduleAdPositonBean != null && moduleAdPositonBean.home_focus_ad != null) {
            position = BaseTypeUtils.stoi(moduleAdPositonBean.home_focus_ad.pos);
        }
        position--;
        return position;
    }

    private void setLoadMoreState(int state) {
        if (mAdapter != null) {
            // Stores the state on the adapter's load-more model and redraws the last adapter item
            // so it picks the state up.
            mAdapter.getListLoadMoreModel().setExtraTag(state);
            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
        }
    }

    private void getChannelListData(int pageNumber) {//指定频道下的列表
        // Channels missing an area or a category are not paged, and the call returns with nothing
        // changed.
        if (mCurrentNavi == null || TextUtils.isEmpty(mCurrentNavi.areaEn) || TextUtils.isEmpty(mCurrentNavi.categoryEn))
            return;
        // Marks data as loaded, so onExpose does not fetch the blocks again.
        hadLoadData = true;
        if (SystemEnv.isNetAvailable(getActivity())) {
            Log.d("Malone", "GetData===+" + mCurrentNavi.channel_name + ",visible=" + getUserVisibleHint());
            // Fetches pageNumber with mPageSize entries for this channel, and the results reach
            // autoListResponse. The list-ad request runs alongside so mAdHandler can wait for it.
            mRequest = HomeServiceAPi.getRankList(false, true, mCurrentNavi.id, 1, pageNumber, mPageSize, autoListResponse, mPosition);
            getAdData();
        } else {
            // With no network, page 1 shows the network error. Later pages mark the footer as
            // failed (2) and end the load, so the same page can be retried.
            if (pageNumber == 1) {
                mPullToRefreshView.onRefreshComplete(true);
                mRootView.netError(false);
            } else {
                setLoadMoreState(2);
                isLoading = false;
                mPullToRefreshView.onRefreshComplete(true);
            }
        }
    }

    /**
     * Handles rank-list pages. On success it updates paging and hands the albums to mAdHandler; on
     * any other outcome a later page is marked as failed.
     */
    SimpleResponse<AlbumNewList> autoListResponse = new SimpleResponse<AlbumNewList>() {
        @Override
        public void onErrorReport(VolleyRequest request, String errMsg) {
            LogInfo.log("Malone", "get third source erro=" + errMsg);
        }

        @Override
        public void onNetworkResponse(VolleyRequest<AlbumNewList> request, final AlbumNewList albumResults, DataHull DataHull, VolleyResponse.NetworkResponseState state) {
            Log.d("Malone", "get third source onNetworkResponse=" + request.getUrl() + "，state==" + state);
            // Every network response ends the loading page and the pull header.
            mRootView.finish();
            mPullToRefreshView.onRefreshComplete(true);
            // An empty album list on SUCCESS falls through to the final else branch below.
            if (state == VolleyResponse.NetworkResponseState.SUCCESS && !BaseTypeUtils.isListEmpty(albumResults)) {
                List<ThirdSourceBean> feedList = new ArrayList<>();

                for (AlbumInfo albumInfo : albumResults) {
                    feedList.add(new ThirdSourceBean(albumInfo));
                }

                // The page count comes from the first page only. For example, max 50 with 24 per
                // page gives 2 full pages plus 1 partial page, so 3.
                if (mPageNumber == 1) {
                    mMaxPageNumber = albumResults.max / mPageSize;
                    if (albumResults.max % mPageSize != 0) {
                        mMaxPageNumber += 1;
                    }
                }
                // The page counter advances only on success, so after a failure below the same
                // page is requested again.
                mPageNumber++;

                // The albums go through mAdHandler, so list ads have a chance to load before the
                // cards are built.
                Message msg = mAdHandler.obtainMessage(LOOPER_GET_AD);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", albumResults);
                // arg1 starts at 1 and serves as mAdHandler's retry counter.
                msg.arg1 = LOOPER_GET_AD;
                msg.setData(bundle);
                msg.sendToTarget();
            } else if (state == VolleyResponse.NetworkResponseState.NETWORK_NOT_AVAILABLE || state == VolleyResponse.NetworkResponseState.NETWORK_ERROR) {
                // A later page marks the footer as failed and ends the load, so it can be retried.
                if (mPageNumber > 1) {
                    isLoading = false;
                    setLoadMoreState(2);
                }
            } else if (state == VolleyResponse.NetworkResponseState.RESULT_NOT_UPDATE) {
                // Unchanged results on a later page are treated like a failure.
                if (mPageNumber > 1) {
                    isLoading = false;
                    setLoadMoreState(2);
                }
            } else if (state == VolleyResponse.NetworkResponseState.RESULT_ERROR) {
                if (mPageNumber > 1) {
                    isLoading = false;
                    setLoadMoreState(2);
                }
            } else {
                // Any other state, including SUCCESS with no albums, is handled the same way. On
                // page 1 these branches leave isLoading and the footer as they were.
                if (mPageNumber > 1) {
                    isLoading = false;
                    setLoadMoreState(2);
                }
            }
        }

        @Override
        public void onCacheResponse(VolleyRequest<AlbumNewList> request, AlbumNewList data, DataHull DataHull, VolleyResponse.CacheResponseState state) {
            LogInfo.log("Malone", "get third souce onCacheResponse=" + request.getUrl());
            request.setUrl(request.getUrl());
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment.
     */
    private Handler mAdHandler = new Handler() {
        @Override
        public void handleMessage(Message mag) {
            super.handleMessage(mag);
            if (mag.what == LOOPER_GET_AD) {
                // While no list ads exist and none were reported missing, the message is sent
                // again every 500 ms with arg1 bumped: 1, 2, 3, then at 4 it proceeds, so the wait
                // is at most about 1.5 s. Once mGDTAutolistAdData is set it stays set, so later
                // pages skip the wait.
                if (mGDTAutolistAdData == null && mag.arg1 != 4 && !mGetAdTimeOut) {
                    mag.arg1++;
                    Message sendMsg = new Message();
                    // copyFrom carries what, arg1 and the Bundle to a new message, because the
                    // message being handled cannot be sent again.
                    sendMsg.copyFrom(mag);
                    mAdHandler.sendMessageDelayed(sendMsg, 500);
                    return;
                }
                // The footer switches to state 3 before the page is added.
                setLoadMoreState(3);
                List<ThirdSourceBean> channellist = new ArrayList<>();
                Object object = mag.getData().getSerializable("DATA");
                // Accepts either a filter result or an album list; anything else yields an empty
                // page.
                if (object instanceof ChannelFilterResultBean) {
                    ArrayList<CardBaseBean> resultList = ((ChannelFilterResultBean) object).resultList;
                    for (CardBaseBean cardBaseBean : resultList) {
                        channellist.add(new ThirdSourceBean<>(cardBaseBean));
                    }
                } else if (object instanceof AlbumNewList) {
                    for (AlbumInfo albumInfo : (AlbumNewList) mag.getData().getSerializable("DATA")) {
                        channellist.add(new ThirdSourceBean(albumInfo));
                    }
                }
                addChannelListData(channellist);
                // Once the counter passes the last page, for example page 4 after 3 of 3, the
                // footer switches to state 1.
                if (mMaxPageNumber < mPageNumber) {
                    setLoadMoreState(1);
                }
            }
        }
    };

    private void addChannelListData(List<ThirdSourceBean> channelAlbums) {
        SerializableMovieFeedList feedList = new SerializableMovieFeedList();
        if (channelAlbums.size() > 0) {
            // Builds one card per three albums, the last with the one or two left: 24 albums give
            // 8 cards, 25 give 9.
            int size = (channelAlbums.size() + 2) / 3;
            int pos = 0;
            for (int i = 0; i < size; i++) {
                DQHomeHotCard channelRecBlockBean = new DQHomeHotCard();
                while (channelRecBlockBean.albumList.size() < 3 && pos < channelAlbums.size()) {
                    channelRecBlockBean.albumList.add(channelAlbums.get(pos++));
                }
                channelRecBlockBean.setIsRealHomeHotCard(true);
                feedList.add(channelRecBlockBean);
                //广告
                if (this.mGDTAutolistAdData != null && this.mGDTAutolistAdData.size() > 0) {
                    // The ad interval comes from config home_list_h_ad.size, 2 by default.
                    int size_adv = 2;
                    ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
                    if (moduleAdPositonBean != null && moduleAdPositonBean.home_list_h_ad != null) {
                        size_adv = BaseTypeUtils.stoi(moduleAdPositonBean.home_list_h_ad.size);
                    }
                    // An ad follows every size_adv-th card, at index (i + 1) / size_adv modulo the
                    // ad count. With size 2 and 2 ads, cards 2, 4 and 6 get ads 1, 0 and 1.
                    if (size_adv > 0 && (i + 1) % size_adv == 0) {
                        int position = (i + 1) / size_adv % (this.mGDTAutolistAdData.size());
                        if (position < 0 || position >= this.mGDTAutolistAdData.size()) {
                            position = 0;
                        }
                        // Entries are cast to GdtAdModel, which is what getAdData stores.
                        GDTManager.GdtAdModel gdtAdModel = (GDTManager.GdtAdModel) this.mGDTAutolistAdData.get(position);
                        if (gdtAdModel != null && gdtAdModel.adview != null) {
                            DQFeedItem feedItem = new DQFeedItem();
                            feedItem.setIsAdvertise(true);
                            feedItem.setGdtAdview(gdtAdModel.adview);
                            feedList.add(feedItem);
                        }
                    }
                }

            }
        }
        SerializableMovieRecData resultTT = new SerializableMovieRecData();
        resultTT.setMovieRecFeedList(feedList);
        // The page then takes the same path as home results; with no pull running and
        // isFirstRequest false, it is appended.
        feedListAndADsResponse(resultTT);
    }

    private void getAdData() {
        // With ads off, mGetAdTimeOut tells mAdHandler not to wait.
        if (!ConfigInfoBean.isAppGlobalAdSwitchOn()) {
            mGetAdTimeOut = true;
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("state", "request");
        map.put("adid", AdConfig.GDT_HOME_BLOCK_H_POSID);
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_channellist", map);

        // The position id comes from config home_list_h_ad.newposid, falling back to the built-in
        // id when the entry is missing or blank.
        String id = AdConfig.GDT_CHANNEL_AUTOLIST_POSID;
        ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (moduleAdPositonBean != null && moduleAdPositonBean.home_list_h_ad != null) {
            id = moduleAdPositonBean.home_list_h_ad.newposid;
            if (StringUtils.isBlank(id))
                id = AdConfig.GDT_CHANNEL_AUTOLIST_POSID;
        }
        // Requests a single ad.
        GDTManager.getInstance().requestGDTAd(getActivity(), id, 1, new GDTADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> data) {
                mGetAdTimeOut = false;
                // An empty load leaves the previous list, or null, in place and does not set
                // mGetAdTimeOut, so mAdHandler waits out its retries.
                if (data.size() > 0) {
                    // A non-empty load replaces the whole list.
                    mGDTAutolistAdData = new CopyOnWriteArrayList();
                    for (int i = 0; i < data.size(); i++) {
                        GDTManager.GdtAdModel gdtAdModel = new GDTManager.GdtAdModel();
                        gdtAdModel.adview = data.get(i);
                        gdtAdModel.adZoneId = AdConfig.GDT_HOME_BLOCK_H_POSID;
                        mGDTAutolistAdData.add(gdtAdModel);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("state", "success");
                    map.put("adid", AdConfig.GDT_HOME_BLOCK_H_POSID);
                    MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_channellist", map);
                }
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
            }

            @Override
            public void onNoAD(AdError error) {
                // No ad came back, so mAdHandler stops waiting for this page.
                mGetAdTimeOut = true;

                Map<String, String> map = new HashMap<>();
                map.put("state", "fail");
                map.put("adid", AdConfig.GDT_HOME_BLOCK_H_POSID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_channellist", map);
            }
        });
    }


    public void refreshFeedADView() {
        // The vendor comes from config home_block_h_ad.advendor, parsed by stoi with 1 passed as
        // its default. Without that config entry, adVendor keeps its earlier value, 2 at first.
        ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (moduleAdPositonBean != null && moduleAdPositonBean.home_block_h_ad != null) {
            adVendor = BaseTypeUtils.stoi(moduleAdPositonBean.home_block_h_ad.advendor, 1);
        }
        // Vendor 1 loads GDT block ads; any other value loads TT ads.
        if (adVendor == 1) {
            requestBlock_H_AD();
        } else {
            requestTTFeedAd();
        }
    }

    private void requestTTFeedAd() {
        mTTAdNative = TTAdManagerHolder.createAdNative(getActivity());
        String codeId = AdConfig.TT_HOME_BLOCK_H_POSID;
        // Asks for one express ad as wide as the screen, with 0 passed as the accepted height.
        final float expressViewWidth = UIsUtils.getScreenWidth();
        final float expressViewHeight = 0;
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogInfo.log("ttAD", message);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // With no ads, the previous mBlock_h_ads is kept.
                if (ads == null || ads.size() == 0) {

                    return;
                }

                // Otherwise a fresh array keyed 0..n-1 replaces it, and this fragment no longer
                // holds the earlier ad views.
                mBlock_h_ads = new SparseArray<>();

                if (ads.size() > 0) {
                    for (int i = 0; i < ads.size(); i++) {
                        TTAdManagerHolder.TTAdModel gdtAdModel = new TTAdManagerHolder.TTAdModel();
                        gdtAdModel.adview = ads.get(i);
                        mBlock_h_ads.put(i, gdtAdModel);
                        gdtAdModel.adZoneId = AdConfig.TT_HOME_BLOCK_H_POSID;
                    }
                }
            }
        });
    }

    //信息流广告
    private void requestBlock_H_AD() {
        Map<String, String> map = new HashMap<>();
        map.put("state", "request");
        map.put("adid", AdConfig.GDT_HOME_BLOCK_H_POSID);
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_block_h", map);

        // The position id comes from home_block_h_ad.newposid, or else the built-in id.
        String id = AdConfig.GDT_HOME_BLOCK_H_POSID;
        ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (moduleAdPositonBean != null && moduleAdPositonBean.home_block_h_ad != null) {
            id = moduleAdPositonBean.home_block_h_ad.newposid;
            if (StringUtils.isBlank(id))
                id = AdConfig.GDT_HOME_BLOCK_H_POSID;
        }
        String finalAdID = id;
        // Requests up to five ads.
        GDTManager.getInstance().requestGDTAd(getActivity(), id, 5, new GDTADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> data) {
                // Every load replaces mBlock_h_ads, even an empty one, using keys 0..n-1.
                mBlock_h_ads = new SparseArray<>();
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        GDTManager.GdtAdModel gdtAdModel = new GDTManager.GdtAdModel();
                        gdtAdModel.adview = data.get(i);
                        mBlock_h_ads.put(i, gdtAdModel);
                        gdtAdModel.adZoneId = AdConfig.GDT_HOME_BLOCK_H_POSID;
                    }
                }
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                Map<String, String> map = new HashMap<>();
                map.put("state", "click");
                map.put("adid", AdConfig.GDT_HOME_BLOCK_H_POSID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(), "ad_block_h", map);
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                Map<String, String> map = new HashMap<>();
                map.put("state", "exposure");
                map.put("adid", AdConfig.GDT_HOME_BLOCK_H_POSID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(), "ad_block_h", map);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
            }

            @Override
            public void onNoAD(AdError error) {
                // In debug builds, a failure puts a model at key 0 of the existing array, carrying
                // an error view with the position id, error code and message. Release builds
                // change nothing.
                if (DeviceUtils.isApkInDebug(BloomBaseApplication.getInstance())) {
                    GDTManager.GdtAdModel gdtAdModel = new GDTManager.GdtAdModel();
                    gdtAdModel.adError = error;
                    View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.error_content_layout, null);
                    TextView errorMsg = (TextView) errorView.findViewById(R.id.error_reason);
                    errorMsg.setText("posid:" + finalAdID + " adErrorCode:" + error.getErrorCode()
                            + " adErrMsg:" + error.getErrorMsg());
                    gdtAdModel.adErrorView = errorView;
                    mBlock_h_ads.put(0, gdtAdModel);
                    gdtAdModel.adZoneId = AdConfig.GDT_HOME_BLOCK_H_POSID;
                }
            }
        });
    }

    /**
     * Forwards scroll events and asks for the next page when the end of the list is reached.
     */
    private class OnFeedListScrollListener extends RecyclerView.OnScrollListener {
        OnFeedListScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Scroll-state changes go to the base class's exposure helper and, if one is set, to
            // the state listener.
            mExposeHelper.onScrollStateChanged(recyclerView, newState);
            if (mStateChangeListener != null) {
                mStateChangeListener.onScrollStateChanged(newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The GridLayoutManager set in onCreateView is a LinearLayoutManager, so this cast
            // holds.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            layoutManager.findFirstVisibleItemPosition();
            if (mStateChangeListener != null) {
                mStateChangeListener.onScrolled(lastVisibleItem);
            }

            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Loads the next page when the last item is visible and nothing is loading or
            // refreshing; for example, with 30 items, a last visible index of 29 gives 30 >= 30. A
            // list of one item never triggers a load.
            if (!isLoading && !mPullToRefreshView.isRefreshing() && lastVisibleItem + 1 >= layoutManager.getItemCount() && layoutManager.getItemCount() > 1) {
                loadMore(false);
            }
        }
    }

    /**
     * Banner pages of mixed kinds (placeholders, focus content, ad payloads), typed by the class
     * parameter T through unchecked casts.
     */
    private List<T> data_banner_list = new ArrayList<>();

    private void initFocusBanner() {
        // A new banner is created per view, so it always attaches to the current adapter.
        convenientBanner = new ConvenientBanner<String>(getContext());
        //添加占位数据
        for (int i = 0; i <= 1; i++) {
            // Two placeholder pages give the banner content before the home blocks arrive;
            // resetHomeBlockItem clears them. Each call adds two more, because the list is a
            // field.
            data_banner_list.add((T) "11");
        }
        // Each page is drawn by a new BannerImageHolderView.
        convenientBanner.setPages(
                () -> new BannerImageHolderView(getActivity())
                , data_banner_list);
        //点击事件
        convenientBanner.setOnItemClickListener((position) -> {
            // Looks up the clicked entry by position and passes it, placeholder or ad payload
            // alike, to the presenter.
            Object o = BaseTypeUtils.getElementFromList(data_banner_list, position);
            mHomePresenter.onBannerClick(o);
        });
        //设置翻页指示器图片及其方向
        convenientBanner.setPageIndicator(new int[]{R.drawable.icon_home_banner_a, R.drawable.icon_home_banner_aa});
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // Pages turn every 5000 ms.
        convenientBanner.startTurning(5000);
        convenientBanner.setManualPageable(true);//允许手动翻页
        if (null != convenientBanner.getViewPager()) {
            // Clipping is turned off on the pager and its parent so that pages can draw outside
            // the pager's bounds. The cast of the parent is guarded because it assumes a
            // RelativeLayout.
            convenientBanner.getViewPager().setClipToPadding(false);
            convenientBanner.getViewPager().setClipChildren(false);
            try {
                ((RelativeLayout) convenientBanner.getViewPager().getParent()).setClipChildren(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keeps up to three pages on each side of the current one.
            convenientBanner.getViewPager().setOffscreenPageLimit(3);
        }
        // The banner becomes the adapter's header, half the screen width tall.
        mAdapter.setHeaderView(convenientBanner);
        mAdapter.setHeaderViewHeight(UIsUtils.getScreenWidth() * 1 / 2);
    }

    public void showBanner() {
        // Sets the pages again from data_banner_list, so the banner reflects its current contents.
        convenientBanner.setPages(
                () -> new BannerImageHolderView(getActivity())
                , data_banner_list);

    }

    //焦点图广告
    private void loadFocusAD() {
        Map<String, String> map = new HashMap<>();
        map.put("state", "request");
        map.put("adid", AdConfig.GDT_HOME_FOCUS_POSID);
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_focusview", map);
        // The position id and ad count come from config home_focus_ad, with the built-in id and a
        // count of 1 as defaults.
        String posid = AdConfig.GDT_HOME_FOCUS_POSID;
        ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        int size = 1;
        if (moduleAdPositonBean != null && moduleAdPositonBean.home_focus_ad != null) {
            posid = moduleAdPositonBean.home_focus_ad.newposid;
            size = BaseTypeUtils.stoi(moduleAdPositonBean.home_focus_ad.size);
            if (StringUtils.isBlank(posid))
                posid = AdConfig.GDT_HOME_FOCUS_POSID;
        }
        mGdtFocusAdManager = new NativeUnifiedAD(mContext, posid, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> data) {
                Map<String, String> map = new HashMap<>();
                map.put("state", "success");
                map.put("adid", AdConfig.GDT_HOME_FOCUS_POSID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_focusview", map);
                // Only the first returned ad is kept, replacing any earlier one;
                // resetHomeBlockItem inserts it on the next rebuild.
                if (data != null && !data.isEmpty() && data.size() > 0) {
                    ThirdSourceBean<NativeUnifiedADData> adData = new ThirdSourceBean<>(data.get(0));
                    focusAdList.clear();
                    focusAdList.add(adData);
                }
            }

            @Override
            public void onNoAD(AdError adError) {

            }
        });
        // The load is asynchronous, so a focus ad appears only if it arrives before
        // resetHomeBlockItem runs.
        mGdtFocusAdManager.loadData(size);
    }

    /**
     * Focus ads waiting to be inserted into the banner; after any load it holds at most one entry.
     */
    private List<ThirdSourceBean> focusAdList = new ArrayList<>();
}
