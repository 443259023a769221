/*
 * setSelectedNumber clamps the score to 0..10 and requests a redraw. onDraw builds one star path
 * from ten alternating outer and inner points, then draws it five times side by side, grey first
 * and then gold clipped to each star's filled fraction.
 */
package com.mm.appmodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars showing a score out of 10 (two points a star, half stars drawn half filled).
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private float mSelectedNumber;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedNumber(float number) {
        // E.g. 12 clamps to 10 and -1 to 0.
        mSelectedNumber = Math.max(0, Math.min(2 * STAR_COUNT, number));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five 12 dp square stars plus padding, limited by what the parent allows.
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Star size is the smaller of a fifth of the inner width and the inner height, so stars
        // stay square when the view is stretched.
        float size = Math.min((getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT,
                getHeight() - getPaddingTop() - getPaddingBottom());
        float r = size / 2;
        mStar.reset();
        for (int i = 0; i < 10; i++) {
            // Points step 36 degrees starting from the top (-90 degrees); even points lie on the
            // outer radius r and odd ones at 0.4 r, centred at (r, r).
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) mStar.moveTo(x, y); else mStar.lineTo(x, y);
        }
        mStar.close();
        for (int i = 0; i < STAR_COUNT; i++) {
            // The fill of star i is score / 2 - i clamped to 0..1; e.g. score 7 gives 1, 1, 1,
            // 0.5, 0.
            float fill = Math.max(0, Math.min(1, mSelectedNumber / 2 - i));
            canvas.save();
            canvas.translate(getPaddingLeft() + i * size, getPaddingTop());
            mPaint.setColor(0xFFDDDDDD);
            canvas.drawPath(mStar, mPaint);
            if (fill > 0) {
                // Clips to the filled left part of the cell; the save and restore pair undoes both
                // the translate and the clip before the next star.
                canvas.clipRect(0, 0, size * fill, size);
                mPaint.setColor(0xFFFFB400);
                canvas.drawPath(mStar, mPaint);
            }
            canvas.restore();
        }
    }
}
