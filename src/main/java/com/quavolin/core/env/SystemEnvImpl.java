/*
 * Implements the device and network queries behind SystemEnv with one shared instance and static
 * caches. Each getInstance call stores the latest context, and the identity, IP and brand getters
 * read it to check privacy consent, returning empty strings until the user has agreed. Network
 * type and IP are cached until NetworkUtil reports a change, which clears both. IMEI, device ID,
 * Android ID, brand and version codes stay in static fields once fetched.
 */
package com.quavolin.core.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.utils.DeviceUtils;
import com.quavolin.core.utils.NetworkUtil;
import com.quavolin.core.utils.StringUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

class SystemEnvImpl implements ISystemEnv {
    private static final String TAG = "SystemEnv";
    private static final String SALES_AREA = "sales_area";
    /**
     * Sentinel meaning "not yet computed"; it cannot collide with the constants 0 to 5.
     */
    private static final int NETWORK_UNKNOWN = Integer.MIN_VALUE;
    /**
     * The context from the most recent getInstance call. It is used for consent checks and for the
     * device-ID lookup.
     */
    private static Context mHasPrivacy;
    /**
     * Volatile, because the network-change listener clears these fields while getters may read
     * them.
     */
    private static volatile String sIp = "";
    private static volatile int sNetworkType = NETWORK_UNKNOWN;
    /**
     * Package name to version code. Failed lookups are not stored, so they are retried on later
     * calls.
     */
    private static final ArrayMap<String, Integer> sVersionCodes = new ArrayMap<>();

    private static String sDeviceId;
    private static String sDeviceImei;
    private static String sOpenUdid;
    private static String sTerminalBrand;

    private static final SystemEnvImpl sInstance = new SystemEnvImpl();

    static {
        // Registered once, when the class loads. Clearing both fields makes the next getter
        // recompute from the current network.
        NetworkUtil.registerNetworkChangeListener(new NetworkUtil.OnNetworkChangeListener() {
            @Override
            public void onNetworkChanged() {
                sIp = "";
                sNetworkType = NETWORK_UNKNOWN;
            }
        });
    }

    private SystemEnvImpl() {
    }

    /**
     * Each call overwrites the shared context, so the last caller's context is used for later
     * consent checks.
     */
    public static SystemEnvImpl getInstance(final Context context) {
        mHasPrivacy = context;
        return sInstance;
    }

    @Override
    public void init(final String deviceIdSpName) {
        if (TextUtils.isEmpty(deviceIdSpName)) {
            throw new IllegalArgumentException("deviceIdSpName can't be empty");
        }

        InternalDeviceIdHelper.setSharedPreferenceName(deviceIdSpName);
    }

    public int getNetworkType() {
        // Computed lazily and then reused until a network change resets the sentinel.
        if (sNetworkType == NETWORK_UNKNOWN) {
            sNetworkType = getNetworkRealTime();
        }
        return sNetworkType;
    }

    public String getDeviceIMEI() {
        if (!BloomPreferenceHelper.getConfigUserprivacyAgree(mHasPrivacy)) {
            return "";
        }
        if (StringUtils.equalsNull(sDeviceImei)) {
            sDeviceImei = DeviceUtils.getDeviceIMEI();
        }
        return sDeviceImei;
    }
  
    public String getDeviceId() {
        if (!BloomPreferenceHelper.getConfigUserprivacyAgree(mHasPrivacy)) {
            return "";
        }
        if (StringUtils.equalsNull(sDeviceId)) {
            // Delegates to the helper's fallback chain, passing the context stored by the last
            // getInstance call.
            sDeviceId = InternalDeviceIdHelper.getUniqueId(mHasPrivacy);
        }
        return sDeviceId;
    }

    public String getOpenUDID(final Context context) {
        if (!BloomPreferenceHelper.getConfigUserprivacyAgree(mHasPrivacy)) {
            return "";
        }
        if (StringUtils.equalsNull(sOpenUdid)) {
            sOpenUdid = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // A null Android ID leaves the field null, so the next call queries the system again.
            if (sOpenUdid == null) {
                return "";
            }
        }
        return sOpenUdid;
    }

    public String getIp(Context context) {
        if (!BloomPreferenceHelper.getConfigUserprivacyAgree(mHasPrivacy)) {
            return "";
        }
        // Clears the cached IP when offline, so a stale address is not returned after
        // reconnecting.
        if (!isNetAvailable()) {
            sIp = "";
            return "";
        }

        if (!TextUtils.isEmpty(sIp)) {
            return sIp;
        }

        // The mobile types (2G, 3G, 4G, generic mobile) use interface enumeration. Any other
        // connected type, in practice Wi-Fi, reads the Wi-Fi manager.
        sIp = isInMobileNetwork(context) ? getMobileIp() : getWifiIp(context);
        return sIp;
    }

    public boolean isNetAvailable() {
        return getNetworkType() != SystemEnv.NETWORK_TYPE_NONE;
    }

    public boolean isInWifiNetWork() {
        return getNetworkType() == SystemEnv.NETWORK_TYPE_WIFI;
    }

    public boolean isInMobileNetwork(final Context context) {
        // Goes back through SystemEnv, which calls getInstance(context) and so replaces the stored
        // context.
        int netWorkState = SystemEnv.getNetworkType(context);
        // 判断是否为mobile网络
        if (netWorkState == SystemEnv.NETWORK_TYPE_2G ||
                netWorkState == SystemEnv.NETWORK_TYPE_3G ||
                netWorkState == SystemEnv.NETWORK_TYPE_4G ||
                netWorkState == SystemEnv.NETWORK_TYPE_MOBILE) {
            return true;
        } else {
            return false;
        }
    }

    private static String getMobileIp() {
        if (!BloomPreferenceHelper.getConfigUserprivacyAgree(mHasPrivacy)) {
            return "";
        }
        try {
            // Returns the first non-loopback address found on any interface, which may be IPv6 and
            // may belong to an interface other than the cellular one.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr =
                        intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = inetAddress.getHostAddress();
                        Log.e(TAG, "获取 GPRS ip地址: " + ipaddress);
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, "Exception in getMobileIp Address: " + ex);
        }
        return "";
    }

    private static String getWifiIp(Context context) {
        if (!BloomPreferenceHelper.getConfigUserprivacyAgree(mHasPrivacy)) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            String ip = String.format(Locale.getDefault(),
                    "%d.%d.%d.%d",
                    (ipAddress & 0xff),
                    (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff),
                    (ipAddress >> 24 & 0xff));
            Log.e(TAG, "获取 WIFI ip地址: " + ip);
            return ip;
        } catch (Exception ex) {
            // Any failure, such as a missing service or null connection info, ends with an empty
            // string.
            Log.e(TAG, ex.getMessage());
        }
        return "";
    }

    /**
     * 获取设备品牌
     */
    public String getTerminalBrandFromDevice() {
        if (!BloomPreferenceHelper.getConfigUserprivacyAgree(mHasPrivacy)) {
            return "";
        }
        if (!TextUtils.isEmpty(sTerminalBrand)) {
            return sTerminalBrand;
        }
        String brand;
        try {
            brand = Build.BRAND;
            if (TextUtils.isEmpty(brand)) {
                // Reflective read of the static BRAND field; the Build instance passed in is
                // ignored by Field.get for a static field.
                brand =  (String) Build.class.getField("BRAND").get(new Build());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // "-" marks a failed read and is cached like a real brand, so it is not retried.
            brand = "-";
        }

        sTerminalBrand = brand;
        return brand;
    }

    public int getVersionCode(final Context ctx, final String packageName) {
        final ArrayMap<String, Integer> versionCodes = sVersionCodes;
        // Cache hit returns without querying the package manager.
        Integer code = versionCodes.get(packageName);

        if (code != null) {
            return code;
        }

        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(packageName, 0);
            versionCodes.put(packageName, pi.versionCode);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // -1 signals that the package is not installed; it is not cached.
        return -1;
    }

    // Maps NetworkUtil's network type codes onto the SystemEnv constants.
    private static int getNetworkRealTime() {
        // NetworkUtil codes 1 to 5 map to the constants of the same value, and any other code
        // counts as no network.
        int netType = NetworkUtil.getNetworkType();
        int network;
        switch (netType) {
            case 1:
                network = SystemEnv.NETWORK_TYPE_WIFI;
                break;
            case 2:
                network = SystemEnv.NETWORK_TYPE_2G;
                break;
            case 3:
                network = SystemEnv.NETWORK_TYPE_3G;
                break;
            case 4:
                network = SystemEnv.NETWORK_TYPE_4G;
                break;
            case 5:
                network = SystemEnv.NETWORK_TYPE_MOBILE;
                break;
            default:
                network = SystemEnv.NETWORK_TYPE_NONE;
        }
        return network;
    }
}
