/*
 * Shows an album's episodes as a paged list: a ViewPager with one tab per title in
 * mVideoListCardBean, where each tab is an ExpandRecyclerFragment that fills a grid from
 * videoListMap under its page index. generateLandscapeExpandContainerView inflates and wires the
 * landscape view once through initExpandView. refreshExpandView then picks the view for the
 * current orientation, moves to the playing video's page and lays out the tab bar. Every page
 * holds the shared loadPageDataListener, which runs requestVideoListOnExpand for the visible page.
 * The cache-then-network answer is split into pages, and the page's part goes into both
 * videoListMap and the fragment; createAdapter reads that map when a page is built.
 */
package com.quavolin.android.closureLib.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavolin.android.client.component.adapter.PageCardRecyclerAdapter;
import com.quavolin.android.client.component.fragement.LazyLoadBaseFragment;
import com.quavolin.android.client.component.view.magicindicator.CommonTabAdapter;
import com.quavolin.android.client.component.view.magicindicator.MagicIndicator;
import com.quavolin.android.client.component.view.magicindicator.ViewPagerHelper;
import com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.adapter.EpisodeExpandAdapter;
import com.quavolin.android.closureLib.adapter.EpisodePagerAdapter;
import com.quavolin.android.closureLib.controller.episode.ClosureEpisodeBaseController;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.api.BBRequest;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.bean.AlbumCardList;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.AlbumPageCard;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.constant.BBConstant;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.parser.plugin.VideoListParser;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.UIsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 列表视窗 CARD,使用翻页模式
 */
public abstract class ClosureAlbumViewPagerController extends ClosureEpisodeBaseController<VideoBean,
        ClosureEpisodeBaseController.AlbumCardViewHolder> {

    private static final String TAG = ClosureAlbumViewPagerController.class.getSimpleName();
    // 全量播放列表请求
    public static final String REQUEST_EPISODE_EVIDEO_LIST_TAG = "requestEpisodeVideolist";
    // 分页 fragment 参数中的页码 key
    private static final String EXPAND_PAGE_POSITION = "expand_page_position";
    public static final int EPISODE_PAGE_SIZE = 50;

    private static final String REQUEST_TAG_LAST_PAGE_PREVIEW = "request_tag_last_page_preview";

    protected int cardBeforePos; // 列表对应服务端的page 请求参数
    protected int cardAfterPos;  // 列表对应服务端的page 请求参数
    protected int cardTotalPage; // 总的page页数
    protected ViewPager mViewPager;
    protected MagicIndicator mTabPageIndicator;
    protected EpisodePagerAdapter mViewPagerAdapter;
    /**
     * Source of the collectionId used as the album id in requestVideoListOnExpand; while it is
     * null, no episode list is requested.
     */
    protected AlbumInfo mAlbumInfo;
    /**
     * Holds the tab titles and videoListMap, which is keyed by the page index as a decimal string
     * ("0" for the first tab). The tab count is tabTitleList.size(), and the expand adapter, the
     * fragment arguments and the network callbacks all use that same index.
     */
    protected AlbumCardList.VideoListCardBean mVideoListCardBean;
    /**
     * Network availability as last seen, taken at construction and again on each onNetChange.
     */
    private boolean lastNetStateAvailable;

    public ClosureAlbumViewPagerController(Context context, ClosurePlayer player) {
        super(context, player);
        lastNetStateAvailable = NetworkUtils.isNetworkAvailable();
    }

    @Override
    protected void setLayoutParams(AlbumPageCard albumPageCard, AlbumPageCard.AlbumPageCardBlock block,
                                   int episodeSize) {
        super.setLayoutParams(albumPageCard, block, episodeSize);
    }

    /**
     * Empty here, so the endless card keeps the base class's parameters unless a subclass
     * overrides this.
     */
    protected void setCardEndLessParams() {
    }

    /**
     * 全屏展开列表
     */
    @Override
    public View generateLandscapeExpandContainerView() {
        // Inflated and wired only on the first call. Later calls reuse the same view and its pager
        // adapter and only run refreshExpandView, which moves to the playing video's page and
        // re-lays the tab bar.
        if (landscapeContentView == null) {
            landscapeContentView = UIsUtils.inflate(mContext, R.layout.album_half_expend_viewpager_layout, null);
            initExpandView(landscapeContentView, false);
        }
        refreshExpandView(false);

        return landscapeContentView;
    }

    @Override
    public void onNetChange() {
        super.onNetChange();
        lastNetStateAvailable = NetworkUtils.isNetworkAvailable();
    }

    @Override
    public int getGridNumColumns() {
        // The episode grid is 10 columns wide in landscape and 5 in portrait.
        return UIsUtils.isLandscape() ? 10 : 5;
    }

    /**
     * Wires a freshly inflated expand layout: the pager gets one page per tab title, and the tab
     * navigator is bound to the pager. It needs mExpandFragment to be set, because the pages are
     * child fragments of it. The fragment list is built from mVideoListCardBean as it is at this
     * moment.
     */
    private void initExpandView(View parentView, final boolean isPortrait) {
        ViewPager viewPager = (ViewPager) parentView.findViewById(R.id.pager);
        MagicIndicator tabPageIndicator = (MagicIndicator) parentView.findViewById(R.id.indicator);
        if (!isPortrait) {
            // Landscape only: shifts the tab row right by the landscape expand padding. Portrait
            // keeps the layout's own padding.
            tabPageIndicator.setPadding(getLandscapeExpandviewPadding(), 0, 0, 0);
        }
        findParentCloseItemCustomView(); // 获取自定义view
        // The page fragments live in mExpandFragment's child fragment manager, so they are created
        // and destroyed together with that fragment.
        EpisodePagerAdapter adapter = new EpisodePagerAdapter(mExpandFragment.getChildFragmentManager(), generatePagerFragmentList());
        viewPager.setAdapter(adapter);


        CommonTabAdapter mAdapter = new CommonTabAdapter() {
            @Override
            public int getNavigatorWidth() {
                // Portrait tabs span the screen width; landscape tabs span the fixed landscape
                // expand panel width.
                return isPortrait ? UIsUtils.getScreenWidth() : ClosurePlayActivity.LANDSCAPE_EXPAND_CONTENT_WIDTH;
            }
        };
        mAdapter.setViewPager(viewPager);
        // Unselected tab text is dark on the portrait page and light gray on the landscape one.
        // The selected text and the indicator line both use the main purple.
        mAdapter.setNormalColor(isPortrait ? 0xff0b0b0b : 0xffcccccc);
        mAdapter.setSelectedColor(BBConstant.COLOR_MAIN_PURPLE);
        mAdapter.setIndicatorColor(BBConstant.COLOR_MAIN_PURPLE);
        mAdapter.setTextSize(UIsUtils.dipToPx(15));
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(mAdapter);
        commonNavigator.setFollowTouch(false);
        commonNavigator.setSkimOver(false);
        tabPageIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so swiping pages
        // moves the highlighted tab.
        ViewPagerHelper.bind(tabPageIndicator, viewPager);
    }

    /**
     * Refreshes the expand view of the current orientation and returns quietly if that view has
     * not been built yet. When isReloadHalfScreen is true, it drops the other orientation's cached
     * view and rebuilds the fragment list from the current data. A dropped landscape view is
     * inflated and wired again by the next generateLandscapeExpandContainerView.
     */
    void refreshExpandView(boolean isReloadHalfScreen) {
        View layoutView = UIsUtils.isLandscape(mContext) ? landscapeContentView : portraitContentView;
        if (layoutView == null) {
            return;
        }

        mViewPager = (ViewPager) layoutView.findViewById(R.id.pager);
        mTabPageIndicator = (MagicIndicator) layoutView.findViewById(R.id.indicator);
        // The adapter set in initExpandView. This cast relies on the view having gone through that
        // method.
        mViewPagerAdapter = (EpisodePagerAdapter) mViewPager.getAdapter();
        if (isReloadHalfScreen) {
            if (UIsUtils.isLandscape(mContext)) {
                portraitContentView = null;
            } else {
                landscapeContentView = null;
            }

            mViewPagerAdapter.setData(generatePagerFragmentList());
            // Setting the same adapter again, after setData, makes the pager drop the pages it
            // holds and build them from the new fragment list.
            mViewPager.setAdapter(mViewPagerAdapter);
        }

        // Example: if the playing video's page field is 2, the pager jumps to the third tab.
        int mCurrentIndex = getCurVideoPagePosition();
        mViewPager.setCurrentItem(mCurrentIndex);
        refreshTabPageIndicator();

        // refresh page
        LazyLoadBaseFragment fragment = mViewPagerAdapter.getItem(mCurrentIndex);
        // Only a page whose adapter already exists is redrawn. A page not yet created gets its
        // data later from createAdapter.
        if (fragment != null) {
            PageCardRecyclerAdapter adapter = (PageCardRecyclerAdapter) fragment.getAdapter();
            if (adapter == null) {
                return;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the tab row only when there are at least two tab titles, and moves the pager below it.
     * Example in landscape: with 3 tabs the pager gets a top margin of 78dp and a bottom margin of
     * 48dp. With 1 tab the row is hidden and the pager keeps 40dp and 30dp. In portrait with tabs,
     * only the pager's top margin (38dp) changes.
     */
    private void refreshTabPageIndicator() {
        if (mViewPager != null && mTabPageIndicator != null) {
            RelativeLayout.LayoutParams viewPagerParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            RelativeLayout.LayoutParams tabPageIndicatorParams = (RelativeLayout.LayoutParams) mTabPageIndicator.getLayoutParams();
            if (viewPagerParams == null) {
                return;
            }
            // A missing card bean counts as no tabs, so the tab row is hidden.
            if (mVideoListCardBean == null ||  mVideoListCardBean.tabTitleList.isEmpty() ||
                    mVideoListCardBean.tabTitleList.size() <= 1) {
                // hide indicator
                mTabPageIndicator.setVisibility(View.GONE);
                if (UIsUtils.isLandscape()) {
                    viewPagerParams.topMargin = UIsUtils.dipToPx(40);
                    viewPagerParams.bottomMargin = UIsUtils.dipToPx(30);
                    tabPageIndicatorParams.topMargin = UIsUtils.dipToPx(40);
                } else {
                    viewPagerParams.topMargin = 0;
                    tabPageIndicatorParams.topMargin = 0;
                }
            } else {
                // show indicator
                mTabPageIndicator.setVisibility(View.VISIBLE);
                if (UIsUtils.isLandscape()) {
                    viewPagerParams.topMargin = UIsUtils.dipToPx(78);
                    viewPagerParams.bottomMargin = UIsUtils.dipToPx(48);
                    tabPageIndicatorParams.topMargin = UIsUtils.dipToPx(40);
                } else {
                    viewPagerParams.topMargin = UIsUtils.dipToPx(38);
                }
            }
        }
    }

    /**
     * Builds one page fragment per tab title, in title order, so the i-th title labels the page
     * that shows videoListMap entry "i". With no card bean or no titles, the list is empty and the
     * pager has no pages.
     */
    List<LazyLoadBaseFragment> generatePagerFragmentList() {

        List<LazyLoadBaseFragment> mExpandFragments = new ArrayList<>();

        // 拼接pagerItem内容
        if (mVideoListCardBean == null || mVideoListCardBean.tabTitleList.isEmpty()) {
            return mExpandFragments;
        }

        for (int i = 0; i < mVideoListCardBean.tabTitleList.size(); i++) {
            String title = mVideoListCardBean.tabTitleList.get(i);
            LazyLoadBaseFragment<RecyclerView, PageCardRecyclerAdapter<VideoBean, AlbumCardViewHolder>> fragment =
                    generatePagerItemFragment(i);
            fragment.setLoadPageDataListener(loadPageDataListener);
            fragment.setTitle(title);
            mExpandFragments.add(fragment);
        }

        return mExpandFragments;
    }

    // 加载当前页的数据
    private LazyLoadBaseFragment.LoadPageDataListener loadPageDataListener = new LazyLoadBaseFragment.LoadPageDataListener() {
        @Override
        public void loadPageData() {
            // All pages share this listener, and it reads the pager's current item rather than the
            // asking fragment's own index. The page fetched is therefore the one in view, and
            // mViewPager must already be set by refreshExpandView.
            int mCurrentIndex = mViewPager.getCurrentItem();
            requestVideoListOnExpand(mCurrentIndex);
        }
    };

    /**
     * Chooses the tab to open on, checking in this order. With no playing video it returns 0. If
     * the playing video's page field is set (not -1), it returns that page. With no card bean it
     * returns 0. Otherwise it returns the position, in the map's iteration order, of the first
     * entry with videos, or 0 if every entry is empty. Example: if the first entry iterated is
     * empty and the second has videos, the result is 1; that is the iteration position, not the
     * key.
     */
    protected int getCurVideoPagePosition() {
        if (mPlayer.getFlow().mCurrentPlayingVideo == null) {
            return 0;
        }

        if (mPlayer.getFlow().mCurrentPlayingVideo.page != -1) {
            return mPlayer.getFlow().mCurrentPlayingVideo.page;
        }

        if (mVideoListCardBean == null) {
            return 0;
        }

        // 取第一个有数据的页
        int count = 0;
        for (Map.Entry<String, List<VideoBean>> entry : mVideoListCardBean.videoListMap.entrySet()) {
            if (!BaseTypeUtils.isListEmpty(entry.getValue())) {
                return count;
            }
            count++;
        }
        return 0;
    }

    /**
     * True only in the horizontal list style and while cardAfterPos is below cardTotalPage.
     * Example: cardAfterPos 3 with cardTotalPage 4 gives true; 4 with 4 gives false.
     */
    private boolean hasAfter() {  // 有后页
        return cardAfterPos < cardTotalPage && mRecyclerViewStyle == CardViewType.LIST_HORIZONTAL;
    }

    /**
     * Page 0 still counts as a previous page, because the test is >= 0. Only a negative
     * cardBeforePos, or a style other than the horizontal list, ends it.
     */
    private boolean hasBefore() { // 有前页
        return cardBeforePos >= 0 && mRecyclerViewStyle == CardViewType.LIST_HORIZONTAL;
    }

    // 请求全量播放列表按页请求
    protected void requestVideoListOnExpand(final int page) {
        // Without album info, the fragment is not even switched to its loading state.
        if (mAlbumInfo == null) {
            return;
        }
        // Fetches the whole episode list for the album; page only chooses the fragment to update
        // and the slice that goes into it.
        final LazyLoadBaseFragment fragment = mViewPagerAdapter.getItem(page);
        fragment.loading();
        // Cancels by the page-specific tag, the base tag followed by page + 1; for example, page 0
        // uses the base tag with "1" appended.
        Volley.getQueue().cancelWithTag(REQUEST_EPISODE_EVIDEO_LIST_TAG + (page + 1));
        requestStealEpisodeVideolist(mAlbumInfo.collectionId, new SimpleResponse<VideoListBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<VideoListBean> request, VideoListBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                super.onNetworkResponse(request, result, hull, state);
                // A network failure shows the error state only when the cache answer did not
                // succeed, so a page filled from cache keeps its data. A network success fills the
                // page again with the fresh answer.
                if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                    fragment.loadComplete();
                    setExpandAbsListData(fragment, result, page);
                } else {
                    // 缓存数据成功,则不提示
                    if (!request.isCacheSuccess()) {
                        fragment.loadError();
                    }
                }
                LogInfo.log("Malone", "剧集列表--请求截流剧集列表结束，state = " + state);
            }

            @Override
            public void onCacheResponse(VolleyRequest<VideoListBean> request, VideoListBean result, DataHull hull, VolleyResponse.CacheResponseState state) {
                super.onCacheResponse(request, result, hull, state);
                // Cache hits fill the page right away; the network answer, when it succeeds,
                // replaces that data.
                if (state == VolleyResponse.CacheResponseState.SUCCESS) {
                    setExpandAbsListData(fragment, result, page);
                    fragment.loadComplete();
                }
            }
        });
    }

    /**
     * On success, stores the result under the page's decimal key and runs configPreview on the
     * card bean. On failure, it tells the endless adapter that the side requested (before or
     * after) is done, passing true.
     */
    private void onRequestVideoListOnCardCallback(VideoListBean result, VolleyResponse.NetworkResponseState state, boolean requestBefore, int page) {

        if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
            LogInfo.log(TAG, "**** card  mVideoListCardBean.videoListMap.put pos:" + page);
            mVideoListCardBean.videoListMap.put(page + "", result);
            mVideoListCardBean.configPreview();
        } else {
            if (requestBefore) { // 请求失败,页码处理
                mEndLessAdapter.onDataReadyBefore(true);
            } else {
                mEndLessAdapter.onDataReadyAfter(true);
            }
        }
    }

    private void onFetchCardListSuccess(boolean requestBefore, List<VideoBean> result) {
    }

    protected void setExpandAbsListData(LazyLoadBaseFragment fragment, VideoListBean result, int page) {
        // Runs only after a pager adapter exists. mVideoListCardBean must be non-null when the
        // answer has data for this page.
        if (mViewPagerAdapter == null) {
            return;
        }
        // The answer holds all the episodes; this page keeps its own part of them. An empty part
        // leaves the existing page data and map entry untouched.
        List<VideoBean> pageList = BaseTypeUtils.isListEmpty(result) ? null
                : result.convertToListCard(result).videoListMap.get(String.valueOf(page));
        if (!BaseTypeUtils.isListEmpty(pageList)) { // 有新数据
            LogInfo.log(TAG, "------ Expand  mVideoListCardBean.videoListMap.put pos:" + page);
            // Writing the page into the shared map means a fragment built later for this index
            // starts with this data in createAdapter.
            mVideoListCardBean.videoListMap.put(String.valueOf(page), pageList);
            mVideoListCardBean.configPreview();
            fragment.setData(pageList);
        }
    }

    @Override
    public void notifyExpandDataSetChanged() {
    }

    // 生成pageItem
    protected LazyLoadBaseFragment<RecyclerView, PageCardRecyclerAdapter<VideoBean, AlbumCardViewHolder>> generatePagerItemFragment(int position) {
        // The page keeps a direct reference to this controller. Its index travels in the arguments
        // under EXPAND_PAGE_POSITION and is read back in createAdapter.
        ExpandRecyclerFragment fragment = new ExpandRecyclerFragment(this);
        Bundle bd = new Bundle();
        bd.putInt(EXPAND_PAGE_POSITION, position);
        fragment.setArguments(bd);
        return fragment;
    }

    // 每页item
    public static class ExpandRecyclerFragment extends LazyLoadBaseFragment<RecyclerView,
            PageCardRecyclerAdapter<VideoBean, AlbumCardViewHolder>> {

        /**
         * Set only by the one-argument constructor; the other methods below need it to be
         * non-null.
         */
        private ClosureAlbumViewPagerController mController;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A page that the system restores has no controller (the no-arg constructor). The
            // controller makes its pages anew, so the restored one shows nothing.
            return mController == null ? null : super.onCreateView(inflater, container, savedInstanceState);
        }

        public ExpandRecyclerFragment() {
        }

        public ExpandRecyclerFragment(ClosureAlbumViewPagerController controller) {
            mController = controller;
        }

        @Override
        public RecyclerView createContainerView() {
            // Each page is a grid made by the controller, using getGridNumColumns for its column
            // count.
            return mController.generateExpandRecyclerView(CardViewType.GRID);
        }

        @Override
        public PageCardRecyclerAdapter<VideoBean, AlbumCardViewHolder> createAdapter() {
            // Fills the page from the controller's map when the map already holds videos for this
            // index. In that case it selects the playing episode and calls setHadLoadData;
            // otherwise the adapter starts empty. Without arguments, the page index defaults to 0.
            PageCardRecyclerAdapter<VideoBean, AlbumCardViewHolder> adapter = new EpisodeExpandAdapter<>(mController);
            Bundle bundle = getArguments();

            int position = 0;
            if (bundle != null) {
                position = bundle.getInt(EXPAND_PAGE_POSITION);
            }
            // The key is the index as a string, for example "3" for the fourth tab.
            // mVideoListCardBean must be non-null here.
            List<VideoBean> videoList = mController.mVideoListCardBean.videoListMap.get("" + position);

            if (!BaseTypeUtils.isListEmpty(videoList)) {
                adapter.setList(videoList);
                int playPosition = mController.getPlayingPositionOfList(videoList);
                // getPlayingPositionOfList returns -1 when nothing in this page is playing, and
                // then no item is selected.
                if (playPosition > -1) {
                    setSelectPosition(playPosition);
                }
                setHadLoadData();
            }

            adapter.setOnItemClickListener(new PageCardRecyclerAdapter.OnItemClickListener<VideoBean>() {
                @Override
                public void onItemClick(VideoBean videoBean, int position) {
                    // The position passed on is the index within this page's list, not within the
                    // whole album.
                    mController.onClickItem(videoBean, position);
                }
            });

            return adapter;
        }
    }

    /**
     * 专辑详情-在线-全量播放-分页(横滑,竖滑)
     */
    public VolleyRequest<VideoListBean> requestStealEpisodeVideolist(String albumId, SimpleResponse simpleResponse) {
        // Served first from cache and then from the network, with the network callback requested
        // even after a cache hit. The request carries the plain base tag, and the parser is given
        // the same album id as the URL.
        return new BBRequest<>(VideoListBean.class)
                .setRequestType(VolleyRequest.RequestManner.CACHE_THEN_NETROWK)
                .setAlwaysCallbackNetworkResponse(true)
                .setUrl(ClosureApi.getInstance().getStealEpisodeVListUrl(albumId))
                .setParser(new VideoListParser(albumId))
                .setTag(REQUEST_EPISODE_EVIDEO_LIST_TAG)
                .setCallback(simpleResponse).add();
    }

    /**
     * Returns the index of the first item isPlayingVideo accepts. A null or empty list gives -1,
     * and so does a list with no playing item.
     */
    public <T extends BBBaseBean> int getPlayingPositionOfList(List<T> list) {
        if (BaseTypeUtils.isListEmpty(list)) {
            return -1;
        }
        for (int index = 0; index < list.size(); ++index) {
            if (isPlayingVideo(list.get(index))) {
                return index;
            }
        }
        return -1;
    }

}
