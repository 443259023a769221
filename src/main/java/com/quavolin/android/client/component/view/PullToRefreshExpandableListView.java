/*
 * Supplies an ExpandableListView as the vertically pulled view of PullToRefreshBase and decides,
 * from the first and last laid-out rows, whether a pull may begin at either end.
 */
package com.quavolin.android.client.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.quavolin.android.client.widget.pulltorefresh.PullToRefreshBase;

/**
 * An ExpandableListView with pull-to-refresh: pulling is possible while the list shows its first
 * row at the top (or its last row at the bottom).
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ExpandableListView(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        View first = mRefreshableView.getChildAt(0);
        // An empty list is always ready. Otherwise row 0 must be the first shown and its top must
        // not sit above the top padding, so a list scrolled even one pixel into row 0 is not
        // ready.
        return first == null || (mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= mRefreshableView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        int count = mRefreshableView.getChildCount();
        // No children means no last row to measure, so a pull from the end is refused, unlike a
        // pull from the start.
        if (count == 0) return false;
        View last = mRefreshableView.getChildAt(count - 1);
        return mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
                && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }
}
