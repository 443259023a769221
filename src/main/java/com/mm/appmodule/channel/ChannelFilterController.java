/*
 * Drives a channel's filtered album list by requesting filter results over HTTP, requesting native
 * ads at the same time, and filling a RecyclerView adapter with rows of up to three albums with ad
 * cards spliced in. The request callbacks do not fill the list themselves; they post the parsed
 * result to mAdHandler, which waits in 500 ms steps until ad data has arrived, the ad request has
 * ended or been skipped, or the fourth attempt is reached, and only then builds rows. Paging state
 * (mPageNumber, mMaxPageNumber, mPageSize) is shared by pull-to-refresh, load-more and the request
 * callbacks, and the failure paths roll the page number back. Filter selections flow from
 * ChannelFilterView and PinnedFilterController into mCurrentSiftKYPs, which drives the requests
 * for later pages and the header text.
 */
package com.mm.appmodule.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.bean.SiftKVP;
import com.quavolin.core.bean.ThirdSourceBean;
import com.quavolin.core.bean.channel.AlbumNewList;
import com.quavolin.core.bean.channel.ChannelFilterTypes;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.env.SystemEnv;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.DeviceUtils;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.ToastUtils;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.CardBaseBean;
import com.mm.appmodule.feed.bean.ChannelFilterResultBean;
import com.mm.appmodule.feed.bean.DQFeedItem;
import com.mm.appmodule.feed.bean.DQHomeHotCard;
import com.mm.appmodule.feed.parser.ChannelFilterParser;
import com.mm.appmodule.feed.ui.adapter.ChannelListAdapter;
import com.mm.appmodule.feed.ui.widget.recyclerview.BaseQuickAdapter;
import com.mm.appmodule.widget.PullToRefreshRecyclerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.GetRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelFilterController implements ChannelFilterCallBack, PullToRefreshRecyclerView.RecyclerViewPullToRefreshListener {
    /**
     * Rows per ad block plus one; initPositionInfo derives mPageSize from it as (9 - 1) * 3 = 24,
     * which is eight rows of three albums.
     */
    private static final int AD_INSERT_PAGESIZE = 9;
    private Context mContext;
    private PullToRefreshRecyclerView mPullToRefreshView;
    private RecyclerView mRecyclerView;
    private ChannelListAdapter mAdapter;
    private ChannelCategoryBean.NavigationItem mChannel;
    /**
     * The pairs handed in by setFilterMessage. doFilterSelect appends them after the filter view's
     * own pairs, and updateSiftView passes them to the filter view.
     */
    private ArrayList<SiftKVP> mSiftKYPs = new ArrayList<>();
    /**
     * The conditions currently applied. getCurrentFilterData reads them by position for every page
     * request, and setFilterHeader turns them into the header text.
     */
    private ArrayList<SiftKVP> mCurrentSiftKYPs = new ArrayList<>();
    private FilterType mFilterType = FilterType.NORMAL;
    private ChannelFilterCatalogBean.ChannelFilterKeyBean mChannelNavigation;
    private ChannelFilterTypes mFilterConditons;
    private boolean mNeedLoading = true;
    private int mFilterCid = -1;
    /**
     * One-based page index. It is raised before a page request and lowered again when that request
     * fails.
     */
    private int mPageNumber = 1;
    /**
     * Computed only when page 1 arrives, as totalNum divided by mPageSize and rounded up.
     */
    private int mMaxPageNumber = 1;
    /**
     * Replaced by initPositionInfo during construction with the same value of 24.
     */
    private int mPageSize = 24;
    /**
     * A value of -1 means initPositionInfo has not run yet.
     */
    private int mAdposition = -1;
    private int mAdPageSize = AD_INSERT_PAGESIZE;

    private PublicLoadLayout mRoot;
    private TextView mFilterTitle;
    private RelativeLayout mRelativeLayout;
    private TextView mFilterText;
    private ChannelFilterView mFilterView;
    private boolean mIsShowingFilterView;
    private PinnedFilterController pinedController;
    /**
     * Replaced as a whole by the ad callbacks and read by mAdHandler; every ad slot the handler
     * fills uses element 0. After an earlier response has set it, it stays non-null, so later
     * pages are built without waiting.
     */
    private CopyOnWriteArrayList mGDTAdData;
    /**
     * True when the ad request was skipped because the global switch is off, or when it returned
     * no ad; either case lets mAdHandler stop waiting. onADLoaded sets it back to false.
     */
    private boolean mGetAdTimeOut = false;

    private static final int LOOPER_GET_AD = 1;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * controller, and handleMessage runs there.
     */
    private Handler mAdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOOPER_GET_AD) {
                // Builds the rows once ads exist, once the ad request has failed or been skipped,
                // or once arg1 reaches 4. Since arg1 starts at 1 and rises by one per retry, the
                // wait is at most three 500 ms delays.
                if (mGDTAdData != null || msg.arg1 == 4 || mGetAdTimeOut) {
                    mAdapter.loadMoreComplete();
                    // Default of one ad after every fourth row. The configured size overrides it,
                    // and a value of zero or less disables ads, because isInsertAd requires a
                    // positive frequency.
                    int adFrequency = 4;
                    ConfigInfoBean.ModuleAdPositonBean moduleAdConfig = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag",
                            ConfigInfoBean.ModuleAdPositonBean.class);
                    if (moduleAdConfig != null && moduleAdConfig.home_list_h_ad != null) {
                        adFrequency = BaseTypeUtils.stoi(moduleAdConfig.home_list_h_ad.size);
                    }

                    // Holds mixed items: album rows, ad rows and possibly one partner DQFeedItem,
                    // in the order the adapter will show them.
                    List albumBeanList = new ArrayList<>();
                    Serializable data = msg.getData().getSerializable("DATA");
                    if (data instanceof ChannelFilterResultBean) {
                        ChannelFilterResultBean resultBean = (ChannelFilterResultBean) data;

                        if (resultBean != null && resultBean.resultList != null && resultBean.resultList.size() > 0) {
                            // Each row shows three albums; the last row holds the one or two left
                            // over. For example, 25 results give 9 rows, the last with one album.
                            int forCount = (resultBean.resultList.size() + 2) / 3;
                            // Index of the next album to place; it is shared across all rows of
                            // this page.
                            int count = 0;
                            for (int forCout = 0; forCout < forCount; forCout++) {
                                DQHomeHotCard dqHomeHotCard = new DQHomeHotCard();
                                // Fills the row until it holds three albums or the results run
                                // out.
                                while (dqHomeHotCard.albumList.size() < 3 && count < resultBean.resultList.size()) {
                                    dqHomeHotCard.albumList.add(new ThirdSourceBean(resultBean.resultList.get(count++)));
                                }

                                albumBeanList.add(dqHomeHotCard);

                                // Row counting restarts with each message, so ad slots are per
                                // page. With frequency 4, the ads follow the 4th and 8th rows,
                                // where forCout is 3 and 7.
                                boolean isInsertAd = adFrequency > 0 && (forCout + 1) % adFrequency == 0;


                                if (isInsertAd && adFrequency > 0 && mGDTAdData != null && mGDTAdData.size() > 0) {
                                    if (albumBeanList.size() > 0) {
                                        //插入自己的广告位
                                        if (forCout + 1 == adFrequency) {
                                            ConfigInfoBean.PartnerAdBean partnerAdBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(),
                                                    "config_myselfad", ConfigInfoBean.PartnerAdBean.class);
                                            boolean showMyAd = partnerAdBean != null && partnerAdBean.isOpen == 1;
                                            if (showMyAd) {
                                                DQFeedItem dqFeedItem = new DQFeedItem();
                                                dqFeedItem.setIsBigTag(true);
                                                dqFeedItem.setPoster(partnerAdBean.icon);
                                                dqFeedItem.setJumpType("2");
                                                dqFeedItem.setJumpUrl(partnerAdBean.url);
                                                albumBeanList.add(dqFeedItem);
                                            } else {
                                                DQHomeHotCard adDQHomeHotCard = new DQHomeHotCard();
                                                // The elements are GdtAdModel instances put there by
                                                // getAdData.
                                                adDQHomeHotCard.adModel = (GDTManager.GdtAdModel) mGDTAdData.get(0);
                                                albumBeanList.add(adDQHomeHotCard);
                                            }

                                        } else {
                                            DQHomeHotCard adDQHomeHotCard = new DQHomeHotCard();
                                            adDQHomeHotCard.adModel = (GDTManager.GdtAdModel) mGDTAdData.get(0);
                                            albumBeanList.add(adDQHomeHotCard);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (data instanceof AlbumNewList) {
                        AlbumNewList listByFav = (AlbumNewList) msg.getData().getSerializable("DATA");
                        if (listByFav != null && listByFav.size() > 0) {
                            int forCount = (listByFav.size() + 2) / 3;
                            int count = 0;
                            for (int forCout = 0; forCout < forCount; forCout++) {
                                DQHomeHotCard dqHomeHotCard = new DQHomeHotCard();
                                while (dqHomeHotCard.albumList.size() < 3 && count < listByFav.size()) {
                                    dqHomeHotCard.albumList.add(new ThirdSourceBean(listByFav.get(count++)));
                                }

                                albumBeanList.add(dqHomeHotCard);

                                boolean isInsertAd = adFrequency > 0 && (forCout + 1) % adFrequency == 0;


                                if (isInsertAd && adFrequency > 0 && mGDTAdData != null && mGDTAdData.size() > 0) {
                                    if (albumBeanList.size() > 0) {
                                        DQHomeHotCard adDQHomeHotCard = new DQHomeHotCard();
                                        adDQHomeHotCard.adModel = (GDTManager.GdtAdModel) mGDTAdData.get(0);
                                        albumBeanList.add(adDQHomeHotCard);
                                    }
                                }
                            }
                        }
                    }
                    // Page 1 replaces the adapter contents and scrolls to the top; any later page
                    // is appended to what is already there.
                    if (mPageNumber == 1) {
                        mAdapter.setNewData(albumBeanList);

                        mRecyclerView.scrollToPosition(0);
                    } else {
                        Log.d("ccx", "mRecyclerView.getVerticalScrollbarPosition()=" + mRecyclerView.getVerticalScrollbarPosition());
                        mAdapter.addData(albumBeanList);
                    }
                    // On the last page, load-more is marked as ended and disabled. Every other
                    // page keeps load-more enabled.
                    if (mMaxPageNumber == mPageNumber) {
                        mAdapter.loadMoreEnd(true);
                    }
                    mAdapter.setEnableLoadMore(mPageNumber != mMaxPageNumber);
                } else {
                    // Counts the attempt and resends a copy. The Looper recycles the handled
                    // message after handleMessage returns, so the same instance cannot be queued
                    // again.
                    msg.arg1 += 1;
                    Message message = new Message();
                    message.copyFrom(msg);
                    mAdHandler.sendMessageDelayed(message, 500);
                }
            }
        }
    };

    /**
     * Only BUTTON changes behaviour here: it opens the filter panel once conditions load and lets
     * onSiftListSuccess finish the loading view and show errors.
     */
    public enum FilterType {
        NORMAL,
        MORE,
        BUTTON,
        DOLBY,
        AT
    }

    /**
     * The context must be an Activity, because getActivity casts it. item and rootView are
     * dereferenced during construction, so both must be non-null. The adapter is attached before
     * initPositionInfo sets mPageSize and before the filter views are wired.
     */
    public ChannelFilterController(Context context, PullToRefreshRecyclerView refreshView, PublicLoadLayout rootView, ChannelCategoryBean.NavigationItem item) {
        if (context == null || refreshView == null) {
            throw new NullPointerException("context or view null");
        }
        mContext = context;
        mRoot = rootView;
        this.mPullToRefreshView = refreshView;
        this.mRecyclerView = refreshView.getRefreshableView();

        this.mChannel = item;
        mAdapter = new ChannelListAdapter(getActivity());
        mAdapter.setChannelId("" + this.mChannel.id);
        mRecyclerView.setAdapter(mAdapter);
        initPositionInfo();
        initNewFilterView();
    }

    /**
     * Forwards scroll state to the pinned filter so it can pin or release the conditions bar.
     */
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (pinedController != null) {
            pinedController.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * Forwards scroll offsets to the pinned filter controller.
     */
    public void onScroll(RecyclerView recyclerView, int dx, int dy) {
        if (pinedController != null) {
            pinedController.onScroll(recyclerView, dx, dy);
        }
    }

    /**
     * Wires load-more on the adapter and pull-to-refresh on the list, and sets the pull labels
     * from string resources.
     */
    private void initNewFilterView() {
        initChannelItemFilterView();
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next page only while pages remain and the adapter holds more than
                // (mPageNumber - 1) * mPageSize items. Otherwise it completes the load-more
                // indicator without making a request.
                if (mPageNumber < mMaxPageNumber && mAdapter.getDataSize() > (mPageNumber - 1) * mPageSize) {
                    // The page is raised before the request, and the error paths lower it again.
                    mPageNumber++;
                    getCurrentFilterData(mPageNumber);
                } else {
                    mAdapter.loadMoreComplete();
                }
            }
        }, mRecyclerView);
        mPullToRefreshView.setPullToRefreshListener(this);
        mPullToRefreshView.getLoadingLayoutProxy().setReleaseLabel(BloomBaseApplication.getInstance().getBaseContext().getResources().getString(R.string.mv_ptr_release_to_refresh_label));
        mPullToRefreshView.getLoadingLayoutProxy().setRefreshingLabel(BloomBaseApplication.getInstance().getBaseContext().getResources().getString(R.string.mv_ptr_refreshing_label));
    }

    private void initChannelItemFilterView() {
        // These ids must exist in the root layout, or later calls on these views throw.
        mFilterTitle = (TextView) mRoot.findViewById(R.id.title_channelfilter_name);
        mRelativeLayout = (RelativeLayout) mRoot.findViewById(R.id.channelfilter_fragment_conditions_layout);
        mFilterText = (TextView) mRoot.findViewById(R.id.fifter_conditions_textview);

        // Tapping the conditions bar toggles the pinned filter panel.
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFilterView(true);
            }
        });

        // The filter view is created here and handed to the pinned controller; its confirm button
        // applies the selection through doFilterSelect.
        mFilterView = new ChannelFilterView(mContext);
        mFilterView.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFilterSelect();
            }
        });
        mFilterView.initCid(BaseTypeUtils.stoi(mChannel.id));
        initPinnedFilter();
        if (!TextUtils.isEmpty(mChannel.navi_name)) {
            mFilterTitle.setText(mChannel.navi_name);
        }
    }

    private void initPinnedFilter() {
        // When the pinned filter finishes loading, its current pairs become the applied
        // conditions, so later page requests and the header use them.
        pinedController = new PinnedFilterController(mContext, mRoot, mPullToRefreshView, mRecyclerView, mAdapter,
                mFilterView, mRelativeLayout, new PinnedFilterController.IPinedFilterLoadFinishListener() {
            @Override
            public void onPinnedFilterLoadFinish() {
                mCurrentSiftKYPs = mFilterView.getChannelSiftKVPs();
                setFilterHeader();
            }
        });
    }

    /**
     * Resets paging to page 1 and empties the list before requesting, so results from an earlier
     * filter are not mixed in.
     */
    public void setFilterMessage(FilterType filterType, ArrayList<SiftKVP> siftKYPs, ChannelFilterCatalogBean.ChannelFilterKeyBean item) {
        mFilterType = filterType;
        mSiftKYPs = siftKYPs;
        mChannelNavigation = item;
        mPageNumber = 1;
        mAdapter.setNewData(null);
        requestFilterList();
    }

    /*
* 请求频道筛选条件和数据
* */
    private void requestFilterList() {
        // Without a channel, nothing is requested and the loading state is left as it is.
        if (mChannel == null) return;
        String cid = mChannel.id;
        String year = "";
        String area = "";
        String subcat = "";
        // Missing navigation fields stay as empty strings. Only when a navigation item is set do
        // the incoming pairs become the applied conditions.
        if (mChannelNavigation != null) {
            if (mChannelNavigation.year != null)
                year += mChannelNavigation.year;
            if (mChannelNavigation.area != null)
                area += mChannelNavigation.area;
            if (mChannelNavigation.subCat != null)
                subcat += mChannelNavigation.subCat;
            mCurrentSiftKYPs = mSiftKYPs;
            setFilterHeader();
        }
        // Starts the ad request in parallel; mAdHandler later waits for its outcome before
        // building rows.
        getAdData();
        // Requests page "1" with size "24" using the channel id, whatever the current page number
        // is.
        GetRequest getRequest = EasyHttp.get(ClosureApi.getChannelFilterResultUrl(cid, "1", "24", year, area, subcat)).cacheMode(CacheMode.NO_CACHE);
        getRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                // On failure, a later page is rolled back and load-more ends; page 1 instead
                // empties the list and shows the data error.
                mRoot.finish();
                mPullToRefreshView.onRefreshComplete(true);
                if (mPageNumber > 1) {
                    mPageNumber--;
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.setNewData(null);
                    showDataError(true, true);
                }
            }

            @Override
            public void onSuccess(String strResult) {
                mRoot.finish();
                mPullToRefreshView.onRefreshComplete(true);
                ChannelFilterParser parser = new ChannelFilterParser();
                try {
                    ChannelFilterResultBean filterResultBean = parser.parse(parser.getBodyData(strResult));
                    if (filterResultBean != null) {
                        // Storing the conditions lets updateSiftView proceed, since it returns
                        // early while they are null.
                        mFilterConditons = filterResultBean.conditions;
                        onSiftListSuccess(filterResultBean.conditions, true);
                        // An empty result list empties the list and shows the data error. A null
                        // list throws inside the try and takes the same path through the catch.
                        if (filterResultBean.resultList.size() <= 0) {
                            mAdapter.setNewData(null);
                            showDataError(true, true);
                            return;
                        } else {
                            List<ThirdSourceBean> thirdSourceBeans = new ArrayList<>();
                            for (CardBaseBean card : filterResultBean.resultList) {
                                thirdSourceBeans.add(new ThirdSourceBean(card));
                            }
                            if (mPageNumber == 1) {
                                // Rounds up, for example a totalNum of 50 with page size 24 gives
                                // 2 plus 1, which is 3 pages.
                                mMaxPageNumber = BaseTypeUtils.stoi(filterResultBean.totalNum) / mPageSize;
                                if (BaseTypeUtils.stoi(filterResultBean.totalNum) % mPageSize != 0) {
                                    mMaxPageNumber += 1;
                                }
                                mRecyclerView.scrollToPosition(0);
                            }
                            // Hands the whole result to mAdHandler, with arg1 = 1 as the attempt
                            // counter.
                            Message message = mAdHandler.obtainMessage(LOOPER_GET_AD);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DATA", filterResultBean);
                            message.arg1 = 1;
                            message.setData(bundle);
                            message.sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is handled the same way as a request error.
                    if (mPageNumber > 1) {
                        mPageNumber--;
                        mAdapter.loadMoreEnd(true);
                    } else {
                        mAdapter.setNewData(null);
                        showDataError(true, true);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests one page for the given names. It maps the recognised category names to the codes
     * "0" to "4", sends any other name unchanged, and fixes the page size at "24". Unlike
     * requestFilterList, it does not update the stored filter conditions.
     */
    public void fetchFilerData(String category, String page, String year, String area, String subCategory) {
        // Each fetch starts a new ad request, which replaces mGDTAdData when it succeeds.
        getAdData();
        // A null category is sent as "0".
        if (category == null) {
            category = "0";
        }
        if (category.equals("全部")) {
            category = "0";
        } else if (category.equals("电影")) {
            category = "1";
        } else if (category.equals("电视剧")) {
            category = "2";
        } else if (category.equals("综艺")) {
            category = "3";
        } else if (category.equals("动漫")) {
            category = "4";
        }
        // The same name that maps the category to "0" turns year, area and subCategory into empty
        // strings.
        if (!TextUtils.isEmpty(year) && year.equals("全部")) {
            year = "";
        }
        if (!TextUtils.isEmpty(area) && area.equals("全部")) {
            area = "";
        }
        if (!TextUtils.isEmpty(subCategory) && subCategory.equals("全部")) {
            subCategory = "";
        }
        GetRequest getRequest = EasyHttp.get(ClosureApi.getChannelFilterResultUrl(category, page, "24", year, area, subCategory)).cacheMode(CacheMode.NO_CACHE);
        getRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                mRoot.finish();
                mPullToRefreshView.onRefreshComplete(true);
                if (mPageNumber > 1) {
                    mPageNumber--;
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.setNewData(null);
                    showDataError(true, true);
                }
            }

            @Override
            public void onSuccess(String strResult) {
                mRoot.finish();
                mPullToRefreshView.onRefreshComplete(true);
                ChannelFilterParser parser = new ChannelFilterParser();
                try {
                    ChannelFilterResultBean filterResultBean = parser.parse(parser.getBodyData(strResult));
                    if (filterResultBean != null) {
                        if (filterResultBean.resultList.size() <= 0) {
                            mAdapter.setNewData(null);
                            showDataError(true, true);
                            return;
                        } else {
                            List<ThirdSourceBean> thirdSourceBeans = new ArrayList<>();
                            for (CardBaseBean card : filterResultBean.resultList) {
                                thirdSourceBeans.add(new ThirdSourceBean(card));
                            }
                            if (mPageNumber == 1) {
                                mMaxPageNumber = BaseTypeUtils.stoi(filterResultBean.totalNum) / mPageSize;
                                if (BaseTypeUtils.stoi(filterResultBean.totalNum) % mPageSize != 0) {
                                    mMaxPageNumber += 1;
                                }
                                mRecyclerView.scrollToPosition(0);
                            }
                            Message message = mAdHandler.obtainMessage(LOOPER_GET_AD);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DATA", filterResultBean);
                            message.arg1 = 1;
                            message.setData(bundle);
                            message.sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    if (mPageNumber > 1) {
                        mPageNumber--;
                        mAdapter.loadMoreEnd(true);
                    } else {
                        mAdapter.setNewData(null);
                        showDataError(true, true);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /*
* 请求当前筛选下的列表数据
* */
    private void getCurrentFilterData(int pageNumber) {
        // With the network up, it fetches using the applied conditions; with it down, nothing is
        // requested.
        if (SystemEnv.isNetAvailable(this.mContext)) {
            // cid is read only when mChannelNavigation has been set by setFilterMessage, and it
            // is not used.
            String cid = mChannelNavigation != null ? mChannelNavigation.category : null;
            // Needs at least four conditions, read by position in the order area, year, subcat,
            // style. With fewer, nothing is requested and only the refresh indicator is completed.
            if (mCurrentSiftKYPs.size() > 3) {
                String area = mCurrentSiftKYPs.get(0).filterKey;
                String year = mCurrentSiftKYPs.get(1).filterKey;
                String subcat = mCurrentSiftKYPs.get(2).filterKey;
                String style = mCurrentSiftKYPs.get(3).filterKey;
                fetchFilerData(area, pageNumber + "", year, subcat, style);
            } else {
                mPullToRefreshView.onRefreshComplete(true);
            }
        } else {
            // Offline on page 1, the list is emptied and the network error is shown. On a later
            // page, load-more fails and the page is rolled back.
            if (pageNumber == 1) {
                mAdapter.setNewData(null);
                mPullToRefreshView.onRefreshComplete(true);
                mRoot.netError(false);
            } else {
                mAdapter.loadMoreFail();
                mPageNumber--;
                mPullToRefreshView.onRefreshComplete(true);
            }
        }
    }

    /*
* 展现筛选的view，动画展开
* */
    private void doFilterView(boolean isFromClick) {
        // Becomes true if it already was, or if there are incoming pairs.
        mIsShowingFilterView = mIsShowingFilterView ? true : !BaseTypeUtils.isListEmpty(mSiftKYPs);
        // A non-click call (from updateSiftView for BUTTON) only shows the view. A click toggles
        // the pinned container, and the header is refreshed when the container is being hidden.
        if (!isFromClick) {
            mFilterView.setVisibility(View.VISIBLE);
        } else {
            final boolean filterContainerVisible = pinedController.isFilterContainerVisible();
            controllFilterView(!filterContainerVisible);
            if (filterContainerVisible) {
                setFilterHeader();
            }
        }

        if (!mIsShowingFilterView) {
            if (!BaseTypeUtils.isListEmpty(mFilterView.getChannelSiftKVPs()) && mSiftKYPs != null) {
                mFilterView.getChannelSiftKVPs().addAll(mSiftKYPs);
            }
        }

        // Set after the first call, so the merge above runs at most once.
        mIsShowingFilterView = true;
    }

    public void requestDate(int position, boolean loadingmore, boolean needLoading, boolean isRefresh) {

    }

    private boolean isFilterTypeNull() {
        return mFilterConditons == null;
    }

    /**
     * Rebuilds the filter panel from the stored conditions and the incoming pairs. It does nothing
     * until the stored conditions are set.
     */
    private synchronized void updateSiftView(ChannelFilterTypes filterTypes) {
        if (isFilterTypeNull()) return;
        mFilterView.clear();
        mFilterView.setFilterData(mFilterConditons, mSiftKYPs);
        if (mFilterType == FilterType.BUTTON) {
            doFilterView(false);
        }
    }

    /*
* 按选中的筛选条件重新请求第一页数据
* */
    private void doFilterSelect() {
        // The view's pairs come first and the incoming pairs after them. At least four entries are
        // needed in total, or get() throws.
        if (!BaseTypeUtils.isListEmpty(mFilterView.getChannelSiftKVPs())) {
            // The combined list is used only for this request. Afterwards, just the view's own
            // pairs become the applied conditions for later pages and the header.
            List<SiftKVP> siftKVPs = new ArrayList<>();
            siftKVPs.addAll(mFilterView.getChannelSiftKVPs());
            if (mSiftKYPs != null) {
                siftKVPs.addAll(mSiftKYPs);
            }
            String area = siftKVPs.get(0).filterKey;
            String year = siftKVPs.get(1).filterKey;
            String subcat = siftKVPs.get(2).filterKey;
            String style = siftKVPs.get(3).filterKey;
            // A new selection always starts again from page 1.
            mPageNumber = 1;
            fetchFilerData(area, mPageNumber + "", year, subcat, style);
            mCurrentSiftKYPs = mFilterView.getChannelSiftKVPs();
            setFilterHeader();
        }
    }

    /*
*   筛选控制类动画控制方法
* */
    private void controllFilterView(boolean isShow) {
        // Shows or hides the panel through the pinned controller; the second argument is always
        // false here.
        pinedController.invokeFilterViewAnim(isShow, false);
    }

    /*
*   设置头部筛选文字
* */
    private void setFilterHeader() {
        // With no applied conditions, the conditions bar is hidden.
        if (mCurrentSiftKYPs == null) {
            mRelativeLayout.setVisibility(View.GONE);
            return;
        }
        final StringBuilder stringBuilder = new StringBuilder();
        for (SiftKVP siftKVP : mCurrentSiftKYPs) {
            // Skips null keys and keys containing the "all" label text, and joins the rest with "
            // · ".
            if (siftKVP.key != null && !siftKVP.key.contains(mContext.getString(R.string.channel_filter_all))) {
                stringBuilder.append(siftKVP.key);
                stringBuilder.append(" · ");
            }
        }
        String filterStr = new String(stringBuilder);
        // Cuts the last two characters of the trailing separator.
        if (filterStr.endsWith(" · ")) {
            filterStr = filterStr.substring(0, filterStr.length() - 2);
        }
        if (TextUtils.isEmpty(filterStr)) {
            mRelativeLayout.setVisibility(View.GONE);
        } else {
            mRelativeLayout.setVisibility(View.GONE);
            mFilterText.setText(filterStr);
        }
    }

    private void finishLoading() {
        if (mRoot != null)
            mRoot.finish();
    }

    /**
     * Does nothing when there is no root layout.
     */
    private void showDataError(boolean isRefresh, boolean isHeadShow) {
        if (mRoot == null) return;
        mRoot.dataFilterError(true, isRefresh, isHeadShow);
    }

    private void showNetError() {
        if (mRoot != null)
            mRoot.netError(false);
    }

    private void loading() {
        if (mRoot != null)
            mRoot.loading(false);
    }

    /**
     * Throws ClassCastException if the context passed to the constructor is not an Activity.
     */
    private Activity getActivity() {
        return (Activity) mContext;
    }

    /**
     * Shows a toast and returns false when there is no network.
     */
    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), R.string.load_data_no_net);
            return false;
        }
        return true;
    }

    //筛选数据请求后调用
    @Override
    public void onSiftListSuccess(ChannelFilterTypes result, boolean isNet) {
        // For BUTTON, the loading view is finished first.
        if (mFilterType == FilterType.BUTTON) {
            finishLoading();
        }
        // A null result shows an error only for BUTTON: the network error when the data came from
        // the network, and the data error otherwise. requestFilterList always passes true.
        if (result == null) {
            if (mFilterType == FilterType.BUTTON && isNet) {
                showNetError();
            } else if (mFilterType == FilterType.BUTTON && !isNet) {
                showDataError(false, true);
            }
        } else {
            updateSiftView(result);
        }

        mNeedLoading = false;
    }

    /**
     * Clears the filter lists and the filter view's children and data.
     */
    public void onDestroy() {
        if (mFilterView != null) {
            mFilterView.removeAllViews();
        }
        if (mSiftKYPs != null) {
            mSiftKYPs.clear();
        }
        if (mCurrentSiftKYPs != null) {
            mCurrentSiftKYPs.clear();
        }
        if (mFilterView != null) {
            mFilterView.clear();
        }
    }

    @Override
    public void onPullStartToRefresh(PullToRefreshRecyclerView refreshView) {
        // Ignores the pull while the view is already in MANUAL_REFRESHING state.
        if (refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
            return;
        }
        SystemClock.elapsedRealtime();
        // A pull-down reloads page 1 with the applied conditions.
        mPageNumber = 1;
        getCurrentFilterData(mPageNumber);
    }

    @Override
    public void onPullEndToRefresh(PullToRefreshRecyclerView refreshView) {
        // Uses the same guard as load-more; when the guard fails, no request is made.
        if (mPageNumber < mMaxPageNumber && mAdapter.getDataSize() > (mPageNumber - 1) * mPageSize) {
            mPageNumber++;
            getCurrentFilterData(mPageNumber);
        }
    }

    @Override
    public void onHeaderCompleteRefresh(PullToRefreshRecyclerView refreshView) {

    }

    private void getAdData() {
        Log.d("Malone", "init channelFilterController ad request");
        // With the global ad switch off, it marks the ad step as finished so mAdHandler does not
        // wait.
        if (!ConfigInfoBean.isAppGlobalAdSwitchOn()) {
            mGetAdTimeOut = true;
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("state", "request");
        map.put("adid", AdConfig.GDT_CHANNEL_FILTER_POSID);
        // Records a request event, then asks GDTManager for 5 ads at the channel filter position.
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_channel_filter", map);
        GDTManager.getInstance().requestGDTAd(getActivity(), AdConfig.GDT_CHANNEL_FILTER_POSID, 5, new GDTADListener() {
            @Override
            public void onNoAD(AdError error) {
                // Marks the ad step as finished. In debug builds it also builds a model with an
                // error view showing the position id, error code and message, which then fills the
                // ad slots.
                mGetAdTimeOut = true;
                Map<String, String> map = new HashMap<>();
                map.put("state", "fail");
                map.put("adid", AdConfig.GDT_CHANNEL_FILTER_POSID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_channellist", map);

                if (DeviceUtils.isApkInDebug(BloomBaseApplication.getInstance())) {
                    mGDTAdData = new CopyOnWriteArrayList<>();
                    GDTManager.GdtAdModel gdtAdModel = new GDTManager.GdtAdModel();
                    gdtAdModel.adError = error;
                    View errorContent = LayoutInflater.from(getActivity()).inflate(R.layout.error_content_layout, null);
                    TextView errorReason = (TextView) errorContent.findViewById(R.id.error_reason);
                    errorReason.setText("posid:" + AdConfig.GDT_CHANNEL_FILTER_POSID + " adErrorCode:" + error.getErrorCode() + " adErrMsg:" + error.getErrorMsg());
                    gdtAdModel.adErrorView = errorContent;
                    gdtAdModel.adZoneId = AdConfig.GDT_CHANNEL_FILTER_POSID;
                    mGDTAdData.add(gdtAdModel);
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> advertisements) {
                mGetAdTimeOut = false;
                // An empty ad list leaves any earlier ad data in place; otherwise each returned
                // view becomes one GdtAdModel in a new list.
                if (advertisements.size() > 0) {
                    mGDTAdData = new CopyOnWriteArrayList<>();
                    for (int i = 0; i < advertisements.size(); i++) {
                        GDTManager.GdtAdModel gdtAdModel = new GDTManager.GdtAdModel();
                        gdtAdModel.adview = advertisements.get(i);
                        gdtAdModel.adZoneId = AdConfig.GDT_CHANNEL_FILTER_POSID;
                        mGDTAdData.add(gdtAdModel);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("state", "success");
                    map.put("adid", AdConfig.GDT_CHANNEL_FILTER_POSID);
                    MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_channellist", map);
                }
            }

            @Override
            public void onADClosed(NativeExpressADView ad) {

            }

            @Override
            public void onADClicked(NativeExpressADView arg0) {
            }

            @Override
            public void onADExposure(NativeExpressADView arg0) {
            }
        });
    }

    /**
     * Runs its body only once. The first call sets the ad position to 8, the ad page size to 9 and
     * mPageSize to (9 - 1) * 3 = 24, and later calls return the stored position.
     */
    private int initPositionInfo() {
        if (mAdposition != -1) return mAdposition;
        {
            mAdposition = 8;
            mAdPageSize = AD_INSERT_PAGESIZE;
            mPageSize = (AD_INSERT_PAGESIZE - 1) * 3;
            return 8;
        }
    }

}
