// Stand-in for the crash-reporting SDK (no registry serves it): nothing is reported.
package com.rentero.app.mymv.util;

import android.content.Context;

/**
 * Sets up crash reporting for the app.
 */
public class BuglyUtil {

    /**
     * The body is empty, so this call has no effect for any context.
     */
    public static void init(Context context) {
    }
}
