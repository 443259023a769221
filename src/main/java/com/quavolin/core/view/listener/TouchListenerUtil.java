/*
 * Lets touches on one view dim another view, for cases where the visible button and the touch
 * target differ.
 */
package com.quavolin.core.view.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback on another view.
 */
public class TouchListenerUtil {

    /** While touched is pressed, feedback dims to half opacity; the touch itself goes on to touched's click. */
    public static void setOnTouchListener(View touched, final View feedback) {
        // Replaces any touch listener already set on touched.
        touched.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    feedback.setAlpha(0.5f);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    feedback.setAlpha(1f);
                }
                // Returning false leaves the event unconsumed, so touched's own press and click
                // handling still run.
                return false;
            }
        });
    }
}
