/*
 * Maps the active connection to one SystemEnv type code; the boolean helpers all derive from
 * getNetworkType.
 */
package com.quavolin.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.env.SystemEnv;

/**
 * Network state of the active connection. Types: 0 none, 1 Wi-Fi (or ethernet), 2 2G, 3 3G,
 * 4 4G, 5 other mobile (the SystemEnv.NETWORK_TYPE_* values).
 */
public class NetworkUtils {

    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) BloomBaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reads the active connection afresh on every call, so each boolean helper queries the
        // system again.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return SystemEnv.NETWORK_TYPE_NONE;
        }
        // Every non-mobile transport, such as Wi-Fi or ethernet, is reported as NETWORK_TYPE_WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return SystemEnv.NETWORK_TYPE_WIFI;
        }
        // Mobile links are graded by radio subtype into 2G, 3G and 4G groups.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return SystemEnv.NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return SystemEnv.NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return SystemEnv.NETWORK_TYPE_4G;
            // Subtypes not listed here, including newer radios, fall back to the generic mobile
            // code.
            default:
                return SystemEnv.NETWORK_TYPE_MOBILE;
        }
    }

    public static boolean isNetworkAvailable() {
        return getNetworkType() != SystemEnv.NETWORK_TYPE_NONE;
    }

    public static boolean isWifi() {
        return getNetworkType() == SystemEnv.NETWORK_TYPE_WIFI;
    }

    public static boolean isMobileNetwork() {
        // Counts every code at or above NETWORK_TYPE_2G as mobile, so it holds only while all
        // mobile codes sort there and none and Wi-Fi sort below.
        return getNetworkType() >= SystemEnv.NETWORK_TYPE_2G;
    }

    /**
     * The device's IP address ("" without a network or before privacy consent).
     */
    public static String getIp() {
        return SystemEnv.getIp(BloomBaseApplication.getInstance());
    }
}
