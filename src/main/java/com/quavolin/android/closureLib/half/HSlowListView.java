/*
 * A ListView that moves a target view, either itself or one set with setRespondAnimView, between
 * two top margins in a RelativeLayout, using ObjectAnimators on AnimWrapper. When animation is
 * enabled, moving a finger up more than SCROLL_UP_OFFSET pixels from the down point animates to
 * mExpandTop. Pulling down past the top of the list animates to mCloseTop. onTouchEvent relies on
 * the down coordinates that onInterceptTouchEvent records. An OnStateListener gets start and end
 * callbacks for each direction and can block both animations while its own animation plays.
 */
package com.quavolin.android.closureLib.half;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * 半屏列表
 */
public class HSlowListView extends ListView {

    /**
     * Property name both animators drive on AnimWrapper, whose getTop and setTop read and write
     * the target's topMargin.
     */
    public static final String ANIM_PROPERTY = "top";

    /**
     * Upward finger travel in pixels, measured from the down point, that starts the expand
     * animation.
     */
    private static final int SCROLL_UP_OFFSET = 60;

    private View mRespondAnimView;

    /**
     * Cleared on each down event and set by startDown; while true and animation is enabled,
     * onTouchEvent consumes move events without scrolling the list for the rest of that gesture.
     */
    private boolean mIsIntercept;
    private float mInterceptDownX;
    private float mInterceptDownY;

    /**
     * Wraps this list until setRespondAnimView supplies another view; an animator keeps the
     * wrapper it was created with, so the view should be set before the first animation.
     */
    private AnimWrapper mWrapper = new AnimWrapper(this);
    private ObjectAnimator mUpAnim;
    private ObjectAnimator mDownAnim;

    private boolean mIsExpand;
    private OnStateListener mOnStateListener;

    // 展开和关闭时的顶部边距
    private int mExpandTop = 600;
    private int mCloseTop = 40;
    private boolean mAbleAnim; //是否允许播放动画

    public HSlowListView(Context context) {
        this(context, null);
    }

    public HSlowListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSlowListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 按下时记录位置；移动时横向位移明显大于纵向则不拦截
        int act = ev.getAction();

        if (act == MotionEvent.ACTION_DOWN) {
            mInterceptDownX = ev.getX();
            mInterceptDownY = ev.getY();
            mIsIntercept = false;
        } else if (act == MotionEvent.ACTION_MOVE) {
            float curX = ev.getX();
            float curY = ev.getY();
            float x = Math.abs(curX - mInterceptDownX);
            float y = Math.abs(curY - mInterceptDownY);
            // A move counts as horizontal when its horizontal travel exceeds twice the vertical:
            // 50 by 20 is not intercepted, while 30 by 20 goes on to the ListView logic.
            if (x > y * 2) {
                return false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The value is stored and later written as a topMargin unchanged, with no unit conversion.
     */
    public void setExpandTop(int dIp) {
        mExpandTop = dIp;
    }

    public void setCloseTop(int dIp) {
        mCloseTop = dIp;
    }

    public void setEnableAnim(boolean ableAnim) {
        mAbleAnim = ableAnim;
        // Turning animation off also animates the target back to the close position, subject to
        // the isAnimStarted guard.
        if (!ableAnim)
            startDown();
    }

    public boolean isAbleAnim() {
        return mAbleAnim;
    }

    /**
     * 设置响应上下滚动的view
     */
    public void setRespondAnimView(View animView) {
        mRespondAnimView = animView;
        if (animView != null) {
            mWrapper = new AnimWrapper(animView);
        }
    }

    public void setOnStateListener(OnStateListener onStateListener) {
        mOnStateListener = onStateListener;
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {

        // A negative deltaY with scrollY 0 means the list is being pulled down at its top, which
        // closes the panel.
        if (mAbleAnim && deltaY < 0) {
            if (scrollY == 0) {
                startDown();
            }
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY
                , maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    private int getAnimViewTop() {
        if (mRespondAnimView != null) {
            // Both branches assume RelativeLayout.LayoutParams; any other layout params type
            // throws ClassCastException.
            return ((RelativeLayout.LayoutParams) mRespondAnimView.getLayoutParams()).topMargin;
        }
        return ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin;
    }

    /**
     * 检查当前动画是否播放中
     */
    private boolean isAnimStarted() {
        boolean resultDown = mDownAnim != null && mDownAnim.isStarted();
        boolean resultUp = mUpAnim != null && mUpAnim.isStarted();
        boolean resultOut = mOnStateListener != null && mOnStateListener.isOutAnimPlaying();
        return resultDown || resultUp || resultOut;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mAbleAnim) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

                // 拦截
                if (mIsIntercept)
                    return true;

                // Positive when the finger moved up: down at 500 and now at 430 gives 70, above
                // 60, so startUp runs, and it returns early once an animation has started.
                float interception = mInterceptDownY - event.getY();

                if (interception > SCROLL_UP_OFFSET) {
                    startUp();
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void startUp() {
        if (isAnimStarted())
            return;

        // The expanded flag is set before the equality check, so it becomes true even when the
        // target is already at mExpandTop and no animation runs.
        mIsExpand = true;

        final int top = getAnimViewTop();
        int toTop = mExpandTop;
        if (top == toTop) {
            return;
        }

        if (mUpAnim == null) {
            // Created once; start and end values are refreshed from the current top and
            // mExpandTop before each start.
            mUpAnim = ObjectAnimator.ofInt(mWrapper, ANIM_PROPERTY, top, mExpandTop);
            mUpAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mOnStateListener != null) {
                        mOnStateListener.onExpand();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mOnStateListener != null) {
                        mOnStateListener.onExpanded();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        mUpAnim.setIntValues(top, mExpandTop);
        mUpAnim.start();
        Log.i("HSlowListView", "------ 半屏向上");
    }

    public void startDown() {
        if (isAnimStarted())
            return;

        // Starts intercepting so the rest of the current gesture cannot scroll the list while it
        // closes.
        mIsIntercept = true;
        mIsExpand = false;

        final int top = getAnimViewTop();
        int toTop = mCloseTop;
        if (top == toTop) {
            return;
        }

        if (mDownAnim == null) {
            // Created once like mUpAnim; start and end values are refreshed before each start.
            mDownAnim = ObjectAnimator.ofInt(mWrapper, ANIM_PROPERTY, top, mCloseTop);
            mDownAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mOnStateListener != null) {
                        mOnStateListener.onClose();
                    }

                    // The list is disabled during the close animation and enabled again in
                    // onAnimationEnd.
                    setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mOnStateListener != null) {
                        mOnStateListener.onClosed();
                    }
                    setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        mDownAnim.setIntValues(top, mCloseTop);
        mDownAnim.start();
        Log.i("HSlowListView", "半屏向下 +++++++++");
    }

    /**
     * Callbacks from the animations: onExpand and onClose fire when they start, onExpanded and
     * onClosed when they end, and isOutAnimPlaying is checked at the start of startUp and
     * startDown.
     */
    public interface OnStateListener {
        void onExpand(); /*展开*/
        void onExpanded(); /*已展开*/
        void onClose(); /*关闭*/
        void onClosed(); /*已关闭*/
        boolean isOutAnimPlaying(); /*检查外部动画是否进行中*/
    }

    public static class AnimWrapper {
        private View view;

        public AnimWrapper(View view) {
            this.view = view;
        }

        void setTop(int top) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.topMargin = top;
            // requestLayout is needed for the new margin to take effect on screen.
            view.requestLayout();
        }

        int getTop() {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            return params.topMargin;
        }
    }
}
