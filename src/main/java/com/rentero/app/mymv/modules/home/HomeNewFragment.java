/*
 * Hosts the home screen. It inflates a load layout with search, history and download shortcuts,
 * fetches the channel category config through CategoryConfigTask, and on success builds a
 * ViewPager of channel pages with a tab indicator bound to it. On failure the load layout shows a
 * network or data error, and its refresh callback re-runs the same fetch. mIsNavigationValid
 * records a successful load: setUserVisibleHint retries the fetch while it is false, and
 * onDestroyView clears it. Visibility and hidden-state changes are passed on to the current
 * content fragment, and the last scroll position that fragment reports is kept in
 * mCurrentPosition.
 */
package com.rentero.app.mymv.modules.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.android.client.component.view.magicindicator.CommonTabAdapter;
import com.quavolin.android.client.component.view.magicindicator.MagicIndicator;
import com.quavolin.android.client.component.view.magicindicator.ViewPagerHelper;
import com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.quavolin.android.client.downloadpage.my.DownloadActivity;
import com.quavolin.android.client.playrecord.MyPlayRecordActivity;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.fragment.DQBaseFragment;
import com.rentero.app.App;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.modules.home.adapter.DQMoviePagerAdapter;
import com.rentero.app.mymv.modules.home.persenter.CategoryConfigTask;
import com.rentero.app.mymv.modules.home.view.DQInnerViewPager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 首页 Fragment
 */

public class HomeNewFragment extends DQBaseFragment implements View.OnClickListener, Observer {

    public static final String TAG = "HomeNewFragment";
    private static final String LOG_TAG = "HomeFragment";
    /**
     * Holds the most recently created instance weakly, so callers can reach it through
     * getWeakInstance without keeping it alive. It starts empty, so get() returns null until
     * onCreate has run.
     */
    private static WeakReference<HomeNewFragment> sWeakInstance = new WeakReference<>(null);
    private PublicLoadLayout mRootView;

    private DQMoviePagerAdapter mPagerAdapter;
    private com.mm.appmodule.fragment.ListBaseFragment mContentFragment;
    private DQInnerViewPager mContentViewPager;
    /**
     * True once a non-null category config has arrived; while it is false, each setUserVisibleHint
     * call starts another fetch.
     */
    private boolean mIsNavigationValid;
    private boolean mIsPendingAccountUpdate = false;
    /**
     * Starts one second in the past, so the first onPause comparison already sees elapsed time and
     * records the pause.
     */
    private long mPauseTime = System.currentTimeMillis() - 1000;

    private ChannelCategoryBean mChannelCategoryBean;

    public static WeakReference<HomeNewFragment> getWeakInstance() {
        return sWeakInstance;
    }

    public static HomeNewFragment newInstance() {
        return new HomeNewFragment();
    }

    private boolean isScrollToTopDisplayed = false;

    private int mCurrentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaced on every onCreate, so the weak reference follows the newest instance.
        sWeakInstance = new WeakReference<>(this);
        Log.d(LOG_TAG, "lifecycle,onCreate...");
        onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d(LOG_TAG, "lifecycle,onViewStateRestored...");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(LOG_TAG, "lifecycle,onSaveInstanceState...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        Log.d(LOG_TAG, "lifecycle,onContextCreateView...");
        // Inflated against the application context; the clicks below start activities through the
        // fragment's host.
        mRootView = PublicLoadLayout.createPage(BloomBaseApplication.getInstance(), R.layout.mv_fragment_home,true);

        // Switches the host's bottom tab to index 2 only when the host is MainActivity; with any
        // other host the tap does nothing.
        mRootView.findViewById(R.id.viewSearch).setOnClickListener((view) -> {
            if(getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).changeTab(2);
            }
        });

        // The history and download icons each open their own activity through this fragment.
        ImageView ivHistory = (ImageView) mRootView.findViewById(R.id.bm_iv_history);
        ivHistory.setOnClickListener((view) -> {
            Intent intent = new Intent(BloomBaseApplication.getInstance(), MyPlayRecordActivity.class);
            startActivity(intent);
        });
        ImageView rightImg =  mRootView.findViewById(R.id.navigation_right2);

        rightImg.setOnClickListener((view) -> {
            Intent intent = new Intent(BloomBaseApplication.getInstance(), DownloadActivity.class);
            startActivity(intent);
        });

        mContentViewPager = (DQInnerViewPager) mRootView.findViewById(R.id.bm_content_viewpager);
        // The fetch starts as soon as the view exists, and the refresh callback re-runs the same
        // request when the user retries from an error state.
        this.getCategoryConfig();
        mRootView.setRefreshData(new PublicLoadLayout.RefreshData() {
            @Override
            public void refreshData() {
                getCategoryConfig();
            }
        });
        return mRootView;
    }

    /**
     * Requests the config asynchronously. The callback either builds the pager and finishes the
     * load layout, or switches the layout to an error state.
     */
    private void getCategoryConfig() {
        CategoryConfigTask.getInstance()
            .getCategoryConfig(getContext(),
                new CategoryConfigTask.CategoryConfigCallback() {

                    @Override
                    public void onDataResponse(ChannelCategoryBean channelCategoryBean) {
                        // A null result is ignored, so the layout keeps its current state and
                        // mIsNavigationValid does not change.
                        if (channelCategoryBean != null) {
                            mChannelCategoryBean = channelCategoryBean;
                            mIsNavigationValid = true;
                            initViewPager(mChannelCategoryBean);
                            mRootView.finish();
                        }
                    }

                    @Override
                    public void onDataError(VolleyResponse.NetworkResponseState state) {
                        // Only NETWORK_ERROR shows the network error view; every other state is
                        // treated as a data error.
                        if (state == VolleyResponse.NetworkResponseState.NETWORK_ERROR) {
                            mRootView.netError(false);
                        } else {
                            mRootView.dataError(false);
                        }
                    }
                });
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    public void onDestroyView() {
        Log.d(LOG_TAG, "lifecycle,onDestroyView...");
        super.onDestroyView();
        HomeNewFragment.this.hasResume = false;
        // Cleared so that, once the view is recreated, the next setUserVisibleHint fetches the
        // config again.
        mIsNavigationValid = false;
        HomeNewFragment.sPosition = 0;
        // Drops every observer registered on the inherited sPageSelectObservable along with the
        // view.
        sPageSelectObservable.deleteObservers();
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, "lifecycle,onResume...");
        super.onResume();
        // Reports the page to Umeng analytics: a resume, plus a page_expose_global event whose
        // page_name is the runtime class's simple name, HomeNewFragment for this class.
        MobclickAgent.onResume(getContext());
        Map<String, String> map = new HashMap<>();
        map.put("page_name", getClass().getSimpleName());
        MobclickAgent.onEvent(getContext(), "page_expose_global", map);

        if (mIsPendingAccountUpdate) {
            mIsPendingAccountUpdate = false;
        }
    }

    public void toggleFastScrollToTop(boolean toggle) {
        // Only records the new state; a call with the value already held returns early.
        if (isScrollToTopDisplayed == toggle) {
            return;
        }
        isScrollToTopDisplayed = toggle;
    }

    @Override
    public void onPause() {
        Log.d(LOG_TAG, "lifecycle,onPause...");
        super.onPause();
        // Holds whenever the clock has moved forward since the last recorded pause, so mPauseTime
        // tracks the latest pause.
        if (System.currentTimeMillis() - mPauseTime > 0) {
            mPauseTime = System.currentTimeMillis();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(LOG_TAG, "lifecycle,setUserVisibleHint...");

        // Passed on only while the content fragment has a fragment manager; before the pager is
        // built the field is null and nothing is passed on.
        if (mContentFragment != null && mContentFragment.getFragmentManager() != null) {
            mContentFragment.setUserVisibleHint(isVisibleToUser);
        }

        // Retries the config fetch on every visibility change until a load has succeeded.
        if (!mIsNavigationValid) {
            getCategoryConfig();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(LOG_TAG, "lifecycle,onHiddenChanged...");
        if (mContentFragment != null) {
            mContentFragment.onHiddenChanged(hidden);
        }
    }

    /**
     * 初始化ViewPager适配器
     * @param categoryItemList 频道分类数据
     */
    private void initViewPager(ChannelCategoryBean categoryItemList) {
        Log.d("Malone", "categoryItemList  = " + categoryItemList + "  size =" + categoryItemList.navigationList.size());

        // On a reload the pager already has an adapter, so its old child views are removed before
        // the new adapter is installed.
        if (mPagerAdapter != null) {
            mContentViewPager.removeAllViews();
            mContentViewPager.removeAllViewsInLayout();
        }
        //填充布局
        mPagerAdapter = new DQMoviePagerAdapter(getChildFragmentManager(), mChannelCategoryBean);
        // The adapter is given the child fragment manager, so the channel pages are managed by
        // this fragment rather than by the activity.
        mContentViewPager.setAdapter(mPagerAdapter);

        // Takes the fragment for the current page from the adapter and attaches the scroll
        // listener, which feeds mCurrentPosition.
        mContentFragment= (com.mm.appmodule.fragment.ListBaseFragment) mPagerAdapter.getItem(mContentViewPager.getCurrentItem());
        mContentFragment.attachShowStateChangeListener(mStateChangeListener);
        // Every build starts on the first channel, which is the page the adapter flags to show the
        // navigation block.
        mContentViewPager.setCurrentItem(0);

        CommonTabAdapter  commonTabAdapter = new CommonTabAdapter() {
            @Override
            public int getNavigatorWidth() {
                // The tab strip spans the screen width less 5 dp. For example, a 1080 px screen at
                // 3x density gives 1080 - 15 = 1065 px.
                return UIsUtils.getScreenWidth() - UIsUtils.dipToPx(5);
            }
        };
        commonTabAdapter.setViewPager(mContentViewPager);
        commonTabAdapter.setNormalColor(ContextCompat.getColor(App.getInstance(), R.color.white));
        commonTabAdapter.setSelectedColor(ContextCompat.getColor(App.getInstance(), R.color.bb_color_ffe1428c));
        commonTabAdapter.setFixPaddingMode(true);
        commonTabAdapter.setTextSize(UIsUtils.dipToPx(15));
        commonTabAdapter.setTextStyle(Typeface.BOLD);


        MagicIndicator magicIndicator = (MagicIndicator) mRootView.findViewById(R.id.mv_tabs_container);
        CommonNavigator commonNavigator = new CommonNavigator(BloomBaseApplication.getInstance());
        commonNavigator.setAdapter(commonTabAdapter);
        // Tabs neither follow finger drags nor skim over, and the strip is centered.
        commonNavigator.setFollowTouch(false);
        commonNavigator.setSkimOver(false);
        commonNavigator.setCenter(true);
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step with the pager's scrolling and page changes.
        ViewPagerHelper.bind(magicIndicator,mContentViewPager);
    }

    /**
     * Created along with the fragment and reused for every rebuilt pager. It ignores scroll-state
     * changes and only stores the last visible position.
     */
    private final com.mm.appmodule.fragment.ListBaseFragment.ShowStateChangeListener mStateChangeListener = new com.mm.appmodule.fragment.ListBaseFragment.ShowStateChangeListener() {

        @Override
        public void onScrollStateChanged(int state) {
        }

        @Override
        public void onScrolled(int position) {
            mCurrentPosition = position;
        }

    };



    /**
     * Moves the pager to the page whose categoryEn equals channel. The index matches because the
     * adapter builds one page per categoryList entry: for entries rec, movie and tv and the
     * channel movie, the loop stops at i = 1 and shows the second page. It reads
     * mChannelCategoryBean, so a config load must have completed first.
     */
    public void navigateToChannel(String channel) {
        final List<ChannelCategoryBean.CategoryItem> channelCategoryBeanList = mChannelCategoryBean.categoryList;
        // A blank channel or an empty list returns at once; a name with no match leaves the
        // current page unchanged.
        if (BaseTypeUtils.isListEmpty(channelCategoryBeanList) || StringUtils.isBlank(channel)) {
            return;
        }

        final int itemCount = channelCategoryBeanList.size();
        for (int i = 0; i < itemCount; i++) {
            if (channel.contentEquals(channelCategoryBeanList.get(i).categoryEn)) {
                mContentViewPager.setCurrentItem(i);
                return;
            }
        }


    }

    private boolean hasResume = false;
}
