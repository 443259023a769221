/*
 * A ViewPager meant for nesting inside another horizontally scrolling container; on each touch
 * event it decides whether the view two levels up may intercept the gesture. A down event blocks
 * interception, and vertical-dominant moves keep it blocked. Horizontal moves release it when
 * dragging past the first or last page, or when the gesture started within 20dp of a screen edge.
 * setmItemCount must be given the page count for the last-page check to work.
 */
package com.mm.appmodule.feed.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.quavolin.core.utils.UIsUtils;

/**
 * ViewPager嵌套时解决ViewPager左右滑动冲突的Container
 * <br>
 */
public class DQInnerViewPager extends ViewPager {
    /**
     * Raw screen coordinates of the previous move; -1 until the first move, so that move's deltas
     * are measured from -1.
     */
    private int lastX = -1;
    private int lastY = -1;

    /**
     * Bounds of the touch-down band in pixels, 20dp in from each screen edge.
     */
    private int leftMargin;
    private int rightMargin;
    /**
     * Index of the last page, stored as count - 1; 0 until setmItemCount is called.
     */
    private int mItemCount;
    /**
     * View-relative x of the latest down event, reused by every following move.
     */
    private int downX = 0;

    public DQInnerViewPager(Context context) {
        super(context);
        initParams();
    }

    public DQInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    /**
     * If 20dp converts to 60px on a 1080px-wide screen, the band is 60..1020.
     */
    private void initParams() {
        int screenWidth = UIsUtils.getScreenWidth();
        leftMargin = (UIsUtils.dipToPx(20.0f));
        rightMargin = screenWidth - (UIsUtils.dipToPx(20.0f));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = 0;

        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        int currentItem = getCurrentItem();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                // Assumes at least two ancestors; the grandparent is told not to intercept from
                // the very start of the gesture.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured against the previous move event, not against the down point.
                int deltaX = Math.abs(x - lastX);
                int deltaY = Math.abs(y - lastY);

                // action is deltaX minus deltaY: dx 8 and dy 3 give 5, treated as horizontal; a
                // tie also counts as horizontal.
                action = 0 + deltaX;
                action -= deltaY;

                if (action >= 0) {
                    // && binds tighter than ||, so this means dragging right on the first page or
                    // dragging left on the last page, and either case lets the grandparent take
                    // the gesture.
                    if ((x - downX) > 0 && currentItem <= 0 || (x - downX) < 0 && currentItem >= mItemCount) {
                        getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        // A down inside the band keeps the gesture in this pager; one within 20dp
                        // of either edge releases it.
                        if (downX >= leftMargin && downX <= rightMargin) {
                            getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                } else {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }

                // Stored after the decision so the next move compares against this one.
                lastX = x;
                lastY = y;

                break;
        }

        // The interception request is made before normal dispatch, so the pager itself still
        // receives every event.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stores the index of the last item.
     */
    public void setmItemCount(int count) {
        // Five pages store 4; a count of 0 stores -1.
        this.mItemCount = count - 1;
    }
}
