/*
 * Base for feed fragments that turns page-visibility changes into onExpose and onCover calls and
 * manages an optional auto-scrolling focus header in the subclass's RecyclerView. Exposure
 * requires the fragment to be resumed, added, not hidden through onHiddenChanged, and marked
 * visible by setUserVisibleHint; setUserVisibleHint, onHiddenChanged, onResume and onPause each
 * recheck these conditions. A pending-history flag is reset from mHistoryAvailableFlag on view
 * creation and on every pause, and is cleared when the application reports entering. Subclasses
 * must provide getRecyclerView and getCurrentPage before setFocusView is called.
 */
package com.mm.appmodule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.core.utils.BaseTypeUtils;
import com.mm.appmodule.ApplicationLifeCycleCallback;
import com.mm.appmodule.ApplicationLifeCycleMonitor;
import com.mm.appmodule.feed.bean.PersonBlockBean;
import com.mm.appmodule.feed.ui.widget.recyclerview.BaseQuickAdapter;
import com.mm.appmodule.stats.RecyclerViewExposeHelper;
import com.mm.appmodule.widget.PullToRefreshRecyclerView;
import com.mm.appmodule.widget.viewpager.HomeFocusView;
import com.mm.appmodule.widget.viewpager.HomeFocusViewPager;

import java.util.ArrayList;

public abstract class DQBaseFeedFragment extends ListBaseFragment
{

    //累计曝光
    protected RecyclerViewExposeHelper mExposeHelper = new RecyclerViewExposeHelper();;

    /**
     * Durations in milliseconds; the largest, 24 * 60 * 60 * 1000 = 86,400,000, still fits in an
     * int.
     */
    protected static final int HOURS_24 = 24 * 60 * 60 * 1000;
    protected static final int HOURS_3 = 3 * 60 * 60 * 1000;
    protected static final int HOURS_2 = 2 * 60 * 60 * 1000;
    protected static final int MINUTES_30 = 30 * 60 * 1000;

    /**
     * 历史记录是否可以用
     */
    private boolean mHistoryAvailableFlag = false;

    /**
     * 业务注册注册界面刷新的那个PullToRefreshRecyclerView
     */
    private PullToRefreshRecyclerView mPullToRefreshView;

    private boolean mHasRequestAd;

    /**
     * Set by setPosition and read only when the focus header is first created, so later changes do
     * not reach an existing pager.
     */
    private int mPosition;

    protected Context mContext;

    // 走马灯相关
    protected HomeFocusView mFocusView;
    protected HomeFocusViewPager mFocusViewpager;

    /**
     * 是否有排队中的历史记录请求
     */
    private boolean isPendingHistoryRequest = true;

    // 对于ViewPager内部的最顶层Fragment（即：直接添加到ViewPager中的Fragment），此值才有意义。
    public boolean mVisibleToUser = false;

    private long mLastHistoryRequestTime = 0;

    public enum CurrentPage
    {
        NORMAL, HOME,  CHANNEL, CHANNEL_ITEM,
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the callback stays attached for the life of
        // the fragment instance.
        ApplicationLifeCycleMonitor.getInstance().registerLifeCycleCallback(mApplicationLifeCycleCallback);

        mContext = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationLifeCycleMonitor.getInstance().unregisterLifeCycleCallback(mApplicationLifeCycleCallback);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        schedulePendingHistoryRequest();
    }

    /**
     * Of the four callbacks, only onApplicationEnter changes state, by clearing
     * isPendingHistoryRequest.
     */
    private final ApplicationLifeCycleCallback mApplicationLifeCycleCallback = new ApplicationLifeCycleCallback() {
        @Override
        public void onApplicationCreate() {
        }

        @Override
        public void onApplicationEnter() {
            // 清除排队标记
            if (isPendingHistoryRequest) {
                isPendingHistoryRequest = false;
            }
        }

        @Override
        public void onApplicationExit() {
        }

        @Override
        public void onApplicationDestroy() {
        }
    };

    private void schedulePendingHistoryRequest() {
        // The flag ends up true only when setHistoryRequestEnabled(true) was called before the
        // latest view creation or pause.
        isPendingHistoryRequest = mHistoryAvailableFlag;
    }


    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Acts only on a change, so repeating the same hint, for example true then true, triggers
        // at most one onExpose.
        if (mVisibleToUser != visible) {
            mVisibleToUser = visible;

            // Exposes only when resumed, not hidden and added; a false hint while resumed and not
            // hidden reports onCover, and so does a true hint that fails only the isAdded check.
            if (visible && isResumed() && !isCustomizedHidden() && isAdded()) {
                onExpose(EXPOSE_TYPE_USER_VISIBLE);
            } else if (isResumed() && !isCustomizedHidden()) {
                onCover();
            }
        }
    }

    @Override
    public void onExpose(int exposeType)
    {
        super.onExpose(exposeType);
    }

    @Override
    public void onCover()
    {
        super.onCover();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // super.onHiddenChanged has already updated isCustomizedHidden; hiding covers and showing
        // exposes, each only while marked visible and resumed, and exposing also requires isAdded.
        if (hidden && mVisibleToUser && isResumed()) {
            onCover();
        } else if (mVisibleToUser && isResumed() && isAdded()) {
            onExpose(EXPOSE_TYPE_USER_SHOW);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fragment未被外部隐藏 && mVisibleToUser设置为true
        if (!isCustomizedHidden() && mVisibleToUser && isAdded()) {
            onExpose(EXPOSE_TYPE_RESUME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Fragment未被外部隐藏 && mVisibleToUser设置为true
        if (!isCustomizedHidden() && mVisibleToUser) {
            onCover();
        }

        // 按历史记录是否可用重新设置排队标记
        schedulePendingHistoryRequest();
    }

    public void setPosition(int pos)
    {
        mPosition = pos;
    }

    protected abstract RecyclerView getRecyclerView();

    protected abstract CurrentPage getCurrentPage();

    /**
     * Read only by schedulePendingHistoryRequest, so a change takes effect at the next view
     * creation or pause.
     */
    protected void setHistoryRequestEnabled(boolean historyRequestEnabled) {
        mHistoryAvailableFlag = historyRequestEnabled;
    }

    private void setFocusMove(boolean flag){
        if (flag){
            focusStartMove();
        }else{
            focusStopMove();
        }
    }

    /**
     * Both helpers do nothing until a focus header has been created.
     */
    protected void focusStartMove(){
        if (mFocusViewpager != null) {
            mFocusViewpager.startMove();
        }
    }

    protected void focusStopMove(){
        if (mFocusViewpager != null) {
            mFocusViewpager.stopMove();
        }
    }

    protected void setFocusView(ArrayList<PersonBlockBean.PersonBlockContentBean> items) {
        setFocusView(items, false);
    }

    /**
     * A list that isListEmpty reports empty removes the header instead. Otherwise the header view
     * is built once and reused, and later calls only replace its items and restart scrolling.
     * Exceptions are printed and swallowed, so a failure leaves whatever header state had been
     * reached.
     */
    protected void setFocusView(ArrayList<PersonBlockBean.PersonBlockContentBean> items, boolean useNet) {
        if (BaseTypeUtils.isListEmpty(items)) {
            removeFocusView();
            return;
        }
        try {
            if (mFocusView == null) {
                mFocusView = new HomeFocusView<PersonBlockBean.PersonBlockContentBean>(mContext);
                mFocusViewpager = mFocusView.getViewPager();
                mFocusViewpager.setPositionInMainViewPager(mPosition);
                mFocusViewpager.setCurrentPage(getCurrentPage());
                // The header goes into the adapter of the subclass's RecyclerView.
                if (getRecyclerView().getAdapter() instanceof BaseQuickAdapter) {
                    ((BaseQuickAdapter)getRecyclerView().getAdapter()).addHeaderView(mFocusView.getFocusView());
                }
            }
            mFocusView.setList(items);
            focusStartMove();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void removeFocusView() {
        if (mFocusView == null) {
            return;
        }
        // Teardown happens only when the adapter is a BaseQuickAdapter; with any other adapter
        // mFocusView is kept, and a later setFocusView reuses it.
        if (getRecyclerView().getAdapter() instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter)getRecyclerView().getAdapter()).removeHeaderView(mFocusView.getFocusView());
            mFocusView.destroy();
            mFocusView = null;
            mFocusViewpager = null;
        }
    }
}
