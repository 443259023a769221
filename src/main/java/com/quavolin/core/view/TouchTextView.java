/*
 * Press feedback through setPressed, which the view system calls whenever the press state changes.
 */
package com.quavolin.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView button that dims to half opacity while pressed.
 */
public class TouchTextView extends TextView {

    public TouchTextView(Context context) {
        super(context);
    }

    public TouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Alpha is set after super, so a release always sets 1, replacing any alpha set elsewhere.
        setAlpha(pressed ? 0.5f : 1f);
    }
}
