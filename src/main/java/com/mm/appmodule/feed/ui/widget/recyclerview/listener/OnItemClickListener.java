/*
 * Feeds every touch the RecyclerView sees to a GestureDetector built lazily for that RecyclerView.
 * The detector's single-tap callback finds the child under the tap, skips header and footer rows,
 * and converts the layout position to an mData index before calling SimpleOnItemClick.
 * onInterceptTouchEvent always returns false, so touches still reach the rows and their own click
 * listeners.
 */
package com.mm.appmodule.feed.ui.widget.recyclerview.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.appmodule.feed.ui.widget.recyclerview.BaseQuickAdapter;

/**
 * Item touch listener of a RecyclerView with a BaseQuickAdapter: a single tap on a data row
 * calls SimpleOnItemClick with the row's data position (header and load-more rows are skipped).
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;

    public abstract void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Rebuilt when the listener is used on another RecyclerView, so the callback looks up
        // children in the right one.
        if (mGestureDetector == null || mRecyclerView != rv) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View child = mRecyclerView.findChildViewUnder(ev.getX(), ev.getY());
                    if (child == null || !(mRecyclerView.getAdapter() instanceof BaseQuickAdapter)) return false;
                    BaseQuickAdapter adapter = (BaseQuickAdapter) mRecyclerView.getAdapter();
                    RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
                    int type = holder.getItemViewType();
                    if (type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.LOADING_VIEW) return false;
                    // E.g. with a header row, layout position 3 maps to data index 2; the bounds
                    // check drops positions outside mData, such as a footer in transition.
                    int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
                    if (position < 0 || position >= adapter.getData().size()) return false;
                    SimpleOnItemClick(adapter, child, position);
                    return true;
                }
            });
        }
        // Every event is fed to the detector so it sees both the down and the up of a tap.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Uses the detector built in onInterceptTouchEvent, which always runs before this.
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
