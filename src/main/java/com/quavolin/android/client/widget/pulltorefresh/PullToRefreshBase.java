/*
 * Adds pull-to-refresh to a scrolling view that a subclass supplies through createRefreshableView,
 * placed in this LinearLayout between a header and a footer LoadingLayout that negative padding
 * keeps off screen. onInterceptTouchEvent uses the move direction and isReadyForPullStart/End to
 * pick which end a drag pulls. onTouchEvent then passes each move to pullEvent, which scrolls this
 * layout by a damped distance and switches between the pull and release states. Releasing in the
 * release state makes setState refresh and call the listener, and onRefreshComplete returns to
 * RESET, whose onReset scrolls back. Every smooth scroll shares one ValueAnimator.
 */
package com.quavolin.android.client.widget.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavolin.android.client.widget.pulltorefresh.interlayout.LoadingLayout;

/**
 * Wraps a scrolling view T between a header and a footer LoadingLayout that sit just outside the
 * visible area (negative padding). Dragging past the start (or end) of T scrolls the header (or
 * footer) in; releasing it beyond its size starts a refresh and calls the OnRefreshListener2.
 * onRefreshComplete() scrolls it away again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Finger travel is divided by this before it becomes scroll, so the layout moves half as far
     * as the finger.
     */
    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;
    /**
     * How long onReset keeps the toast strip open before it posts the final close.
     */
    private static final int TOAST_DURATION_MS = 1000;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * True for PULL_FROM_START and BOTH. isReadyForPull and the intercept use it together with
         * isReadyForPullStart before a pull from the start can begin.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** Look of the loading layouts: a spinning progress. */
    public enum AnimationStyle {
        ROTATE
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullStartToRefresh(PullToRefreshBase<V> refreshView);

        void onPullEndToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Created once in init by the subclass and placed inside a FrameLayout, which is the weighted
     * middle child of this layout.
     */
    protected T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Size of each loading layout along the pull axis, and also the negative padding that hides
     * them. It is the scroll distance that separates pull from release: 60 dp, so 120 px at
     * density 2.
     */
    private int mLoadingSize;
    /**
     * The ends the user may pull from. mCurrentMode below records which single end the current or
     * last pull used.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * PULL_FROM_START or PULL_FROM_END only. It chooses the footer or the header in setState, the
     * sign of every scroll and which listener method runs.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mIsBeingDragged;
    /**
     * Set by setState only on a change from a refreshing state to RESET, so that onReset can tell
     * a finished refresh from a cancelled pull.
     */
    private boolean mRefreshDone;
    /**
     * Along-axis position where the gesture went down. pullEvent measures from here, so the touch
     * slop crossed before the drag started is part of the scroll.
     */
    private float mInitialMotion;
    private float mLastMotion;
    /**
     * Cross-axis position at ACTION_DOWN. The intercept compares it with later moves, so a mostly
     * sideways move never starts a pull.
     */
    private float mLastMotionOther;
    private int mTouchSlop;
    /**
     * At most one scroll animation runs at a time, and smoothScrollTo cancels the previous one
     * before it starts a new one.
     */
    private ValueAnimator mScrollAnimator;
    private boolean mSupportToast;
    private int mToastHeight;
    /** The header's delayed close after a refresh, dropped when the state changes before it runs. */
    private Runnable mPendingClose;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        // The mode has to be set before init, because init is what builds the layouts and sets up
        // the touch handling.
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    private void init(Context context, AttributeSet attrs) {
        // The subclass's direction decides both the LinearLayout orientation and which padding
        // edges hide the loading layouts.
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingSize = (int) (60 * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        FrameLayout wrapper = new FrameLayout(context);
        // The refreshable view fills a FrameLayout, and the FrameLayout takes all remaining space
        // through weight 1 with a zero size along the axis.
        wrapper.addView(mRefreshableView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(wrapper, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f) : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        mHeaderLayout = new LoadingLayout(context);
        mFooterLayout = new LoadingLayout(context);
        LayoutParams params = vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize) : new LayoutParams(mLoadingSize, LayoutParams.MATCH_PARENT);
        // Index 0 puts the header before the wrapper, while the footer is appended after it.
        // Together with the negative padding, both sit exactly one mLoadingSize outside the
        // visible area.
        addView(mHeaderLayout, 0, params);
        addView(mFooterLayout, new LayoutParams(params));
        if (vertical) {
            // Negative top and bottom padding pushes the header above and the footer below the
            // visible area. Scrolling by −mLoadingSize or +mLoadingSize brings one of them fully
            // into view.
            setPadding(getPaddingLeft(), -mLoadingSize, getPaddingRight(), -mLoadingSize);
        } else {
            setPadding(-mLoadingSize, getPaddingTop(), -mLoadingSize, getPaddingBottom());
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    /** The labels of the header, the layout a manual refresh shows. */
    public LoadingLayout getLoadingLayoutProxy() {
        return mHeaderLayout;
    }

    public final State getState() {
        return mState;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** After a refresh the header first stays open by the toast height for a moment. */
    public void setSupportToast(boolean support) {
        mSupportToast = support;
    }

    public void setToastHeight(int toastHeight) {
        mToastHeight = toastHeight;
    }

    /** Shows the header refreshing (scrolling it in if doScroll) and calls the listener. */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            // Picks the footer only when the mode allows the end and not the start. BOTH and
            // DISABLED both refresh from the header.
            mCurrentMode = mMode.permitsPullFromEnd() && !mMode.permitsPullFromStart() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            // doScroll travels as the varargs flag that setState reads to decide whether to
            // animate before calling the listener.
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public void onRefreshComplete() {
        // Does nothing when no refresh is running, so calling it twice or with no refresh in
        // progress does not scroll.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** Resets whatever the state, e.g. when a refresh never completes. */
    protected final void forceReset() {
        setState(State.RESET);
    }

    /** Called once the header has closed again after a refresh. */
    protected void refreshHeaderCompleteInternal() {
    }

    private void setState(State state, boolean... params) {
        // Any state change drops a close that onReset posted earlier. Without this, a new pull
        // could be scrolled away once the toast delay ran out.
        removeCallbacks(mPendingClose);
        // Evaluated before mState is overwritten, so isRefreshing() still describes the previous
        // state.
        mRefreshDone = state == State.RESET && isRefreshing();
        mState = state;
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            // Covers both REFRESHING and MANUAL_REFRESHING.
            default:
                layout.refreshing();
                if (params.length > 0 && params[0]) {
                    // Scrolls the active layout fully in: −mLoadingSize for the header,
                    // +mLoadingSize for the footer. The listener runs only if this animation ends
                    // without being cancelled.
                    smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mLoadingSize : -mLoadingSize, new Runnable() {
                        @Override
                        public void run() {
                            callRefreshListener();
                        }
                    });
                } else {
                    callRefreshListener();
                }
                break;
        }
    }

    protected void onReset() {
        mIsBeingDragged = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        // Copied into a final local so that the delayed runnable keeps this reset's value, even if
        // a later setState changes the field.
        final boolean refreshDone = mRefreshDone;
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                // The completion hook runs only after a real refresh finished, and only once the
                // scroll back to 0 has actually completed.
                smoothScrollTo(0, refreshDone ? new Runnable() {
                    @Override
                    public void run() {
                        refreshHeaderCompleteInternal();
                    }
                } : null);
            }
        };
        // After a finished refresh with toast support, the layout first scrolls to the toast
        // height, for example −48 for the header when mToastHeight is 48. It then waits
        // TOAST_DURATION_MS before closing.
        if (refreshDone && mSupportToast && mToastHeight > 0) {
            smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mToastHeight : -mToastHeight, new Runnable() {
                @Override
                public void run() {
                    // Stored in mPendingClose so that a state change during the wait can remove
                    // it.
                    postDelayed(mPendingClose = close, TOAST_DURATION_MS);
                }
            });
        } else {
            close.run();
        }
    }

    private void callRefreshListener() {
        // With no listener the refresh still shows, but nothing is notified.
        if (mOnRefreshListener2 == null) return;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            mOnRefreshListener2.onPullEndToRefresh(this);
        } else {
            mOnRefreshListener2.onPullStartToRefresh(this);
        }
    }

    protected final void setHeaderScroll(int value) {
        // Clamps the scroll to ±2·mLoadingSize. At mLoadingSize 120, a request of −400 becomes
        // −240.
        value = Math.max(-2 * mLoadingSize, Math.min(2 * mLoadingSize, value));
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private int getHeaderScroll() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? getScrollY() : getScrollX();
    }

    private void smoothScrollTo(int value, final Runnable finished) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // Starts from the current scroll, so an interrupted animation or a drag continues from
        // where it left off.
        mScrollAnimator = ValueAnimator.ofInt(getHeaderScroll(), value).setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        if (finished != null) {
            mScrollAnimator.addListener(new AnimatorListenerAdapter() {
                // Animator.cancel also ends up calling onAnimationEnd. The flag keeps a cancelled
                // scroll from running its finished step, for example calling the listener.
                private boolean mCanceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCanceled) finished.run();
                }
            });
        }
        mScrollAnimator.start();
    }

    private boolean isReadyForPull() {
        // True when at least one permitted end is ready. The exact end is chosen later from the
        // direction of the move.
        return (mMode.permitsPullFromStart() && isReadyForPullStart()) || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    private float along(MotionEvent event) {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? event.getY() : event.getX();
    }

    private float across(MotionEvent event) {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? event.getX() : event.getY();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, touches go straight to the content, so it scrolls normally.
        if (mMode == Mode.DISABLED || isRefreshing()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started, every later event of the gesture is intercepted, so this view's
        // onTouchEvent receives the moves.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) return true;
        if (action == MotionEvent.ACTION_DOWN) {
            mLastMotion = mInitialMotion = along(event);
            mLastMotionOther = across(event);
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && isReadyForPull()) {
            float diff = along(event) - mLastMotion;
            // The move must exceed the touch slop and also be larger along the axis than across
            // it. For example, dy 30 with dx 40 does not start a pull.
            if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(across(event) - mLastMotionOther)) {
                if (diff >= 1f && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mCurrentMode = Mode.PULL_FROM_START;
                } else if (diff <= -1f && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mCurrentMode = Mode.PULL_FROM_END;
                } else {
                    // The move points toward an end that is not permitted or not ready, so the
                    // content keeps the gesture.
                    return false;
                }
                // Only mLastMotion moves to the current position. mInitialMotion stays at the down
                // point.
                mLastMotion = along(event);
                mIsBeingDragged = true;
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotion = mInitialMotion = along(event);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves before a drag has been recognised are ignored.
                if (!mIsBeingDragged) return false;
                mLastMotion = along(event);
                pullEvent();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsBeingDragged) return false;
                mIsBeingDragged = false;
                // A refresh needs both the release state and a listener. Otherwise the pull simply
                // scrolls back through RESET.
                if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener2 != null) {
                    setState(State.REFRESHING, true);
                } else {
                    setState(State.RESET);
                }
                return true;
            default:
                return false;
        }
    }

    private void pullEvent() {
        // Positive when the finger moved toward the start (up or left) and negative when it moved
        // toward the end.
        float delta = mInitialMotion - mLastMotion;
        // Keeps only the sign that matches the pulling end, then applies friction. Pulling the
        // header with initial 100 and last 340 gives delta −240, so the scroll is −120.
        int scroll = Math.round((mCurrentMode == Mode.PULL_FROM_END ? Math.max(delta, 0) : Math.min(delta, 0)) / FRICTION);
        setHeaderScroll(scroll);
        // A scroll of 0 keeps the current state, for example when the finger returns past its
        // start point.
        if (scroll == 0) return;
        // Any state other than pull (including release, when the user drags back in) returns to
        // pull while the scroll is within mLoadingSize. At mLoadingSize 120, −120 is still pull
        // and −121 is release.
        if (mState != State.PULL_TO_REFRESH && Math.abs(scroll) <= mLoadingSize) {
            setState(State.PULL_TO_REFRESH);
        } else if (mState == State.PULL_TO_REFRESH && Math.abs(scroll) > mLoadingSize) {
            setState(State.RELEASE_TO_REFRESH);
        }
    }
}
