/*
 * Reads the application's display metrics and configuration for pixel conversion, orientation and
 * the shorter screen side.
 */
package com.android.baselibrary.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.quavolin.core.BloomBaseApplication;

/**
 * Screen metrics and dip conversion for the application's display.
 */
public class ScreenUtil {

    private static DisplayMetrics getMetrics() {
        // Uses the application resources, so the values follow the app's current configuration and
        // need no caller context.
        return BloomBaseApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int dipToPx(float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dip * getMetrics().density + 0.5f);
    }

    /**
     * Same rounding as dipToPx, but with the given context's metrics.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape() {
        return BloomBaseApplication.getInstance().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getMinScreen() {
        // The shorter side does not depend on orientation: 1080x2340 gives 1080 in portrait and in
        // landscape.
        return Math.min(getMetrics().widthPixels, getMetrics().heightPixels);
    }
}
