/*
 * Press feedback for a whole layout: the children fade with it, since alpha applies to the layout
 * and everything it draws.
 */
package com.quavolin.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout button that dims to half opacity while pressed.
 */
public class TouchRelativeLayout extends RelativeLayout {

    public TouchRelativeLayout(Context context) {
        super(context);
    }

    public TouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // A release always restores full opacity, overriding any other alpha.
        setAlpha(pressed ? 0.5f : 1f);
    }
}
