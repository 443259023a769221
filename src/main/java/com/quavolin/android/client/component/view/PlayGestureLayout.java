/*
 * Each touch goes raw to the callback first. A two-pointer panorama touch then goes to the pinch
 * code, and every other touch goes to a GestureDetector. Its scroll hook locks a mode on the first
 * move and keeps it until up or cancel. mMode, the down point and mPercent are shared by scroll
 * and finishScroll, and an up commits the locked mode's result. Until a callback is set, touches
 * get the default handling and the detector never runs, so its hooks may dereference mCallBack
 * freely.
 */
package com.quavolin.android.client.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The player's touch surface. A tap, double tap and long press are passed on; a drag is read by its first
 * direction: sideways seeks (fraction of the width), up or down on the right half sets the volume and on the left
 * half the brightness (fraction of the height, upwards positive, kept within what initializeData said is left),
 * and a two-finger drag ends as a down or up swipe. A panoramic video gets the raw moves and pinches instead.
 */
public class PlayGestureLayout extends RelativeLayout {
    /**
     * The modes a drag can lock into. IGNORED is a sideways drag while mIsLive is set, and it
     * reports nothing.
     */
    private static final int NONE = 0, SEEK = 1, BRIGHTNESS = 2, VOLUME = 3, TWO_FINGERS = 4, IGNORED = 5;

    public interface DqPlayGestureCallBack {
        void onDown();

        void onSingleTapUp();

        void onDoubleTap();

        void onLongPress();

        void onRightScroll(float percent);

        void onLeftScroll(float percent);

        void onLandscapeScroll(float percent);

        void onLandscapeScrollFinish(float percent);

        void onDoubleFingersDown();

        void onDoubleFingersUp();

        void onMiddleSingleFingerDown();

        void onMiddleSingleFingerUp();

        int setTwoScale(float scale);

        int setOneFingertouchInfomation(float x, float y, float velocityX, float velocityY);

        void handlerVideoViewTouchEvent(MotionEvent event);

        void onTouch();

        void onTouchEventUp();

        void onTouchEventCancel();
    }

    private final GestureDetector mDetector;
    private DqPlayGestureCallBack mCallBack;
    private boolean mIsPanorama, mIsVr, mIsLive;
    /**
     * Volume and brightness as fractions from 0 to 1, moved by the applied change when a vertical
     * drag ends.
     */
    private float mVolume, mBrightness;
    private int mMode = NONE;
    /**
     * mPercent holds the latest drag value for finishScroll. mPinchStart is the finger distance at
     * the start of a pinch, or 0 when no pinch is running.
     */
    private float mDownX, mDownY, mPercent, mPinchStart;

    public PlayGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Every gesture starts undecided, and its first scroll chooses the mode.
                mMode = NONE;
                mDownX = e.getX();
                mDownY = e.getY();
                mCallBack.onDown();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mCallBack.onSingleTapUp();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mCallBack.onDoubleTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mCallBack.onLongPress();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // e1 is not used: distances are measured from the down point stored in onDown.
                return scroll(e2, distanceX, distanceY);
            }
        });
    }

    public void setDqPlayGestureCallBack(DqPlayGestureCallBack callBack, boolean isLive) {
        mCallBack = callBack;
        mIsLive = isLive;
    }

    /** Starting volume and brightness, each as a fraction of its maximum. */
    public void initializeData(float volumePercent, float brightnessPercent) {
        mVolume = volumePercent;
        mBrightness = brightnessPercent;
    }

    public void setIsPanorama(boolean isPanorama) {
        mIsPanorama = isPanorama;
    }

    /** In VR the head moves the picture: drags do nothing. */
    public void setIsVr(boolean isVr) {
        mIsVr = isVr;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCallBack == null) {
            return super.onTouchEvent(event);
        }
        mCallBack.onTouch();
        mCallBack.handlerVideoViewTouchEvent(event);
        // Scale is relative to the distance when the second finger came down. Example: fingers 200
        // px apart at the start and 300 px apart now give setTwoScale(1.5).
        if (mIsPanorama && event.getPointerCount() == 2) {
            float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            // Takes a new baseline on a new second finger or when none exists. That event reports
            // no scale.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || mPinchStart == 0) {
                mPinchStart = distance;
            } else if (distance > 0) {
                mCallBack.setTwoScale(distance / mPinchStart);
            }
            return true;
        }
        // Any event that is not a two-pointer panorama touch ends the pinch, so the next pinch
        // takes a fresh baseline.
        mPinchStart = 0;
        mDetector.onTouchEvent(event);
        // Up commits the drag before telling the callback. Cancel clears the mode without
        // committing.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            finishScroll();
            mCallBack.onTouchEventUp();
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mMode = NONE;
            mCallBack.onTouchEventCancel();
        }
        return true;
    }

    private boolean scroll(MotionEvent e, float distanceX, float distanceY) {
        // Returns false to leave the drag unhandled. In an unmeasured layout the divisions below
        // would divide by zero.
        if (mIsVr || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        if (mIsPanorama) {
            mCallBack.setOneFingertouchInfomation(e.getX(), e.getY(), distanceX, distanceY);
            return true;
        }
        // Measured from the down point, so each value is the total for the drag so far, not a
        // step.
        float dx = e.getX() - mDownX, dy = e.getY() - mDownY;
        if (mMode == NONE) {
            // A second finger on the first move makes a two-finger drag. Ties between dx and dy
            // count as vertical.
            if (e.getPointerCount() > 1) {
                mMode = TWO_FINGERS;
            } else if (Math.abs(dx) > Math.abs(dy)) {
                mMode = mIsLive ? IGNORED : SEEK;
            } else {
                // Judged at the down point. Example: with width 1000, a touch down at x 600 gives
                // VOLUME.
                mMode = mDownX > getWidth() / 2f ? VOLUME : BRIGHTNESS;
            }
        }
        if (mMode == SEEK) {
            mPercent = dx / getWidth();
            mCallBack.onLandscapeScroll(mPercent);
        } else if (mMode == VOLUME) {
            // Dragging up gives a positive value, clamped so mVolume plus the result stays within
            // 0 to 1. Example: mVolume 0.8, height 1000 and a 300 px drag up give 0.3, which is
            // clamped to 0.2.
            mPercent = Math.max(-mVolume, Math.min(1 - mVolume, -dy / getHeight()));
            mCallBack.onRightScroll(mPercent);
        } else if (mMode == BRIGHTNESS) {
            // Same clamp as volume, applied to mBrightness.
            mPercent = Math.max(-mBrightness, Math.min(1 - mBrightness, -dy / getHeight()));
            mCallBack.onLeftScroll(mPercent);
        } else if (mMode == TWO_FINGERS) {
            // Only the sign is used when the drag ends. A positive value means the fingers moved
            // down.
            mPercent = dy / getHeight();
        }
        return true;
    }

    private void finishScroll() {
        if (mMode == SEEK) {
            // The seek is committed only on release. During the drag, onLandscapeScroll only
            // previews it.
            mCallBack.onLandscapeScrollFinish(mPercent);
        } else if (mMode == VOLUME) {
            // Stores the applied change, so the next drag clamps from the new level.
            mVolume += mPercent;
        } else if (mMode == BRIGHTNESS) {
            mBrightness += mPercent;
        } else if (mMode == TWO_FINGERS && mPercent != 0) {
            if (mPercent > 0) {
                mCallBack.onDoubleFingersDown();
            } else {
                mCallBack.onDoubleFingersUp();
            }
        }
        mMode = NONE;
    }
}
