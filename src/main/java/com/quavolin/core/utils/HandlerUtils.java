/*
 * Shares one main-thread Handler.
 */
package com.quavolin.core.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    /**
     * One handler for the process, bound to the main looper, so anything posted through it runs on
     * the UI thread.
     */
    private static final Handler sUiThreadHandler = new Handler(Looper.getMainLooper());

    public static Handler getUiThreadHandler() {
        return sUiThreadHandler;
    }
}
