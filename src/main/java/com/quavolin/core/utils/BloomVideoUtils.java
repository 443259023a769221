/*
 * Collects app-wide helpers for device, locale, network and formatting details, most of them
 * reading the application instance from BloomBaseApplication. The only shared state is the last
 * accepted click time, guarded by the class lock in checkClickEvent; the other methods are
 * independent lookups or pure formatters.
 */
package com.quavolin.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.GSMInfo;

import java.util.Locale;

public class BloomVideoUtils {
    private static final long DEFAULT_CLICK_INTERVAL = 500;
    /**
     * Elapsed-realtime millisecond stamp of the last accepted click; 0 means none yet, so the
     * first click always passes.
     */
    private static long sLastClickTime;

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The formatted string resource with one argument.
     */
    public static String getString(int resId, String arg) {
        return BloomBaseApplication.getInstance().getString(resId, arg);
    }

    public static String getClientVersionName() {
        try {
            Context context = BloomBaseApplication.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUa() {
        // Read from the JVM system property, so it is null when that property is unset.
        return System.getProperty("http.agent");
    }

    public static String getLocalIP() {
        return NetworkUtils.getIp();
    }

    public static boolean isInHongKong() {
        // Judged from the default locale's country code, not from where the device is.
        return "HK".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /**
     * Adds "http://" to a link that has no http or https scheme.
     */
    public static String checkUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }

    public static boolean checkClickEvent() {
        return checkClickEvent(DEFAULT_CLICK_INTERVAL);
    }

    /**
     * True, and the time is recorded, when at least intervalMs passed since the last accepted
     * click; false for a click that comes sooner.
     */
    public static synchronized boolean checkClickEvent(long intervalMs) {
        // elapsedRealtime keeps counting forward regardless of wall-clock changes the user makes.
        long now = SystemClock.elapsedRealtime();
        // Example with 500 ms: after a click accepted at 1000, one at 1300 (gap 300) is rejected
        // and leaves the stamp at 1000, while one at 1500 (gap 500, not below 500) is accepted.
        if (sLastClickTime != 0 && now - sLastClickTime < intervalMs) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    /**
     * Downloads are allowed unless on mobile data that the user has not allowed (a notice is then
     * shown).
     */
    public static boolean canDownload3g(Activity activity) {
        return DialogUtil.canDownload3g(activity);
    }

    /**
     * A byte count as "1.5G", "300.0M", "20.0K" or "512B", with the given number of decimals.
     */
    public static String getGBNumber(long bytes, int decimals) {
        // Units are tried from largest to smallest, dividing the threshold by 1024 each step.
        // Example: 1536 bytes with 1 decimal misses G and M, matches K and gives "1.5K"; anything
        // under 1024 is printed as whole bytes. Locale.US keeps the decimal mark a dot.
        String[] units = {"G", "M", "K"};
        double size = 1024.0 * 1024 * 1024;
        for (String unit : units) {
            if (bytes >= size) {
                return String.format(Locale.US, "%." + decimals + "f", bytes / size) + unit;
            }
            size /= 1024;
        }
        return bytes + "B";
    }

    /**
     * A play count as digits below 10 000, then in 万 (10^4) or 亿 (10^8) with one decimal.
     */
    public static String toPlayCountText(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            // Example: 123456 gives 12.3456, printed as "12.3万".
            return String.format(Locale.US, "%.1f万", count / 10000.0);
        }
        return String.format(Locale.US, "%.1f亿", count / 100000000.0);
    }

    /**
     * A stable id for this device: the MD5 of the Android ID, maker and model.
     */
    @SuppressLint("HardwareIds")
    public static String generateDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The three parts are joined without separators before hashing, so the id changes when any
        // of them changes.
        return MD5.MD5Encode(androidId + Build.MANUFACTURER + Build.MODEL);
    }

    /**
     * Last known position plus the GSM cell, or null without a position or location permission.
     */
    @SuppressLint("MissingPermission")
    public static GSMInfo getGSMInfo(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Uses the network provider's cached fix first and then GPS; neither call starts a new
            // location request.
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null) {
                return null;
            }
            GSMInfo info = new GSMInfo();
            info.latitude = location.getLatitude();
            info.longitude = location.getLongitude();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Cell id and area code are filled only for a GSM cell; otherwise those fields keep
            // GSMInfo's defaults.
            if (tm.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation cell = (GsmCellLocation) tm.getCellLocation();
                info.cid = cell.getCid();
                info.lac = cell.getLac();
            }
            return info;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Adds the device language to a request URL: as a "lang" query parameter (type 0), or as a
     * "/lang/xx" path segment (type 1, when needLangPlaceHolder is set).
     */
    public static String genLangResRequestUrl(String url, int type) {
        return genLangResRequestUrl(url, type, true);
    }

    public static String genLangResRequestUrl(String url, int type, boolean needLangPlaceHolder) {
        // Example: a zh_CN locale gives "zh_cn".
        String lang = Locale.getDefault().toString().toLowerCase(Locale.US);
        if (type == 0) {
            // Joins with & when the URL already has a query: "a?x=1" becomes "a?x=1&lang=zh_cn".
            return url + (url.contains("?") ? "&" : "?") + "lang=" + lang;
        }
        // Every type other than 0 takes this path; with needLangPlaceHolder false the URL comes
        // back unchanged.
        return needLangPlaceHolder ? url + "/lang/" + lang : url;
    }
}
