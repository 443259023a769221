/*
 * Sends debug lines to logcat under a fixed tag, a caller's tag or the statistics tag.
 */
package com.quavolin.core.utils;

import android.util.Log;

/**
 * Debug logging through android.util.Log. Extra arguments are joined into one message.
 */
public class LogInfo {
    private static final String TAG = "LogInfo";
    private static final String STATISTICS_TAG = "statistics";

    public static void log(String msg) {
        // String.valueOf turns a null message into "null", which Log.d would otherwise refuse.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, Object... msgs) {
        StringBuilder sb = new StringBuilder();
        // Parts are joined with no separator: log("T", "id=", 5) logs "id=5".
        for (Object msg : msgs) {
            sb.append(msg);
        }
        Log.d(tag, sb.toString());
    }

    public static void LogStatistics(String msg) {
        Log.d(STATISTICS_TAG, String.valueOf(msg));
    }
}
