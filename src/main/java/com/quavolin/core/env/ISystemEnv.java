/*
 * Declares the queries for device identity, network state, local IP address, device brand and
 * installed package version codes, plus an init step that names the preference file used for
 * storing device IDs.
 */
package com.quavolin.core.env;

import android.content.Context;

public interface ISystemEnv {
    void init(final String deviceIdSpName);
    String getTerminalBrandFromDevice();
    String getDeviceId();
    String getOpenUDID(final Context context);
    int getNetworkType();
    String getDeviceIMEI();
    String getIp(final Context context);
    boolean isNetAvailable();
    boolean isInWifiNetWork();
    boolean isInMobileNetwork(final Context context);
    int getVersionCode(final Context ctx, final String packageName);
}
