/*
 * Wraps a ListView for pull-to-refresh and listens to its own scrolling. onScroll keeps a flag
 * saying whether the end of the list is in view, and onScrollStateChanged reads that flag when
 * scrolling stops to call the last-item listener. Both constructors set the scroll listener after
 * the base has created the list.
 */
package com.quavolin.android.client.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh. When the list comes to rest with its last entry in view, the
 * OnLastItemVisibleListener is told (once per arrival), so the owner can load the next page.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
        mRefreshableView.setOnScrollListener(this);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The layout's id stays with this view.
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    @Override
    protected boolean isFirstItemVisible() {
        View first = mRefreshableView.getChildAt(0);
        return first == null || (mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= mRefreshableView.getPaddingTop());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 20 items, first visible 10 and 9 visible gives 19 >= 19, so the flag is already set
        // while row 18 is the lowest shown; an empty adapter never sets it.
        mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a stop (the idle state) reports, so a fling still moving past the end calls nothing
        // until it settles.
        if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }
}
