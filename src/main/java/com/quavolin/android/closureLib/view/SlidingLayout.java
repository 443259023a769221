/*
 * A LinearLayout panel that the user drags down by a handle child and that opens or closes with
 * translation animations. Interception decides who owns a gesture: a press on the handle but not
 * the close button, or any event after the scrolling content reported reaching its top, is taken
 * by the panel. moveHandle then shifts the panel's y by the raw finger distance, and on release
 * onContentActionUp either animates it closed or springs it back open depending on how far it was
 * pulled. The public open and close calls are guarded by the atomic isOpen flag so repeated calls
 * do nothing, and they tell OnSlidingListener open/close before the motion and opened/closed after
 * it. In landscape the handle and close button are hidden, dragging is off, and animations run
 * along x instead of y.
 */
package com.quavolin.android.closureLib.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.listener.OnContentBorderListener;
import com.quavolin.android.closureLib.listener.OnSlidingListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class SlidingLayout extends LinearLayout implements OnContentBorderListener {

    /**
     * Length in milliseconds of every open and close animation, used by both animX and animY.
     */
    public final static long ANIM_DURATION = 300;

    /**
     * Resource id from the required handle_id attribute; it is resolved to handleBar in
     * onFinishInflate.
     */
    private int handleId;

    private int closeBtnId;

    private View handleBar;

    private View closeBtn;

    /**
     * Raw screen y of the last ACTION_DOWN seen during interception; moveHandle measures drag
     * distance from it.
     */
    private float downY;

    private OnSlidingListener onSlidingListener;

    private boolean enAbleSlide = true;

    private boolean isLandscape;

    /**
     * Result of the last interception check; onTouchEvent claims an ACTION_DOWN only while this is
     * true.
     */
    private boolean isHandleTracking;

    /**
     * Open state; onContentActionUp also clears it when a drag ends in a close, because that path
     * skips closeFromOrigin.
     */
    private AtomicBoolean isOpen = new AtomicBoolean(false);

    private Rect handleRectFrame = new Rect();

    private Rect closeRectFrame = new Rect();

    /**
     * Set by onContentReachTop and cleared on ACTION_UP in onTouchEvent; while set, interception
     * takes every event, whatever is under the finger.
     */
    private boolean isTop;

    private OnCloseSlidingLayout mOnCloseSlidingLayout;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayout(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        getStyleable(context, attributeSet, defStyleAttr);
    }

    private void getStyleable(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        // A defStyleRes of 0 means only the XML attributes, the theme and defStyleAttr supply
        // values.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SlidingLayout, defStyleAttr, 0);
        handleId = typedArray.getResourceId(R.styleable.SlidingLayout_handle_id, 0);
        // getResourceId returns the default 0 when the attribute is absent, so construction fails
        // unless both ids are given.
        if (handleId == 0) {
            throw new IllegalArgumentException("The handle attribute is required and must refer to a valid child.");
        }
        closeBtnId = typedArray.getResourceId(R.styleable.SlidingLayout_close_id, 0);
        if (closeBtnId == 0) {
            throw new IllegalArgumentException("The closeWithAnim attribute is required and must refer to a valid child.");
        }
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById searches this layout and its descendants, so both ids only have to exist
        // somewhere inside the inflated content.
        handleBar = findViewById(handleId);
        if (handleBar == null) {
            throw new IllegalArgumentException("The handle attribute is must refer to an existing child.");
        }
        closeBtn = findViewById(closeBtnId);
        if (closeBtn == null) {
            throw new IllegalArgumentException("The closeWithAnim btn attribute is must refer to an existing child.");
        }
        // Tapping the close button runs an animated close; the isOpen guard makes it a no-op if
        // the panel is already closed.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFromOrigin();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enAbleSlide) {
            // Hit rects are refreshed on each event because the children can move or resize; they
            // are in this layout's coordinates, matching ev.getX() and ev.getY().
            handleBar.getHitRect(handleRectFrame);
            closeBtn.getHitRect(closeRectFrame);
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Raw y is used because the layout moves itself with setY, so local coordinates
                // would shift under a still finger.
                downY = ev.getRawY();
            }
            // && binds tighter than ||, so this is (inside handle and not on close button) or
            // isTop; returning true takes the rest of the gesture away from the children.
            isHandleTracking = handleRectFrame.contains((int) ev.getX(), (int) ev.getY()) && !closeRectFrame.contains((int) ev.getX(), (int) ev.getY())|| isTop;
            return isHandleTracking;
        } else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enAbleSlide) {
            // Runs for every event, including ACTION_DOWN, which moveHandle simply ignores.
            moveHandle(event);
            // Claiming the DOWN keeps the following MOVE and UP events coming to this view.
            if (event.getAction() == MotionEvent.ACTION_DOWN && isHandleTracking) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Clearing isTop means the next gesture needs a fresh reach-top report before it
                // is intercepted.
                isTop = false;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnSlidingListener(OnSlidingListener onSlidingListener) {
        this.onSlidingListener = onSlidingListener;
    }

    /**
     * Uses handleBar and closeBtn, so it must be called after inflation.
     */
    public void setScreenOrientation(boolean isLandscape) {
        this.isLandscape = isLandscape;
        if (isLandscape) {
            handleBar.setVisibility(GONE);
            closeBtn.setVisibility(GONE);
            setEnAbleSlide(false);
        } else {
            handleBar.setVisibility(VISIBLE);
            closeBtn.setVisibility(VISIBLE);
            setEnAbleSlide(true);
        }
    }

    public void setEnAbleSlide(boolean enAbleSlide) {
        this.enAbleSlide = enAbleSlide;
    }

    /**
     * Only when exactly two children exist is index 1 replaced; with any other count the view is
     * appended, and passing the current second child again does nothing.
     */
    public void setContentView(View view) {
        if (view == null) {
            return;
        }
        if (getChildCount() == 2) {
            if (getChildAt(1) == view) {
                return;
            }
            removeViewAt(1);
        }
        addView(view);
    }

    public boolean isOpen() {
        return isOpen.get();
    }

    /**
     * 把handle bar移动位置。
     *
     * @param event 动作事件
     */
    private void moveHandle(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onContentActionUp();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down. The test below reduces to moveHeight >= 0:
                // with height 1000, a drag of +200 sets y to 200, while -50 gives 1050 > 1000 and
                // pins y at 0, so the panel never rises above its open position.
                float moveHeight = event.getRawY() - downY;
                if (getHeight() - moveHeight <= getHeight()) {
                    setY(moveHeight);
                } else {
                    setY(0);
                }
                break;
        }
    }

    public void openFormOrigin() {
        openFormOrigin(true);
    }

    public void closeFromOrigin() {
        closeFromOrigin(true);
    }

    public void closeFromOrigin(boolean anim) {
        // getAndSet lets only the first of several close calls proceed.
        if (!isOpen.getAndSet(false)) {
            return;
        }
        if (anim) {
            closeAnim(true);
        } else {
            // Without animation, listeners get close(false) and closed() at once, right after the
            // panel is hidden.
            setVisibility(GONE);
            if (onSlidingListener != null) {
                onSlidingListener.close(false);
                onSlidingListener.closed();
            }
            if (mOnCloseSlidingLayout != null) {
                mOnCloseSlidingLayout.onClosed();
            }
        }
    }

    public void openFormOrigin(boolean anim) {
        if (isOpen.getAndSet(true)) {
            return;
        }
        if (anim) {
            openAnim(true);
        } else {
            // Resets any leftover drag or animation offset before showing the panel.
            setX(0);
            setY(0);
            setVisibility(VISIBLE);
            if (onSlidingListener != null) {
                onSlidingListener.open(false);
                onSlidingListener.opened();
            }
        }
    }

    /**
     * With isFromOrigin true the panel starts a full height below; with false it continues from
     * the current drag offset.
     */
    private void openAnim(boolean isFromOrigin) {
        setVisibility(VISIBLE);
        if (onSlidingListener != null) {
            onSlidingListener.open(true);
        }
        if (!isLandscape) {
            animY((isFromOrigin ? getHeight() : getY()), 0, openAnimListener);
        } else {
            // Landscape slides the panel in from one width to the right.
            animX(getWidth(), 0, openAnimListener);
        }
    }

    /**
     * OnCloseSlidingLayout is told through closeAnimListener when the animation starts, before the
     * panel has moved.
     */
    private void closeAnim(final boolean isFromOrigin) {
        if (onSlidingListener != null) {
            onSlidingListener.close(true);
        }
        if (!isLandscape) {
            animY((isFromOrigin ? 0 : getY()), getHeight(), closeAnimListener);
        } else {
            animX(0, getWidth(), closeAnimListener);
        }
    }

    private void animY(float start, float end, Animator.AnimatorListener animatorListener) {
        // The "y" property animates through View.setY, the same value moveHandle writes during a
        // drag.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "y", start, end)
                .setDuration(ANIM_DURATION);
        animator.addListener(animatorListener);
        animator.start();
    }

    private void animX(float start, float end, Animator.AnimatorListener animatorListener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", start, end)
                .setDuration(ANIM_DURATION);
        animator.addListener(animatorListener);
        animator.start();
    }

    /**
     * Shared by every open animation; snapping x and y to 0 at the end leaves the panel exactly in
     * place before opened() is reported.
     */
    Animator.AnimatorListener openAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setX(0);
            setY(0);
            if (onSlidingListener != null) {
                onSlidingListener.opened();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Shared by every close animation; the end hides the panel and zeroes its offset so the next
     * unanimated open starts from a clean position.
     */
    Animator.AnimatorListener closeAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (mOnCloseSlidingLayout != null) {
                mOnCloseSlidingLayout.onClosed();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setVisibility(GONE);
            setX(0);
            setY(0);
            if (onSlidingListener != null) {
                onSlidingListener.closed();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    public void onContentReachBottom() {

    }

    @Override
    public void onContentReachTop() {
        if (enAbleSlide) {
            isTop = true;
            // Clears the disallow flag so this layout's onInterceptTouchEvent runs again and can
            // take over the drag.
            requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onContentActionUp() {
        if (enAbleSlide) {
            // Integer division: with height 1200 the limit is 1200 / 6 * 5 = 1000, so visible
            // height 1200 - y <= 1000 closes once y >= 200; with height 1000 the limit is 830, so
            // the drag must reach y >= 170. Anything shorter springs back open.
            if (getHeight() - getY() <= getHeight() / 6 * 5) {
                closeAnim(false);
                // closeAnim(false) bypasses closeFromOrigin's guard, so the flag is cleared here
                // by hand.
                isOpen.set(false);
            } else {
                openAnim(false);
            }
        }
    }

    public void setOnCloseSlidingLayout(OnCloseSlidingLayout listener) {
        mOnCloseSlidingLayout = listener;
    }

    /**
     * Callback fired when closing begins: at the start of the animation, or just after hiding when
     * closing without one.
     */
    public interface OnCloseSlidingLayout {
        void onClosed();
    }
}
