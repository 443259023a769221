/*
 * Adapts the pull-to-refresh base to a vertical RecyclerView and registers itself as the base's
 * refresh listener, passing pull-start, pull-end and header-complete events on to one optional
 * RecyclerViewPullToRefreshListener. Each pull-start schedules a ten-second forced reset and may
 * block touch input. onRefreshComplete, onReset and detaching from the window each cancel that
 * pending reset and re-enable touch. Other methods offset the header and list under overlays, clip
 * drawing from the top, style last-updated labels, and animate or post scrolling.
 */
package com.mm.appmodule.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.widget.pulltorefresh.PullToRefreshBase;
import com.quavolin.android.client.widget.pulltorefresh.interlayout.LoadingLayout;
import com.mm.appmodule.R;
import com.mm.appmodule.utils.BloomUtils;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView>
        implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    /**
     * Optional receiver of the forwarded events; while it is null, those events are dropped.
     */
    private RecyclerViewPullToRefreshListener mPullToRefreshListenerProxy;
    private ValueAnimator mValueAnimator;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        init();
    }

    private void init() {
        // The base's refresh callbacks arrive at this object, which relays them to
        // mPullToRefreshListenerProxy.
        setOnRefreshListener(this);
    }

    public void setToggleSearchBoxCompat() {
        // Value in dp; the overload converts it to pixels.
        int defaultHeight = 46;
        setToggleSearchBoxCompat(defaultHeight);
    }

    public void setToggleSearchBoxCompat(int newsTabBarHeight) {
        // Clipping is turned off on this view and on the header, so the header content translated
        // downward still draws outside its own bounds.
        setClipChildren(false);
        getHeaderLayout().setClipChildren(false);
        int translateY = BloomUtils.dp2px(getContext(), newsTabBarHeight);
        getHeaderLayout().getChildAt(0).setTranslationY(translateY);
        // Top padding of the same height, with clipToPadding off, lets list items scroll up under
        // the padded strip instead of being cut off at its edge.
        getRefreshableView().setPadding(0, BloomUtils.dp2px(getContext(), newsTabBarHeight), 0, 0);
        getRefreshableView().setClipToPadding(false);
        // Below Lollipop, a ViewGroup parent has its will-not-draw flag cleared so that it runs
        // its own draw pass.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup viewGroup = null;
            if (getParent() instanceof ViewGroup) {
                viewGroup = (ViewGroup) getParent();
            }
            if (viewGroup != null) {
                viewGroup.setWillNotDraw(false);
            }
        }
    }

    public void setPullToRefreshListener(RecyclerViewPullToRefreshListener l) {
        mPullToRefreshListenerProxy = l;
    }

    /**
     * Switch checked by onRefreshComplete(boolean); it is true by default.
     */
    private boolean mPlayRingtone = true;

    public boolean ismPlayRingtone() {
        return mPlayRingtone;
    }

    public void setPlayRingtone(boolean playRingtone) {
        mPlayRingtone = playRingtone;
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        // Fixed to vertical, and final so subclasses keep it.
        return Orientation.VERTICAL;
    }

    public void onRefreshComplete(boolean needRingTone) {
        // The ringtone plays only when both this call and mPlayRingtone ask for it; the refresh
        // completes in every case.
        if (needRingTone && mPlayRingtone) {
            BloomUtils.playSystemRingtone(getContext());
        }
        onRefreshComplete();
    }

    public void clipTop(int top) {
        // Below Lollipop the clip goes on the parent ViewGroup, and nothing happens if there is
        // none; otherwise it goes on this view. The rect runs from top to this view's measured
        // size, e.g. top 100 on a 1080x1920 view gives Rect(0, 100, 1080, 1920).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup viewGroup = null;
            if (getParent() instanceof ViewGroup) {
                viewGroup = (ViewGroup) getParent();
            }
            if (viewGroup != null) {
                viewGroup.setClipBounds(new Rect(0, top, getMeasuredWidth(),
                        getMeasuredHeight()));
            }
        } else {
            setClipBounds(new Rect(0, top, getMeasuredWidth(),
                    getMeasuredHeight()));
        }
    }

    public void setToggleNewsPlayerCompat(int topMargin) {
        // Clipping is disabled only while it is still enabled, so repeated calls just update the
        // offset.
        if (getClipChildren()) {
            setClipChildren(false);
            getHeaderLayout().setClipChildren(false);
            getRefreshableView().setClipToPadding(false);
        }
        // Padding shifts the list content down, and the header is translated by the same pixel
        // amount so the two stay aligned.
        getRefreshableView().setPadding(0, topMargin, 0, 0);
        getHeaderLayout().setTranslationY(topMargin);
    }

    public void setPlayerCompat(int topMargin) {
        if (getClipChildren()) {
            setClipChildren(false);
            getHeaderLayout().setClipChildren(false);
            getRefreshableView().setClipToPadding(false);
        }
        RecyclerView recyclerView = getRefreshableView();
        // Unlike setToggleNewsPlayerCompat, this moves the list itself with a top margin rather
        // than padding. The cast needs FrameLayout.LayoutParams; any other params type throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        params.setMargins(0, topMargin, 0, 0);
        recyclerView.setLayoutParams(params);
        getHeaderLayout().setTranslationY(topMargin);
    }

    public int getClipTop() {
        // Returned when no clip bounds were set or there is no ViewGroup parent.
        int clipTop = 0;
        // Reads back from the same view that clipTop writes to, under the same version check, so
        // the two agree on each API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup viewGroup = null;
            if (getParent() instanceof ViewGroup) {
                viewGroup = (ViewGroup) getParent();
            }
            if (viewGroup != null && viewGroup.getClipBounds() != null) {
                return viewGroup.getClipBounds().top;
            }
        } else {
            if (getClipBounds() != null) {
                return getClipBounds().top;
            }
        }
        return clipTop;
    }


    public void setLastUpdated(long lastUpdateTime) {
        // A zero or negative time clears the label rather than being formatted.
        if (lastUpdateTime > 0) {
            CharSequence timeLabel = BloomUtils.fmtTime(lastUpdateTime);
            String lastUpdatedText = getContext().getString(
                    R.string.bm_ptr_last_update_label, timeLabel);
            setLastUpdatedLabel(lastUpdatedText);
        } else {
            setLastUpdatedLabel("");
        }
    }

    public void setLastUpdatedLabel(CharSequence sequence) {
        // A fixed color span and a 12dp size span are built here and handed to the header, if one
        // exists.
        int mLastUpdatedLabelColor = Color.parseColor("#6bbbec");

        SpannableString spannableString = new SpannableString("");

        spannableString.setSpan(new ForegroundColorSpan(mLastUpdatedLabelColor),
                0, "".length(), 0);

        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0,
                "".length(), 0);

        LoadingLayout headerLayout = getHeaderLayout();
        if (headerLayout != null) {
            headerLayout.setLastUpdatedLabel(spannableString);
        }
    }

    public void setFooterLastUpdatedLabel(CharSequence sequence) {
        // The color comes from the theme attribute bm_recycleview_label_color, resolved to a
        // resource id through BloomUtils; both spans cover the whole sequence.
        int mLastUpdatedLabelColor = getContext().getResources().getColor(BloomUtils
                .getThemedResourceId(getContext(), R.attr.bm_recycleview_label_color));

        SpannableString spannableString = new SpannableString(sequence);

        spannableString.setSpan(new ForegroundColorSpan(mLastUpdatedLabelColor),
                0, sequence.length(), 0);

        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0,
                sequence.length(), 0);

        LoadingLayout footerLayout = getFooterLayout();

        if (footerLayout != null) {
            footerLayout.setLastUpdatedLabel(spannableString);
        }
    }


    @Override
    public void onRefreshComplete() {
        // Touch is re-enabled and the pending forced reset dropped before the base finishes, so
        // the ten-second fallback does not fire after a normal completion.
        mEnableTouch = true;
        removeCallbacks(mForceResetAction);
        super.onRefreshComplete();
    }

    /**
     * False while a pull-started refresh blocks gestures; touch events are then returned as
     * unconsumed.
     */
    private boolean mEnableTouch = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableTouch) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onPullStartToRefresh(
            PullToRefreshBase<RecyclerView> refreshView) {
        if (mPullToRefreshListenerProxy != null) {
            mPullToRefreshListenerProxy.onPullStartToRefresh(this);
        }
        // If onReset ran since the previous pull-start, touch stays enabled and the flag is
        // consumed. Otherwise gestures stay blocked until onRefreshComplete, onReset or detach.
        if (mIsReset) {
            mEnableTouch = true;
            mIsReset = false;
        } else {
            mEnableTouch = false;
        }
        // Removing first keeps at most one fallback pending when pulls repeat.
        removeCallbacks(mForceResetAction);
        // 10秒后仍未完成则强制重置
        postDelayed(mForceResetAction, 10 * 1000);
    }

    /**
     * Set by onReset and cleared by the next pull-start.
     */
    private boolean mIsReset = false;

    @Override
    protected void onReset() {
        super.onReset();
        mIsReset = true;
        mEnableTouch = true;
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        removeCallbacks(mForceResetAction);
    }

    @Override
    public void onPullEndToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if (mPullToRefreshListenerProxy != null) {
            mPullToRefreshListenerProxy.onPullEndToRefresh(this);
        }
    }

    /**
     * Fallback posted by each pull-start: it forces the base back to its reset state and, like
     * refreshHeaderCompleteInternal, notifies the proxy of header completion.
     */
    private Runnable mForceResetAction = new Runnable() {

        @Override
        public void run() {
            forceReset();
            if (mPullToRefreshListenerProxy != null) {
                mPullToRefreshListenerProxy
                        .onHeaderCompleteRefresh(PullToRefreshRecyclerView.this);
            }
        }
    };

    public void postScrollToPositionLonger( final int position) {
        if (getRefreshableView().getLayoutManager() instanceof LinearLayoutManager) {
            // When the last visible item is past index 5, the list first jumps to item 5 so the
            // smooth scroll starts from there. For example, with item 30 visible and target 0, it
            // animates over about five rows instead of thirty. Posting lets the jump's layout run
            // first. Layout managers that are not linear get no scroll at all.
            if (((LinearLayoutManager) getRefreshableView().getLayoutManager())
                    .findLastVisibleItemPosition() > 5) {
                //先将列表移动到第5项，再平滑滚动到指定位置
                getRefreshableView().scrollToPosition(5);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    getRefreshableView().smoothScrollToPosition(position);
                }
            });
        }
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView;
        recyclerView = new RecyclerView(context, attrs);
        // A fixed id lets the RecyclerView's saved state be restored by id.
        recyclerView.setId(R.id.bm_ptr_recyclerview);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // An empty list counts as being at the top, so pulling down is allowed.
        if (mRefreshableView.getChildCount() <= 0) {
            return true;
        }
        // Ready only when adapter position 0 is the first child and its top sits exactly at
        // padding plus its top margin. For example, padding 138 with margin 0 needs top == 138, so
        // any scroll offset fails.
        if (mRefreshableView.getChildPosition(mRefreshableView.getChildAt(0)) == 0) {
            View firstVisibleChild = mRefreshableView.getChildAt(0);
            int topMargin = 0;
            if (firstVisibleChild.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                topMargin = ((ViewGroup.MarginLayoutParams) firstVisibleChild.getLayoutParams()).topMargin;
            }
            return firstVisibleChild.getTop() == mRefreshableView.getPaddingTop() + topMargin;
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView recyclerView = mRefreshableView;
        if (mRefreshableView.getChildCount() <= 0) {
            return false;
        }

        // Ready only when the last child is the adapter's last item at a position above 0 and its
        // bottom does not extend past the RecyclerView's bottom. With 10 items, the last child
        // must be position 9. An empty list is never ready.
        int lastVisibleChild = recyclerView.getChildAdapterPosition(mRefreshableView
                .getChildAt(mRefreshableView.getChildCount() - 1));
        if (lastVisibleChild > 0 && lastVisibleChild >= mRefreshableView
                .getAdapter().getItemCount() - 1)
            return !(mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1)
                    .getBottom() > mRefreshableView.getBottom());

        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here keeps the fallback runnable and the animator from acting on a detached
        // view.
        removeCallbacks(mForceResetAction);
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        mEnableTouch = true;
    }

    @Override
    public void refreshHeaderCompleteInternal() {
        // The proxy is notified after the base finishes its own completion handling.
        super.refreshHeaderCompleteInternal();
        if (mPullToRefreshListenerProxy != null) {
            mPullToRefreshListenerProxy.onHeaderCompleteRefresh(this);
        }
    }

    public void setSupportToast( boolean support,  int toastHeight) {
        super.setSupportToast(support);
        super.setToastHeight(toastHeight);
    }

    public void scrollToOriginPosition(final int valuesTo, long duration) {
        // Each animated value v sets header scroll v - valuesTo, so the scroll ends at 0 when the
        // value reaches valuesTo. For example, valuesTo 200 and value 150 give -50. The field lets
        // onReset and detach cancel the animator.
        mValueAnimator = ValueAnimator.ofInt(valuesTo).setDuration(duration);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                PullToRefreshRecyclerView.super.setHeaderScroll(value - valuesTo);
            }
        });
        mValueAnimator.start();
    }

    /**
     * Receives the forwarded events, each with this view rather than the base type.
     */
    public interface RecyclerViewPullToRefreshListener {
        void onPullStartToRefresh(
                PullToRefreshRecyclerView pullToRefreshRecyclerView);

        void onPullEndToRefresh(
                PullToRefreshRecyclerView pullToRefreshRecyclerView);

        void onHeaderCompleteRefresh(
                PullToRefreshRecyclerView pullToRefreshRecyclerView);
    }
}
