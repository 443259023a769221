/*
 * Relative layout used as a player container; it overrides touch interception, but every event
 * gets RelativeLayout's default interception result.
 */
package com.quavolin.android.closureLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ClosurePlayContainView extends RelativeLayout {

    public ClosurePlayContainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClosurePlayContainView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
        }

        return super.onInterceptTouchEvent(event);
    }

}
