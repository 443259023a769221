/*
 * Drives a half-screen episode card that has two views: a collapsed horizontal list that grows
 * page by page at either end, and an expanded ViewPager with one tab and one lazily loaded
 * recycler page per tab title. Both views read episode lists from mVideoListCardBean.videoListMap,
 * keyed by the page index as a string. setExpandAbsListData and onRequestVideoListOnCardCallback
 * write new pages into that map. cardBeforePos and cardAfterPos are cursors that move outward as
 * the collapsed list grows, and hasBefore/hasAfter are derived from them. The portrait and
 * landscape expanded views are each inflated once and cached, and refreshExpandView rebinds the
 * shared pager fields to the one for the current orientation.
 */
package com.quavolin.android.closureLib.half.detail.controller;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavolin.android.client.component.adapter.EndlessRecyclerViewAdapter;
import com.quavolin.android.client.component.adapter.PageCardRecyclerAdapterNew;
import com.quavolin.android.client.component.fragement.LazyLoadBaseFragment;
import com.quavolin.android.client.component.messagemodel.PlayRecordConfig;
import com.quavolin.android.client.component.view.magicindicator.CommonTabAdapter;
import com.quavolin.android.client.component.view.magicindicator.MagicIndicator;
import com.quavolin.android.client.component.view.magicindicator.ViewPagerHelper;
import com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.detail.adapter.AlbumHalfExpandAdapterNew;
import com.quavolin.android.closureLib.half.detail.adapter.AlbumHalfPagerAdapter;
import com.quavolin.android.closureLib.half.detail.fragment.ThirdVideoDetailFragment;
import com.quavolin.core.bean.AlbumCardList;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.constant.BBConstant;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.UIsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AlbumHalfViewPagerControllerNew
    extends AlbumHalfBaseControllerNew<VideoBean, AlbumHalfBaseControllerNew.AlbumCardViewHolder>
    implements EndlessRecyclerViewAdapter.RequestToLoadMoreListener {

    /**
     * Logs from this class appear under the base class's simple name, not this class's.
     */
    private static final String TAG = AlbumHalfBaseControllerNew.class.getSimpleName();

    public static final String REQUEST_EPISODE_EVIDEO_LIST_TAG = "AlbumHalfViewPagerControllerNewRequestEpisodeVideolist";

    // ViewPager翻页显示剧集tab item
    protected ViewPager mViewPager;
    /**
     * These three fields hold the pager, indicator and adapter of whichever expanded view
     * refreshExpandView last bound; initExpandView uses locals and never sets them.
     */
    protected MagicIndicator mTabPageIndicator;
    protected AlbumHalfPagerAdapter mViewPagerAdapter;

    // close剧集card信息
    protected AlbumCardList.VideoListCardBean mVideoListCardBean;
    /**
     * requestVideoListOnExpand does nothing while this is null.
     */
    public AlbumInfo mAlbumInfo;
    protected int cardTotalPage; // card剧集总页码
    /**
     * Next page to add after the list. hasAfter holds while it is below cardTotalPage, and each
     * appended page increments it, so with a total of 6 and a value of 5 one more append leaves it
     * at 6 and stops after-paging.
     */
    protected int cardAfterPos; // card剧集循环查找后一页的页码
    /**
     * Next page to add before the list. hasBefore holds while it is zero or more, and each
     * inserted page decrements it, so after page 0 is inserted it becomes -1 and before-paging
     * stops.
     */
    protected int cardBeforePos; // card剧集循环查找前一页的页码

    // 展开视频翻页显示剧集,一页default 50条数据
    public static final int EPISODE_PAGE_SIZE = 50;

    public AlbumHalfViewPagerControllerNew(Context context, ThirdVideoDetailFragment halfFragment) {
        super(context, halfFragment);
    }

    @Override
    public void initEndless() {
        // Applies the before/after paging flags to the endless adapter and registers this
        // controller for load-more callbacks.
        setCardEndLessParams();
    }

    @Override
    public View generatePortraitExpandContainerView() {
        // Inflated only on first use; later calls reuse the cached view and only re-run
        // refreshExpandView(false), which reselects the current page without rebuilding the pages.
        if (portraitContentView == null) {
            portraitContentView = UIsUtils.inflate(mContext, R.layout.album_half_expend_viewpager_layout, null);
            initExpandView(portraitContentView, true);
        }
        refreshExpandView(false);
        return portraitContentView;
    }

    @Override
    public View generateLandscapeExpandContainerView() {
        // Same caching as the portrait view, but initExpandView pads the indicator and caps the
        // navigator width.
        if (landscapeContentView == null) {
            landscapeContentView = UIsUtils.inflate(mContext, R.layout.album_half_expend_viewpager_layout, null);
            initExpandView(landscapeContentView, false);
        }
        refreshExpandView(false);
        return landscapeContentView;
    }

    @Override
    protected void configHeaderMore() {
        if (mHeadMore == null) {
            return;
        }
        mHeadMore.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAfterLoadMoreRequested() {
        LogInfo.log(TAG, "半屏card剧集请求后一页 pageNum: " + cardAfterPos);
        // The later page is served only from the in-memory map; see requestVideoListOnClose.
        requestVideoListOnClose(false);
    }

    @Override
    public void onBeforeLoadMoreRequested() {
        LogInfo.log(TAG, "半屏card剧集请求前一页 pageNum: " + cardBeforePos);
        requestVideoListOnClose(true);
    }

    /**
     * Captured when the controller is constructed, so the first onNetChange compares against the
     * state at that moment.
     */
    private boolean lastNetStateAvailable = NetworkUtils.isNetworkAvailable();

    @Override
    public void onNetChange() {
        super.onNetChange();
        boolean currentAvailable = NetworkUtils.isNetworkAvailable();
        // The collapsed adapter is refreshed only when the network goes from unavailable to
        // available; repeated "available" events do not refresh it again.
        if (currentAvailable && !lastNetStateAvailable) {
            notifyCloseAdapterSetChanged();
        }
        lastNetStateAvailable = currentAvailable;
    }

    ///////////////////////////////////////////////////////////////////////////
    // model builder
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int getGridNumColumns(){
        // Expanded grid uses 10 columns in landscape and 5 in portrait.
        return UIsUtils.isLandscape() ? 10 : 5;
    }

    @Override
    public void notifyExpandDataSetChanged() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // 展开剧集card ViewPager设置
    ///////////////////////////////////////////////////////////////////////////

    private void initExpandView(View contentView, final boolean portrait) {
        // Builds a fresh pager adapter from generatePagerFragmentList for this content view. The
        // local mTabPageIndicator shadows the field of the same name.
        ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.pager);
        MagicIndicator mTabPageIndicator = (MagicIndicator) contentView.findViewById(R.id.indicator);
        if (!portrait) {
            mTabPageIndicator.setPadding(getLandscapeExpandviewPadding(), 0, 0, 0);
        }

        findParentCloseItemCustomView();
        // Pages are hosted by the expand fragment's child fragment manager.
        AlbumHalfPagerAdapter mViewPagerAdapter = new AlbumHalfPagerAdapter(mHalfFragment.getExpandFragment().getChildFragmentManager(), generatePagerFragmentList());
        viewPager.setAdapter(mViewPagerAdapter);
        // Landscape tab width is the smaller of the largest screen dimension and 424dp; for
        // example, at 3x density 424dp is 1272px, so a 2000px screen gives 1272. Portrait uses the
        // full screen width.
        final int actualWidth = UIsUtils.getMaxScreen() < UIsUtils.dipToPx(424) ? UIsUtils.getMaxScreen() : UIsUtils.dipToPx(424);
        CommonTabAdapter commonTabAdapter = new CommonTabAdapter() {
            @Override
            public int getNavigatorWidth() {
                return portrait ? UIsUtils.getScreenWidth() : actualWidth;
            }
        };
        commonTabAdapter.setViewPager(viewPager);
        // Unselected tab text is dark in portrait and light in landscape; the selected text and
        // the indicator both use the main purple.
        commonTabAdapter.setNormalColor(portrait ? 0xff0b0b0b : 0xffcccccc);
        commonTabAdapter.setSelectedColor(BBConstant.COLOR_MAIN_PURPLE);
        commonTabAdapter.setIndicatorColor(BBConstant.COLOR_MAIN_PURPLE);
        commonTabAdapter.setTextSize(UIsUtils.dipToPx(15));
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(commonTabAdapter);
        commonNavigator.setFollowTouch(false);
        commonNavigator.setSkimOver(false);
        mTabPageIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager so page changes move the selected tab.
        ViewPagerHelper.bind(mTabPageIndicator, viewPager);

    }

    /**
     * With reloadHalfScreen true, it drops the cached view of the other orientation so that view
     * is re-inflated on its next use. It then rebuilds the pages from the current card bean and
     * re-sets the adapter so the pager recreates them.
     */
    void refreshExpandView(boolean reloadHalfScreen) {

        // 根据当前横竖屏状态,获取对应ContentView View
        View expandView;
        if (UIsUtils.isLandscape(mContext)) {
            expandView = landscapeContentView;

        } else {
            expandView = portraitContentView;
        }
        // Nothing to refresh before the view for this orientation exists, or while the expand
        // fragment is not attached to an activity.
        if (expandView == null || mHalfFragment.getExpandFragment().getActivity() == null) {
            return;
        }
        mViewPager = (ViewPager) expandView.findViewById(R.id.pager);
        mTabPageIndicator = (MagicIndicator) expandView.findViewById(R.id.indicator);
        // The adapter was attached by initExpandView, so the cast holds.
        mViewPagerAdapter = (AlbumHalfPagerAdapter) mViewPager.getAdapter();
        if (reloadHalfScreen) {
            if (UIsUtils.isLandscape(mContext)) {
                portraitContentView = null;
            } else {
                landscapeContentView = null;
            }
            mViewPagerAdapter.setData(generatePagerFragmentList());
            mViewPager.setAdapter(mViewPagerAdapter);
        }

        // Selects the page of the playing video, lays out the tabs, and then asks that page's
        // adapter to redraw so played and playing marks update.
        int position = getCurVideoPagePosition();
        mViewPager.setCurrentItem(position);
        refreshTabPageIndicator();

        LazyLoadBaseFragment lazyLoadFragment = mViewPagerAdapter.getItem(position);
        if (lazyLoadFragment != null) {
            PageCardRecyclerAdapterNew adapter = (PageCardRecyclerAdapterNew) lazyLoadFragment.getAdapter();
            if (adapter == null) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

    }

    private void refreshTabPageIndicator() {
        if (mViewPager == null || mTabPageIndicator == null) {
            return;
        }

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) mTabPageIndicator.getLayoutParams();

        // tabParams is used below without its own null check.
        if (rlParams == null) {
            return;
        }


        // Tabs are hidden when there is no card bean or at most one title, since a single page
        // needs no tab strip.
        boolean hideTabIndicator = mVideoListCardBean == null ||
            mVideoListCardBean.tabTitleList.isEmpty() ||
            mVideoListCardBean.tabTitleList.size() <= 1;

        if (hideTabIndicator) {
            mTabPageIndicator.setVisibility(View.GONE);
            if (UIsUtils.isLandscape()) {
                // In landscape without tabs the pager sits 40dp from the top; with tabs it moves
                // to 78dp, leaving room below the indicator, which stays at 40dp.
                rlParams.topMargin = UIsUtils.dipToPx(40);
                rlParams.bottomMargin = UIsUtils.dipToPx(30);
                tabParams.topMargin = UIsUtils.dipToPx(40);

            } else {
                rlParams.topMargin = 0;
                tabParams.topMargin = 0;
            }
        } else {
            mTabPageIndicator.setVisibility(View.VISIBLE);
            if (UIsUtils.isLandscape()) {
                rlParams.topMargin = UIsUtils.dipToPx(78);
                rlParams.bottomMargin = UIsUtils.dipToPx(48);
                tabParams.topMargin = UIsUtils.dipToPx(40);

            } else {
                rlParams.topMargin = UIsUtils.dipToPx(38);
            }
        }
    }


    private boolean isPeriods() {
        return false;
    }

    /**
     * Page i is matched to the map key String.valueOf(i). A Lebox fragment gets a single page 0
     * with no title and no load listener; without a card bean or titles the list is empty.
     */
    List<LazyLoadBaseFragment> generatePagerFragmentList() {
        List<LazyLoadBaseFragment> fragmentList = new ArrayList<>();

        if (mHalfFragment.isLebox()) {

            LazyLoadBaseFragment<RecyclerView, PageCardRecyclerAdapterNew<VideoBean, AlbumHalfBaseControllerNew.AlbumCardViewHolder>> fragment = generatePagerItemFragment(0);
            fragmentList.add(fragment);

        } else if (mVideoListCardBean != null && !mVideoListCardBean.tabTitleList.isEmpty()) {
            for (int i = 0; i < mVideoListCardBean.tabTitleList.size(); i++) {
                String title = mVideoListCardBean.tabTitleList.get(i);
                LazyLoadBaseFragment<RecyclerView, PageCardRecyclerAdapterNew<VideoBean, AlbumHalfBaseControllerNew.AlbumCardViewHolder>> fragment = generatePagerItemFragment(i);
                // This listener is how a page whose list was not cached asks the controller for
                // its data.
                fragment.setLoadPageDataListener(loadPageDataListener);
                fragment.setTitle(title);
                fragmentList.add(fragment);
            }
        }
        return fragmentList;
    }

    /**
     * @return card剧集默认显示位置
     */
    protected int getCurVideoPagePosition() {
        // Uses the page number stored on the playing video unless it is -1. Otherwise it takes the
        // index of the first non-empty entry in the map's iteration order; for example, if the
        // first entry is empty and the second has videos, the result is 1. With no playing video
        // the result is 0.
        int position = 0;
        if (mHalfFragment.getCurrPlayingVideo() != null) {
            int page = mHalfFragment.getCurrPlayingVideo().page;
            if(page!=-1){
                position = page;
            } else if (mVideoListCardBean != null) {
                int i = 0;
                for (Map.Entry<String, List<VideoBean>> item : mVideoListCardBean.videoListMap.entrySet()) {
                    if (!BaseTypeUtils.isListEmpty(item.getValue())) {
                        position = i;
                        break;
                    }
                    i ++;
                }
            }
        }

        return position;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 收起card剧集加载更多设置
    ///////////////////////////////////////////////////////////////////////////

    protected void setCardEndLessParams() {
        // Both the card bean and the endless adapter must exist before flags can be applied.
        if (mVideoListCardBean == null || mEndLessAdapter == null) {
            return;
        }
        mEndLessAdapter.setKeepOnAppendingBefore(hasBefore());
        mEndLessAdapter.setKeepOnAppendingAfter(hasAfter());
        mEndLessAdapter.setRequestToLoadMoreListener(this);
    }

    private boolean hasAfter() {
        // Paging in either direction applies only to the horizontal list style.
        return cardAfterPos < cardTotalPage && mRecyclerViewStyle == CardViewType.LIST_HORIZONTAL;
    }

    private boolean hasBefore() {
        return cardBeforePos >= 0 && mRecyclerViewStyle == CardViewType.LIST_HORIZONTAL;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 展开card剧集数据加载
    ///////////////////////////////////////////////////////////////////////////

    protected void requestVideoListOnExpand(final int currPagePosition) {
        if (mAlbumInfo == null) {
            return;
        }
        LazyLoadBaseFragment lazyLoadBaseFragment = mViewPagerAdapter.getItem(currPagePosition);
        // The page shows loading first. When the map has no list for that page, loadComplete is
        // not called here.
        lazyLoadBaseFragment.loading();
        List list = BaseTypeUtils.getElementFromMap(mVideoListCardBean.videoListMap, String.valueOf(currPagePosition));
        if (!BaseTypeUtils.isListEmpty(list)) {
            lazyLoadBaseFragment.loadComplete();
            mVideoListCardBean.configPreview();
            lazyLoadBaseFragment.setData(list);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // 收起card剧集翻页加载数据
    ///////////////////////////////////////////////////////////////////////////

    protected void requestVideoListOnClose(final boolean before) {
        // The map key is the cursor for the requested direction, as a decimal string.
        String nextPage = before ? cardBeforePos + "" : cardAfterPos + "";

        List<VideoBean> videoBeanList = BaseTypeUtils.getElementFromMap(mVideoListCardBean.videoListMap, nextPage);
        // A missing or empty page appends nothing, leaves both cursors unchanged, and sends
        // nothing to the endless adapter.
        if (!BaseTypeUtils.isListEmpty(videoBeanList)) {
            LogInfo.log(TAG, "--------  半屏card剧集请求到内存数据 ---------- cardAfterPos : " + cardAfterPos);
            onFetchCardListSuccess(before, videoBeanList);
        }

    }

    /**
     * 半屏card剧集数据请求返回处理
     */
    private void onRequestVideoListOnCardCallback(VideoListBean videoListBean, VolleyResponse.NetworkResponseState rsp_state, boolean before, int position) {

        // On failure the endless adapter is told with true, so paging in that direction stays
        // enabled for another attempt. On success the page is cached under its position before it
        // is shown.
        if (rsp_state != VolleyResponse.NetworkResponseState.SUCCESS) {
            if (before) {
                mEndLessAdapter.onDataReadyBefore(true);
            } else {
                mEndLessAdapter.onDataReadyAfter(true);
            }
            return;
        }

        LogInfo.log(TAG, "**** card  mVideoListCardBean.videoListMap.put pos:" + position);
        mVideoListCardBean.videoListMap.put(position + "", videoListBean);
        mVideoListCardBean.configPreview();
        onFetchCardListSuccess(before, videoListBean);

    }

    /**
     * Inserting at the front moves the before-cursor down, and appending moves the after-cursor
     * up. Each branch then passes the recomputed hasBefore/hasAfter to the endless adapter. For
     * example, with cardAfterPos 4 and cardTotalPage 5, an append sets it to 5 and reports false.
     */
    protected void onFetchCardListSuccess(boolean before, List<VideoBean> videoBeanList) {
        if (before) {
            mCloseCardAdapter.insertItems(videoBeanList);
            cardBeforePos--;
            mEndLessAdapter.onDataReadyBefore(hasBefore());
        } else {
            mCloseCardAdapter.appendItems(videoBeanList);
            cardAfterPos++;
            mEndLessAdapter.onDataReadyAfter(hasAfter());
        }
        updateHeadMoreVisibility();
    }

    protected void setExpandAbsListData(final LazyLoadBaseFragment lazyLoadBaseFragment, final VideoListBean videoBeanList, int pagePosition) {
        // An empty list is ignored, so the map keeps any earlier data for that page.
        if (mViewPagerAdapter == null || BaseTypeUtils.isListEmpty(videoBeanList)) {
            return;
        }
        LogInfo.log(TAG, "------ Expand  mVideoListCardBean.videoListMap.put pos:" + pagePosition);
        // Caching here lets the collapsed list and later recreated pages reuse this page without
        // loading it again.
        mVideoListCardBean.videoListMap.put(String.valueOf(pagePosition), videoBeanList);
        mVideoListCardBean.configPreview();
        lazyLoadBaseFragment.setData(videoBeanList);
    }

    public boolean hasPlayed(BBBaseBean model) {
        if (model == null) return false;
        if (model instanceof VideoBean) {
            // Asks the message bus for the play record of the video's collection and compares its
            // episode with this video's getEpisode(). With no valid record, curPlayEpisodeId stays
            // empty.
            BBResponseMessage message = GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_PLAY_RECORD_GET_TRACE,new PlayRecordConfig.PlayRecordFetch(((VideoBean) model).collectionid,false)));
            String curPlayEpisodeId = "";
            if (BBResponseMessage.checkResponseMessageValidity(message, PlayRecord.class)){
                PlayRecord record = (PlayRecord) message.getData();
                if(record!=null){
                    curPlayEpisodeId = record.episode;
                }
            }
            // A video with an empty episode field is never counted as played. AlbumInfo and any
            // other type also yield false.
            if (BaseTypeUtils.isEmptyString(((VideoBean) model).episode)) {
                return false;
            }
            return (((VideoBean) model).getEpisode().equals(curPlayEpisodeId));
        } else if (model instanceof AlbumInfo) {
        }
        return false;
    }

    public boolean isPlayingVideo(BBBaseBean data) {
        if (data == null) return false;
        VideoBean currentVideo = mHalfFragment.getCurrPlayingVideo();
        if (currentVideo == null) return false;
        if (data instanceof VideoBean) {
            // Identity is decided by VideoBean.isSameVideo against the video the half fragment is
            // currently playing.
            return ((VideoBean) data).isSameVideo(currentVideo);
        } else if (data instanceof AlbumInfo) {
            return false;
        }
        return false;
    }

    /**
     * One page of the expanded pager. It reads its page index from its arguments and fills its
     * adapter from the controller's map when the adapter is created.
     */
    public static class ExpandRecyclerFragment extends LazyLoadBaseFragment<RecyclerView, PageCardRecyclerAdapterNew<VideoBean, AlbumCardViewHolder>> {

        private static final String EXPAND_PAGE_POSITION = "expand_page_position";

        private AlbumHalfViewPagerControllerNew mController;
        private ThirdVideoDetailFragment mHalfFragment;

        @Override
        public RecyclerView createContainerView() {
            // Grid or vertical list, as the controller decides for the expanded view.
            return mController.generateExpandRecyclerView(mController.isGridOnExpand() ? CardViewType.GRID : CardViewType.LIST_VERTICAL);
        }

        @Override
        public PageCardRecyclerAdapterNew<VideoBean, AlbumCardViewHolder> createAdapter() {
            AlbumHalfExpandAdapterNew adapter = new AlbumHalfExpandAdapterNew<>(mController);
            Bundle arguments = getArguments();
            // Without arguments the page falls back to index 0.
            int position = 0;
            if (arguments != null) {
                position = arguments.getInt(EXPAND_PAGE_POSITION);
            }
            // A cached list is shown right away and the page is marked as loaded. Otherwise the
            // adapter starts empty and filling is left to the load listener set by
            // generatePagerFragmentList.
            List<VideoBean> videoList = mController.mVideoListCardBean.videoListMap.get(String.valueOf(position));
            if (!BaseTypeUtils.isListEmpty(videoList)) {
                adapter.setList(videoList);
                setSelectPosition(0);
                setHadLoadData();
            }
            adapter.setOnItemClickListener(new PageCardRecyclerAdapterNew.OnItemClickListener<VideoBean>() {
                @Override
                public void onItemClick(VideoBean data, int position) {
                    // Item clicks go back to the controller along with the item's position within
                    // this page.
                    mController.onClickItem(data, position);
                }
            });
            return adapter;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A page that the system restores has no controller (the no-arg constructor). The
            // controller makes its pages anew, so the restored one shows nothing.
            return mController == null ? null : super.onCreateView(inflater, container, savedInstanceState);
        }

        /**
         * Fragments need a public no-arg constructor so Android can re-create them; this one
         * leaves mController null.
         */
        public ExpandRecyclerFragment() {
        }

        /**
         * Binds the page to the controller and copies its half fragment.
         */
        public ExpandRecyclerFragment(AlbumHalfViewPagerControllerNew controller) {
            mController = controller;
            mHalfFragment = controller.mHalfFragment;
        }

    }

    /**
     * The page index goes in the arguments bundle, which Android keeps when it re-creates the
     * fragment, unlike the controller reference.
     */
    protected LazyLoadBaseFragment<RecyclerView, PageCardRecyclerAdapterNew<VideoBean, AlbumHalfBaseControllerNew.AlbumCardViewHolder>> generatePagerItemFragment(int position) {
        ExpandRecyclerFragment pagerItemFragment = new ExpandRecyclerFragment(this);

        Bundle bundle = new Bundle();
        bundle.putInt(ExpandRecyclerFragment.EXPAND_PAGE_POSITION, position);
        pagerItemFragment.setArguments(bundle);
        return pagerItemFragment;
    }

    private LazyLoadBaseFragment.LoadPageDataListener loadPageDataListener = new LazyLoadBaseFragment.LoadPageDataListener() {

        @Override
        public void loadPageData() {
            // Loads the pager's current item rather than the fragment's own index, using the pager
            // field that refreshExpandView last bound.
            int position = mViewPager.getCurrentItem();
            requestVideoListOnExpand(position);
        }
    };
}
