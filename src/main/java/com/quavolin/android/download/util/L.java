/*
 * Sends text to the Android log: verbose lines, with a null message printed as "null" through
 * String.valueOf, and verbose or error lines prefixed "method: ".
 */
package com.quavolin.android.download.util;

import android.util.Log;

/**
 * Log helper of the download module: verbose lines and error lines naming the method.
 */
public class L {
    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String method, String msg) {
        Log.v(tag, method + ": " + msg);
    }

    public static void e(String tag, String method, String msg) {
        Log.e(tag, method + ": " + msg);
    }
}
