/*
 * Overrides only setImageBitmap: once a bitmap is set, the view's alpha is reset to 0 and animated
 * back to 1.
 */
package com.mm.appmodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose downloaded bitmaps fade in over 300 ms.
 */
public class FadeInNetworkImageView extends ImageView {

    public FadeInNetworkImageView(Context context) {
        super(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap clears the image without animating; drawables set through other setters
        // are never faded.
        if (bm != null) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300).start();
        }
    }
}
