/*
 * Applies orientation requests posted from any thread to one activity on the main thread.
 */
package com.quavolin.core.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Turns the screen of an activity to the orientation (an ActivityInfo.SCREEN_ORIENTATION_* value in arg1) of each
 * MSG_ORIENTATION message.
 */
public class ChangeOrientationHandler extends Handler {
    public static final int MSG_ORIENTATION = 888;
    private final Activity mActivity;

    public ChangeOrientationHandler(Activity activity) {
        // Bound to the main looper so setRequestedOrientation runs on the UI thread whichever
        // thread sends the message.
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Skips finishing activities and requests equal to the current orientation, so repeated
        // messages cause no extra change.
        if (msg.what == MSG_ORIENTATION && !mActivity.isFinishing() && mActivity.getRequestedOrientation() != msg.arg1) {
            mActivity.setRequestedOrientation(msg.arg1);
        }
    }
}
