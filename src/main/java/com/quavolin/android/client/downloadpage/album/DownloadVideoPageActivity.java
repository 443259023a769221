/*
 * Ties an album's episode list to a paged screen. launch packs the album into the intent, onCreate
 * reads it back and starts a network request, and DownloadPageBean splits a successful reply into
 * pages that buildPages turns into fragments and matching tabs. The fragments read their data back
 * through the IDownloadPage getters, such as the page map, the playing vid and the shared page
 * config. A content observer on the download rows keeps fragments and bottom bar current while the
 * screen lives, and tapping the state text retries a failed load.
 */
package com.quavolin.android.client.downloadpage.album;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.client.downloadpage.my.DownloadActivity;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.android.download.manager.StoreManager;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.DownloadPageConfig;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.utils.BloomVideoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The download page of an album: its episodes in pages of 50 (a grid of numbers, or a list of
 * titles for movies and shows); tapping an episode adds it to the downloads. The bottom bar shows
 * the free space, the episode added last and the way to the download list.
 */
public class DownloadVideoPageActivity extends FragmentActivity implements IDownloadPage, View.OnClickListener {
    /**
     * Used here to write the tab ranges.
     */
    private static final int PAGE_SIZE = 50;
    private final DownloadPageBean mPageBean = new DownloadPageBean();
    private final List<BaseDownloadPageFragment> mFragments = new ArrayList<>();
    private AlbumInfo mAlbum;
    private String mCollectionId;
    private String mVid;
    /**
     * 1-based page to show; setCurPage keeps it in step with the pager, so a rebuild after a retry
     * reopens the same page.
     */
    private int mCurPage = 1;
    private ViewPager mViewPager;
    private LinearLayout mTabs;
    private TextView mStateView;
    private TextView mMoveText;
    private TextView mMyDownloadView;
    private TextView mCapacityView;

    /** Download rows changed: refresh the episode marks and the count on the bottom bar. */
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // Runs on the main thread because the observer's handler uses the main looper, so
            // views can be changed here.
            for (BaseDownloadPageFragment fragment : mFragments) {
                fragment.notifyAdapter();
            }
            updateBottomBar();
        }
    };

    /** From the play screen: the album, the page to open (1-based) and the episode playing. */
    public static void launch(Activity activity, String collectionId, String aid, int page, AlbumInfo album, String vid, String episode) {
        // A null activity is ignored rather than failing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DownloadVideoPageActivity.class);
        intent.putExtra("collectionId", collectionId);
        intent.putExtra("aid", aid);
        intent.putExtra("page", page);
        intent.putExtra("album", album);
        intent.putExtra("vid", vid);
        intent.putExtra("episode", episode);
        activity.startActivity(intent);
    }

    /** From the downloaded episodes of an album ("continue downloading"). */
    public static void launch(Activity activity, String collectionId, String aid, int page, int from, String categoryEn, AlbumInfo album) {
        // Without an album, a minimal one is built from the ids so that onCreate and the fragments
        // still get the collection id and category; the aid goes into both pid and closurePid.
        if (album == null) {
            album = new AlbumInfo();
            album.collectionId = collectionId;
            album.pid = aid;
            album.closurePid = aid;
            album.categoryEn = categoryEn;
        }
        // Passes no vid or episode, so getCurrentPlayVid returns null for this entry.
        launch(activity, collectionId, aid, page, album, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video_page);
        Intent intent = getIntent();
        mCollectionId = intent.getStringExtra("collectionId");
        mVid = intent.getStringExtra("vid");
        // Pages are 1-based; a missing, zero or negative page becomes 1.
        mCurPage = Math.max(1, intent.getIntExtra("page", 1));
        mAlbum = (AlbumInfo) intent.getSerializableExtra("album");
        // An intent without an album still gets one carrying the collection id, so mAlbum is never
        // null after this point.
        if (mAlbum == null) {
            mAlbum = new AlbumInfo();
            mAlbum.collectionId = mCollectionId;
        }
        mViewPager = (ViewPager) findViewById(R.id.download_page_viewpager);
        mTabs = (LinearLayout) findViewById(R.id.download_page_tab_container);
        mStateView = (TextView) findViewById(R.id.download_page_state);
        mMoveText = (TextView) findViewById(R.id.download_page_move_text);
        mMyDownloadView = (TextView) findViewById(R.id.download_page_my_download);
        mCapacityView = (TextView) findViewById(R.id.download_page_capacity);
        ((TextView) findViewById(R.id.common_nav_title)).setText(mAlbum.title);
        findViewById(R.id.common_nav_right).setVisibility(View.GONE);
        findViewById(R.id.common_nav_left).setOnClickListener(this);
        mMyDownloadView.setOnClickListener(this);
        mStateView.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurPage(position + 1);
            }
        });
        // notifyForDescendants is true, so changes to URIs beneath DOWNLOAD_VIDEO_URI are reported
        // too.
        getContentResolver().registerContentObserver(DownloadManager.DOWNLOAD_VIDEO_URI, true, mObserver);
        loadEpisodes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, which fills the bar before any change has been observed.
        updateBottomBar();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the resolver would otherwise keep notifying
        // this finished activity.
        getContentResolver().unregisterContentObserver(mObserver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_nav_left) {
            finish();
        } else if (id == R.id.download_page_my_download) {
            startActivity(new Intent(this, DownloadActivity.class));
        } else if (id == R.id.download_page_state) {
            // The state text is tappable and retries the load; while loading it shows the loading
            // text.
            loadEpisodes();
        }
    }

    private void loadEpisodes() {
        mStateView.setVisibility(View.VISIBLE);
        mStateView.setText(R.string.download_page_loading);
        requestEpisodeVideolist(mCollectionId, new SimpleResponse<VideoListBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<VideoListBean> request, VideoListBean result, DataHull hull,
                                          VolleyResponse.NetworkResponseState state) {
                // The reply may arrive after the user has left; nothing is touched then.
                if (isFinishing()) {
                    return;
                }
                // An empty list counts as a failure, so the state text stays visible with the
                // failure message.
                if (state == VolleyResponse.NetworkResponseState.SUCCESS && result != null && result.size() > 0) {
                    // Movies and shows are forced to list style before the config is built from
                    // the result, whatever style the reply carried.
                    if ("movie".equals(mAlbum.categoryEn) || "show".equals(mAlbum.categoryEn)) {
                        result.videoListStyle = DownloadPageConfig.STYLE_LIST;
                    }
                    // Runs before buildPages, which reads the style back from
                    // DownloadPageConfig.sConfig.
                    DownloadPageConfig.initDownloadPageConfig(result, true);
                    mPageBean.generatePageData(result);
                    mStateView.setVisibility(View.GONE);
                    buildPages();
                } else {
                    // No network and other failures get different texts.
                    mStateView.setText(state == VolleyResponse.NetworkResponseState.NETWORK_NOT_AVAILABLE
                            ? R.string.net_no : R.string.download_page_load_failed);
                }
            }
        });
    }

    /** One fragment and one tab ("1-50", "51-100", ...) per page; the tabs show only for 2+ pages. */
    private void buildPages() {
        // Cleared first so a retry rebuilds from scratch instead of appending.
        mFragments.clear();
        mTabs.removeAllViews();
        boolean list = DownloadPageConfig.sConfig.mCurrentStyple == DownloadPageConfig.STYLE_LIST;
        int count = mPageBean.mVideosMap.size();
        for (int i = 0; i < count; i++) {
            BaseDownloadPageFragment fragment = list ? new DownloadVideoListFragment() : new DownloadVideoGridFragment();
            // Fragments know their page by this 1-based number, held as text.
            fragment.currentPage = String.valueOf(i + 1);
            mFragments.add(fragment);
            final int position = i;
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.download_page_tab, mTabs, false);
            // The last tab may be short: page 2 holding 23 episodes gives 51-73.
            int last = i * PAGE_SIZE + mPageBean.getPageVideoList(i + 1).size();
            tab.setText((i * PAGE_SIZE + 1) + "-" + last);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab taps only move the pager; the highlight follows through the pager's page
                    // listener.
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab);
        }
        findViewById(R.id.download_page_tabs).setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instances, so the adapter never creates fragments itself.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        // A page past the end is clamped to the last one: page 5 with 3 pages opens page 3.
        int page = Math.min(mCurPage, count);
        mViewPager.setCurrentItem(page - 1, false);
        // Called directly because the pager reports no selection when the item does not change, as
        // when page 1 opens.
        setCurPage(page);
    }

    private void updateBottomBar() {
        int downloading = DownloadManager.getDownloadingVideoNum();
        // With no downloads running the plain label shows; otherwise the count is formatted into
        // it.
        mMyDownloadView.setText(downloading > 0 ? getString(R.string.download_page_my_download_num, downloading)
                : getString(R.string.download_page_my_download));
        StoreManager.StoreDeviceInfo info = StoreManager.getDefaultDownloadDeviceInfo();
        // With no default download device, a no-path message replaces the free space.
        mCapacityView.setText(info == null ? getString(R.string.download_no_path)
                : getString(R.string.download_page_available, BloomVideoUtils.getGBNumber(info.mAvailable, 1)));
    }

    @Override
    public Map<String, VideoListBean> getVideoMap() {
        return mPageBean.mVideosMap;
    }

    @Override
    public String getCurrentPlayVid() {
        return mVid;
    }

    @Override
    public AlbumInfo getAlbumNew() {
        return mAlbum;
    }

    @Override
    public DownloadPageConfig getDownloadPageConfig() {
        return DownloadPageConfig.sConfig;
    }

    @Override
    public void requestEpisodeVideolist(String collectionId, SimpleResponse<VideoListBean> response) {
        ClosureApi.requestStealEpisodeVideolist(collectionId, response);
    }

    @Override
    public void setCurPage(int page) {
        // Stored so buildPages can reopen this page after a reload.
        mCurPage = page;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // Exactly one tab is selected, the one at page - 1; before any tabs exist the loop
            // does nothing.
            mTabs.getChildAt(i).setSelected(i == page - 1);
        }
    }

    @Override
    public DownloadPageBean getDownloadPageBean() {
        return mPageBean;
    }

    @Override
    public TextView getMoveListView() {
        return mMoveText;
    }
}
