/*
 * Answers device and build checks: a debuggable build, an su binary on disk, a set HTTP proxy and
 * the IMEI. Each method reads system state afresh and nothing is cached.
 */
package com.quavolin.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavolin.core.BloomBaseApplication;

import java.io.File;

public class DeviceUtils {
    /**
     * Fixed paths checked in order; a hit at any one of them ends the search.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su"};

    /**
     * True when the app was built debuggable.
     */
    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True when an su binary is present in one of the usual places.
     */
    public static boolean isRootSystem() {
        for (String path : SU_PATHS) {
            // Only existence is tested, not whether the file can be run.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when an HTTP proxy is set for the current connection.
     */
    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Both parts are needed: a host with port "8080" gives true, while a missing or
        // non-numeric port parses to -1 and gives false.
        return !TextUtils.isEmpty(host) && BaseTypeUtils.stoi(port, -1) != -1;
    }

    /**
     * The IMEI, or "" when the system refuses it (no permission, or Android 10 and later).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) BloomBaseApplication.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A null id becomes "", so callers always get a string; any exception from the lookup
            // also yields "".
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
