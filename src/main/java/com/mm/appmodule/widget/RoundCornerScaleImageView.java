/*
 * Draws the scaled image view clipped to a rounded rectangle that covers the whole view. Both
 * constructors call init, which fixes the corner radius and builds the reusable path, rectangle
 * and radii array. On API levels 11 through 17, init also switches the view to a software layer,
 * because clipPath is not supported under hardware acceleration there. onDraw rebuilds the clip
 * each frame and then hands drawing to the parent class.
 */
package com.mm.appmodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.mm.appmodule.utils.UIs;

/**
 * 设置圆角
 *
 */
public class RoundCornerScaleImageView extends ScaleImageView {

    private int mCorner;
    private Path mClipPath;
    private RectF mRect2;
    private float[] mRadii;

    public RoundCornerScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerScaleImageView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mCorner = UIs.dipToPx(2.0f);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// >= android 3.0 并且 < android
            // 4.3
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mClipPath = new Path();
        mRect2 = new RectF();

        // Eight values give an x and a y radius for each of the four corners, in the order
        // addRoundRect reads them: top-left, top-right, bottom-right, bottom-left.
        mRadii = new float[]{mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so the clip follows the current size and paths never pile up.
        mClipPath.reset();

        mRect2.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect2, mRadii, Path.Direction.CW);
        // The clip must be set before super.onDraw so the image is cut by the rounded path.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }
}
