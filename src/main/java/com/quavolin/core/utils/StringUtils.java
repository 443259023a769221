/*
 * Null-tolerant string helpers for blank checks, durations and clock times, zero padding, resource
 * fallbacks and lenient whole-number parsing.
 */
package com.quavolin.core.utils;

import com.quavolin.core.BloomBaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /**
     * True for null or text that is only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True for a blank string or the text "null" that some backends send instead of a value.
     */
    public static boolean equalsNull(String str) {
        // isBlank runs first, so trim() never sees null; " NULL " also matches.
        return isBlank(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * Milliseconds as "mm:ss", or "HH:mm:ss" from one hour up; 0 gives "00:00".
     */
    public static String timeFormatter(long timeMs) {
        // Negative input clamps to 0 and partial seconds are dropped: 3,725,999 ms is 3725 s and
        // gives "01:02:05", while 65,000 ms gives "01:05".
        long totalSeconds = Math.max(timeMs, 0) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale; hours have no cap, so 100 h
            // prints as "100:00:00".
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String getTimeStamp() {
        return timeClockString("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The current time in the given SimpleDateFormat pattern.
     */
    public static String timeClockString(String pattern) {
        // A fresh formatter per call means no SimpleDateFormat is shared across threads; any month
        // or day names in the pattern follow the device locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Left-pads a one-character number with "0", so "9" becomes "09".
     */
    public static String getStringTwo(String str) {
        // Null, empty and longer strings come back unchanged.
        return str != null && str.length() == 1 ? "0" + str : str;
    }

    /**
     * The text itself, or the string resource when the text is blank.
     */
    public static String getString(String str, int resId) {
        return isBlank(str) ? BloomBaseApplication.getInstance().getString(resId) : str;
    }

    /**
     * 0 for text that is not a whole number.
     */
    public static long stringToLong(String str) {
        try {
            // Surrounding spaces are allowed; null, decimals such as "12.5" and values beyond
            // long's range all land in the catch and give 0.
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
