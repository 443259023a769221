/*
 * Two flags, mTimeUp set by the delayed message and mHasResponse set by the caller, are checked
 * together on the main thread in fireIfReady, which calls the listener once both are true and then
 * clears them. execute clears everything before posting, so restarting the window drops an earlier
 * response.
 */
package com.mm.appmodule.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Holds a response back until a time window has passed: timeoutCallBack fires once, on the main
 * thread, as soon as both the window set by execute has elapsed and setUpHasResponse(true) has
 * been called, whichever comes last.
 */
public class TimeOutManger {

    public interface TimeOutListener {
        void timeoutCallBack();
    }

    private TimeOutListener mListener;
    private boolean mHasResponse;
    private boolean mTimeUp;
    /**
     * Any message on this handler marks time as up, whatever its what value.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mTimeUp = true;
            fireIfReady();
        }
    };

    public void setListener(TimeOutListener listener) {
        mListener = listener;
    }

    /**
     * Starts the window: message what is posted after delayMillis.
     */
    public void execute(int what, int delayMillis) {
        cancelAll();
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void setUpHasResponse(boolean hasResponse) {
        mHasResponse = hasResponse;
        // Off the main thread the check is posted, so the flags are always compared and cleared on
        // the main thread, although the flag itself is written from the calling thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            fireIfReady();
        } else {
            mHandler.post(this::fireIfReady);
        }
    }

    /**
     * Stops the window; no callback comes until execute is called again.
     */
    public void cancelAll() {
        // A null token removes every pending message and every posted check on this handler.
        mHandler.removeCallbacksAndMessages(null);
        mHasResponse = false;
        mTimeUp = false;
    }

    private void fireIfReady() {
        if (mTimeUp && mHasResponse) {
            // Both flags are cleared before the callback, so a callback that calls execute or
            // setUpHasResponse starts from a clean state.
            mTimeUp = false;
            mHasResponse = false;
            if (mListener != null) {
                mListener.timeoutCallBack();
            }
        }
    }
}
