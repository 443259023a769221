/*
 * Keeps app-wide settings: the test-API flag and the theme number are static fields that startup
 * code sets and other code reads, while the debug flag and the resource keys are looked up from
 * the running application on every call.
 */
package com.quavolin.core.config;

import android.content.pm.ApplicationInfo;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.R;

/**
 * App-wide settings: the keys come from res/values/config.xml, the rest is set at start.
 */
public class BBConfig {

    /**
     * A request slower than this many seconds counts as slow.
     */
    public static final double SLOW_TIME_OUT = 5.0;

    private static boolean sTestApi;
    /**
     * 0 until setTheme runs; BBConstant.getMainThemeColor turns it into the main colour.
     */
    private static int sTheme;

    public static void setTestApi(boolean testApi) {
        sTestApi = testApi;
    }

    public static boolean isTestApi() {
        return sTestApi;
    }

    public static void setTheme(int theme) {
        sTheme = theme;
    }

    public static int getTheme() {
        return sTheme;
    }

    /**
     * Read from the installed package's manifest flags, so it follows how the package was built
     * and not any runtime switch.
     */
    public static boolean isDebug() {
        return (BloomBaseApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getUmengAppKey() {
        // Like the other resource getters, this needs BloomBaseApplication.getInstance() to return
        // the running application.
        return BloomBaseApplication.getInstance().getString(R.string.config_umeng_app_key);
    }

    public static String getUmengSecretKey() {
        return BloomBaseApplication.getInstance().getString(R.string.config_umeng_secret_key);
    }

    public static String getPcode() {
        return BloomBaseApplication.getInstance().getString(R.string.config_pcode);
    }
}
