/*
 * A ViewPager placed two levels below a scrolling parent, which decides on each touch move whether
 * that grandparent may take over the gesture. On ACTION_DOWN it always claims the gesture. On a
 * move it releases the gesture when horizontal movement is at least as large as vertical and
 * either the swipe pushes past the first or last page or the touch began within 20dp of an edge.
 * setmItemCount must be given the page count, or the last-page check compares against 0.
 */
package com.rentero.app.mymv.modules.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.quavolin.core.utils.UIsUtils;

public class DQInnerViewPager extends ViewPager {
    private int mItemCount;
    /**
     * lastX and lastY start at -1 and are not reset between gestures. So the first move compares
     * against -1, or against the last point of the previous gesture.
     */
    private int lastX = -1;
    private int lastY = -1;

    public DQInnerViewPager(Context context) {
        super(context);
        initParams();
    }

    public DQInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    private int leftMargin;
    private int rightMargin;

    private void initParams() {
        int screenWidth = UIsUtils.getScreenWidth();
        leftMargin = UIsUtils.dipToPx(20);
        // right edge of the area in which this pager keeps the touch to itself
        rightMargin = screenWidth - UIsUtils.dipToPx(20);
    }

    private int downX = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        int currentItem = getCurrentItem();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downX is taken relative to this view, while x and y are raw screen coordinates
                // used only for the move direction.
                downX = (int) ev.getX();
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                final int absMLeft = 0;
                final int absMTop = 0;
                if (Math.abs(x - lastX) + absMLeft >= Math.abs(y - lastY) + absMTop) {
                    // Swiping right on page 0, or left on the last page, releases the gesture to
                    // the grandparent. For example, with 5 pages mItemCount is 4, so a leftward
                    // drag on item 4 lets the parent scroll.
                    if (x - downX > 0 && currentItem <= 0 || x - downX < 0 && currentItem >= mItemCount) {
                        getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        // Within the pages, a drag that began between the two margins stays with
                        // the pager; one that began in the 20dp edge strips is released.
                        if (downX >= leftMargin && downX <= rightMargin) {
                            getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                } else {
                    // A mostly vertical move keeps the gesture with the pager.
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setmItemCount(int mItemCount) {
        // Stores the last valid index rather than the count: 5 pages give 4. A count of 0 gives
        // -1, which makes every leftward drag release the gesture.
        this.mItemCount = mItemCount - 1;
    }
}
