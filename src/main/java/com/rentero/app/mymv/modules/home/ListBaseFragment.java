/*
 * Abstract base for content pages. Subclasses must implement scrollToPosition, may override the
 * no-op stopScroll, and report scrolling through a single ShowStateChangeListener.
 */
package com.rentero.app.mymv.modules.home;

import com.rentero.app.mymv.modules.DQBaseFragment;

/**
 * 首页,分类,频道中间展示具体内容页面的基类fragment
 */
public abstract class ListBaseFragment extends DQBaseFragment {

    protected ShowStateChangeListener mStateChangeListener;

    public abstract void scrollToPosition(final int position);

    public void stopScroll() {
    }

    /**
     * Replaces any earlier listener; subclasses read it from mStateChangeListener.
     */
    public void attachShowStateChangeListener(final ShowStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    public interface ShowStateChangeListener {

        int HIDE_BACK_TO_TOP_POSITON = 8;
        int SHOW_BACK_TO_TOP_POSITON = 15;
        int STATE_INVISIBAL = 0;
        int STATE_VISIBAL = 1;

        void onScrollStateChanged(final int state);

        void onScrolled(int lastVisibalePosition);
    }
}
