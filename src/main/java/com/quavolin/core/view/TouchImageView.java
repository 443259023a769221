/*
 * Press feedback through setPressed, which the view system calls as a press begins and ends.
 */
package com.quavolin.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView button that dims to half opacity while pressed.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // This runs after super on every call, so a release resets alpha to 1 over any alpha set
        // elsewhere.
        setAlpha(pressed ? 0.5f : 1f);
    }
}
