/*
 * Draws the whole switch in onDraw from one flag, mSwitchOn, and asks for 46 by 26 dp unless the
 * parent's measure spec decides otherwise. Because the view is made clickable, taps reach
 * performClick, which flips the flag, redraws, and then calls the listener with the new state.
 */
package com.quavolin.android.client.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavolin.core.utils.UIsUtils;

/**
 * A two-state switch: a rounded track with a round knob at its left (off) or right (on). A tap
 * flips it and tells the listener; setSwitchState only shows a state.
 */
public class SlipSwitch extends View {

    public interface OnSlipSwitchListener {
        void onSwitched(boolean isSwitchOn);
    }

    private static final int COLOR_ON = 0xFFE1428C, COLOR_OFF = 0xFFCCCCCC, COLOR_KNOB = 0xFFFFFFFF;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mSwitchOn;
    private OnSlipSwitchListener mListener;

    public SlipSwitch(Context context) {
        this(context, null);
    }

    public SlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * Redraws but never calls the listener, so an owner can sync the switch to a stored state
     * without a callback loop.
     */
    public void setSwitchState(boolean isSwitchOn) {
        mSwitchOn = isSwitchOn;
        invalidate();
    }

    public void setSlipSwitchListener(OnSlipSwitchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // The flag flips before the listener runs, so onSwitched receives the new state.
        setSwitchState(!mSwitchOn);
        if (mListener != null) {
            mListener.onSwitched(mSwitchOn);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(UIsUtils.dipToPx(46), widthMeasureSpec), resolveSize(UIsUtils.dipToPx(26), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, which gives round ends; the knob sits one radius
        // in from the chosen end and is 2 dp smaller, so a rim of track shows around it.
        float height = getHeight(), radius = height / 2;
        mRect.set(0, 0, getWidth(), height);
        mPaint.setColor(mSwitchOn ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(COLOR_KNOB);
        canvas.drawCircle(mSwitchOn ? getWidth() - radius : radius, radius, radius - UIsUtils.dipToPx(2), mPaint);
    }
}
