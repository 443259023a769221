/*
 * Base fragment for channel list screens. It builds a load-state page around a pull-to-refresh
 * RecyclerView in a single-column grid and routes the page's reload callback to requestData(true).
 * Actual loading is left to the subclass through loadData. Visibility comes from both
 * setUserVisibleHint and onHiddenChanged, and each of these, like onResume, calls
 * notifyScrollStateChanged. A shared mIsRequesting flag keeps filter requests from overlapping,
 * and load, error and finish states are shown through mRoot while it exists.
 */
package com.mm.appmodule.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.fragement.BBBaseFragment;
import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.android.client.component.view.PullToRefreshExpandableListView;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.PageCardListBean;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.ToastUtils;
import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.ChannelFilterResultBean;
import com.mm.appmodule.feed.serviceapi.HomeServiceAPi;
import com.mm.appmodule.widget.PullToRefreshRecyclerView;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ChannelBaseFragment extends BBBaseFragment {

    public static enum CurrentPage {
        NORMAL, HOME, CHANNEL, CHANNEL_ITEM, VIP
    }

    protected PullToRefreshRecyclerView mPullToRefreshView;
    protected ChannelFilterController mChannelFilterController;
    protected PublicLoadLayout mRoot;
    protected PullToRefreshExpandableListView mPullView;

    private int mPosition;

    /**
     * Starts true, so a fragment that never receives a hint or hidden change counts as visible.
     */
    protected boolean mIsVisibleToUser = true;

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.mIsVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        notifyScrollStateChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden and visible are opposites here: hiding sets false and showing sets true.
        mIsVisibleToUser = !hidden;
        notifyScrollStateChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The page is created from the application instance rather than the supplied inflater and
        // container.
        mRoot = PublicLoadLayout.createPage(BloomBaseApplication.getInstance(), R.layout.fragment_channel_list, true);
        initNewView();

        return mRoot;
    }

    protected RecyclerView mRecyclerView;

    private void initNewView() {
        mPullToRefreshView = mRoot.findViewById(R.id.ant_channel_list);
        mRecyclerView = mPullToRefreshView.getRefreshableView();
        // A span count of 1 makes the grid a single vertical column; subclasses cast the layout
        // manager to GridLayoutManager, so replacing this type would break them.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BloomBaseApplication.getInstance(), 1, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mPullToRefreshView.setPlayRingtone(false);

        // A reload from the load layout passes true, which skips the loading indicator and tells
        // loadData it is a refresh.
        mRoot.setRefreshData(new PublicLoadLayout.RefreshData() {
            @Override
            public void refreshData() {
                requestData(true);
            }
        });
    }


    protected abstract void loadData(boolean isRefresh);

    /**
     * false shows the full loading state before loading, as on first display; true goes straight
     * to loadData. Example: requestData(false) calls loading(), then loadData(false).
     */
    protected void requestData(boolean deleteCache) {
        if (!deleteCache) {
            loading();
        }
        loadData(deleteCache);
    }

    protected void loading() {
        if (mRoot != null) {
            mRoot.loading(false);
        }
    }

    /**
     * Returns at once while a request is outstanding. The callback clears the flag on success and
     * on failure alike, and any non-success state also shows the data error view.
     */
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


    protected PageCardListBean mPageCardList;

    private void fetchPageCardData(final boolean deleteCache) {
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
    }


    public void refreshComplete() {
        if (mPullView != null) {
            mPullView.onRefreshComplete();
        }
    }

    protected void finishLoading() {
        if (mRoot != null) {
            mRoot.finish();
        }
    }

    /**
     * On no network this shows a toast and returns false, so callers only need to check the
     * result.
     */
    protected boolean isNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), R.string.load_data_no_net);
            return false;
        }
        return true;
    }

    protected void showNetError() {
        if (mRoot != null) {
            mRoot.netError(false);
        }
    }

    protected void showDataError() {
        if (mRoot != null) {
            mRoot.dataError(false);
        }
    }

    public void notifyScrollStateChanged() {
        // Returns early before onCreateView has set mRoot and after onDestroy has cleared it.
        if (mRoot == null || mContext == null) {
            return;
        }
        LogInfo.log("channelvideo", "--------notifyScrollStateChanged");
    }

    private boolean checkLocationCanPlay(View video) {
        // True only when the view's bottom edge lies below the navigation bar height. Example:
        // with a height of 88 px, a bottom of 80 gives false and 120 gives true.
        return video != null && video.getBottom() > mNavigationHeight;
    }

    private int mNavigationHeight = UIsUtils.dipToPx(44);
    private boolean mIsOnRsume;

    @Override
    public void onResume() {
        // The flag is set before super.onResume, so it is already true while the resume chain
        // runs.
        mIsOnRsume = true;
        super.onResume();
        notifyScrollStateChanged();
    }

    @Override
    public void onPause() {
        mIsOnRsume = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removing the children and nulling mRoot turns every later status helper and
        // notifyScrollStateChanged into a no-op.
        if (mRoot != null) {
            mRoot.removeAllViews();
            mRoot = null;
        }
        super.onDestroy();
    }

    /**
     * Returns true only when the list is already at the top. Otherwise it jumps to position 0,
     * starts a smooth scroll and returns false; a null list also gives false.
     */
    public boolean scrollToTop() {
        if (mListView == null) return false;
        if (mListView.getFirstVisiblePosition() == 0) {
            return true;
        }
        mListView.setSelection(0);
        mListView.smoothScrollToPosition(0);

        return false;
    }

    private AtomicBoolean mFromSystemNotify = new AtomicBoolean(true);
    protected ExpandableListView mListView;
    private int mVisibleitemCount;
    /**
     * Shared guard for filter requests here and in subclass overrides; a second call while it is
     * true does nothing.
     */
    protected boolean mIsRequesting;
}
