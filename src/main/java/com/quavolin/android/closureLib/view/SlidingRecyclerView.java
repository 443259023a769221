/*
 * A RecyclerView and two layout managers that report scroll edges to an OnContentBorderListener,
 * such as SlidingLayout, so a sliding parent knows when the list cannot scroll further. Each
 * layout manager compares the requested dy with the distance actually scrolled: a negative
 * leftover means the top was hit while scrolling up, and a positive one means the bottom was hit.
 * The view forwards every ACTION_UP to the same listener and, in landscape, turns a short tap into
 * performClick. The managers report only while attached to a SlidingRecyclerView, whose private
 * listener field they read directly.
 */
package com.quavolin.android.closureLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.closureLib.listener.OnContentBorderListener;
import com.quavolin.android.closureLib.listener.SlidingContentHelpInterface;
import com.quavolin.core.utils.UIsUtils;

public class SlidingRecyclerView extends RecyclerView implements SlidingContentHelpInterface {

    private int mTouchSlop; // 最小触发滑动的距离
    private OnContentBorderListener onBorderListener;
    /**
     * Start point of the current gesture, in view coordinates; it is reset to 0 after each
     * ACTION_UP.
     */
    private float mStartY, mStartX = 0;

    public SlidingRecyclerView(Context context) {
        super(context);
        // Density-scaled distance below which a movement still counts as a tap.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public SlidingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public SlidingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setOnBorderListener(OnContentBorderListener onBorderListener) {
        this.onBorderListener = onBorderListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mStartX = e.getX();
                mStartY = e.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The release is reported before the tap test and regardless of how far the finger
                // moved.
                if (onBorderListener != null) {
                    onBorderListener.onContentActionUp();
                }
                float endX = e.getX();
                float endY = e.getY();
                // A tap needs movement under the slop on both axes and a landscape screen; with
                // slop 8 and a move of 3 by 5, performClick runs.
                float absX = Math.abs(endX - mStartX);
                float absY = Math.abs(endY - mStartY);
                //点击处理
                if (absX < mTouchSlop && absY < mTouchSlop && UIsUtils.isLandscape()) {
                    performClick();
                }
                mStartX = 0;
                mStartY = 0;
                break;
            }
        }
        // RecyclerView's own handling always runs afterwards, so scrolling and flinging keep
        // working.
        return super.onTouchEvent(e);
    }

    public static class SlidingGridLayoutManger extends GridLayoutManager {

        /**
         * Captured on attach so scrollVerticallyBy can reach the view's border listener.
         */
        private RecyclerView mRecyclerView;

        public SlidingGridLayoutManger(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            mRecyclerView = view;
            super.onAttachedToWindow(view);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // super returns the distance actually scrolled, which is smaller in size than dy at an
            // edge.
            final int scrollY = super.scrollVerticallyBy(dy, recycler, state);
            if (mRecyclerView instanceof SlidingRecyclerView) {
                OnContentBorderListener onBorderListener = ((SlidingRecyclerView) mRecyclerView).onBorderListener;
                if (onBorderListener != null) {
                    // With dy -30 and only -10 scrolled, the leftover is -20 and the top is
                    // reported; when dy is fully consumed, nothing is reported.
                    int notConsumed = dy - scrollY;
                    if (notConsumed < 0) {
                        onBorderListener.onContentReachTop();
                    } else if (notConsumed > 0) {
                        onBorderListener.onContentReachBottom();
                    }
                }
            }
            return scrollY;
        }

    }

    /**
     * Linear counterpart of SlidingGridLayoutManger with identical edge reporting.
     */
    public static class SlidingLinearLayoutManger extends LinearLayoutManager {

        private RecyclerView mRecyclerView;

        public SlidingLinearLayoutManger(Context context) {
            super(context);
        }

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            mRecyclerView = view;
            super.onAttachedToWindow(view);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            final int scrollY = super.scrollVerticallyBy(dy, recycler, state);
            if (mRecyclerView instanceof SlidingRecyclerView) {
                OnContentBorderListener onBorderListener = ((SlidingRecyclerView) mRecyclerView).onBorderListener;
                if (onBorderListener != null) {
                    // Same rule as the grid manager: a negative leftover reports the top edge, a
                    // positive one the bottom.
                    int notConsumed = dy - scrollY;
                    if (notConsumed < 0) {
                        onBorderListener.onContentReachTop();
                    } else if (notConsumed > 0) {
                        onBorderListener.onContentReachBottom();
                    }
                }
            }
            return scrollY;
        }

    }

}
