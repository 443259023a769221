/*
 * Static entry point for environment queries. Each method passes its context to
 * SystemEnvImpl.getInstance, which records that context for the privacy-consent check, and then
 * delegates to the single shared implementation.
 */
package com.quavolin.core.env;

import android.content.Context;

public class SystemEnv {

    /**
     * Network type codes returned by getNetworkType. NETWORK_TYPE_NONE means no usable connection.
     */
    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_2G = 2;
    public static final int NETWORK_TYPE_3G = 3;
    public static final int NETWORK_TYPE_4G = 4;
    public static final int NETWORK_TYPE_MOBILE = 5;

    private SystemEnv() {}

    /**
     * Throws IllegalArgumentException for an empty name. Until this runs, device IDs are not
     * persisted.
     */
    public static void init(final Context context, final String deviceIdSpName) {
        SystemEnvImpl.getInstance(context).init(deviceIdSpName);
    }

    public static int getNetworkType(final Context context) {
        return SystemEnvImpl.getInstance(context).getNetworkType();
    }

    public static String getDeviceIMEI(Context context) {
        return SystemEnvImpl.getInstance(context).getDeviceIMEI();
    }

    public static String getOpenUDID(final Context context) {
        return SystemEnvImpl.getInstance(context).getOpenUDID(context);
    }

    public static String getIp(Context context) {
        return SystemEnvImpl.getInstance(context).getIp(context);
    }

    public static boolean isNetAvailable(final Context context) {
        return SystemEnvImpl.getInstance(context).isNetAvailable();
    }

    public static int getVersionCode(final Context ctx, final String packageName) {
        return SystemEnvImpl.getInstance(ctx).getVersionCode(ctx, packageName);
    }
}
