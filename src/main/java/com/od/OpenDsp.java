/*
 * Collects device and network attributes into a parameter map and posts them to a remote
 * equipment-init endpoint, with an InitCallback handling the reply. init stores the app id in
 * DspConfig first, then fills the keys ip, deviceType, make, model, os, osv, carrier,
 * connectionType and deviceId, using a neutral value wherever a needed permission is missing. The
 * device id is also kept in DspConfig and in the "openadx" preferences so later runs can reuse it.
 * setIsDebug flips DspLog's debug flag, and permissionHave is the permission check behind every
 * guarded step.
 */
package com.od;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.od.callback.InitCallback;
import com.od.util.DspConfig;
import com.od.util.DspHttp;
import com.od.util.DspLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class OpenDsp {
    public static void init(Context context, String appid) {
        DspConfig.appId = appid;
        DspLog.getInstance().log("OpenDsphttp", "开始");
        Map<String, Object> param = new HashMap<>();
        try {
            // ip stays null when no interface has a non-loopback address, so "ip" is then sent as
            // null.
            String ip = null;
            // 取第一个非回环地址
            search:
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress().toString();
                        // The labeled break leaves both loops at the first match, so the order
                        // returned by getNetworkInterfaces decides which address is used, whether
                        // IPv4 or IPv6.
                        break search;
                    }
                }
            }
            param.put("ip", ip);
        } catch (SocketException ex) {
            // On SocketException the key is still added as null, so the map always contains "ip".
            param.put("ip", null);
        }
        // Masking keeps only the screen-size bits; the large and extra-large size values compare
        // greater than or equal to LARGE and give deviceType 1, while small and normal give 0.
        int phone = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (phone >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            param.put("deviceType", 1);
        } else {
            param.put("deviceType", 0);
        }
        String device = "OTHER";
        // make is reported only with READ_PHONE_STATE, and only when the upper-cased manufacturer
        // exactly equals one of the seven listed names; every other case leaves "OTHER".
        if (permissionHave(context, Manifest.permission.READ_PHONE_STATE)) {
            String brand = Build.MANUFACTURER.toUpperCase();
            if (brand.equals("HUAWEI")) {
                device = "HUAWEI";
            } else if (brand.equals("XIAOMI")) {
                device = "XIAOMI";
            } else if (brand.equals("VIVO")) {
                device = "VIVO";
            } else if (brand.equals("LENOVO")) {
                device = "LENOVO";
            } else if (brand.equals("MEIZU")) {
                device = "MEIZU";
            } else if (brand.equals("OPPO")) {
                device = "OPPO";
            } else if (brand.equals("SAMSUNG")) {
                device = "SAMSUNG";
            }
        }
        param.put("make", device);
        // Without READ_PHONE_STATE, model and osv are sent as empty strings rather than omitted.
        param.put("model", permissionHave(context, Manifest.permission.READ_PHONE_STATE) ? Build.MODEL : "");
        param.put("os", 1);
        param.put("osv", permissionHave(context, Manifest.permission.READ_PHONE_STATE) ? Build.VERSION.RELEASE : "");
        String providerNumber = "";
        int providerType = 0;
        // From API 28 the subscriber id is read only when READ_PHONE_STATE is granted; below 28 it
        // is read unconditionally and any exception, such as a SecurityException, is swallowed,
        // leaving the empty string.
        if (Build.VERSION.SDK_INT >= 28) {
            if (permissionHave(context, Manifest.permission.READ_PHONE_STATE)) {
                try {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    providerNumber = manager.getSubscriberId();
                } catch (Exception e) {
                }
                // The carrier code comes from the id prefix: "46000" or "46002" gives 1, "46001"
                // gives 2, "46003" gives 3, and null, empty or any other prefix gives 0. For
                // example, "460011234" yields 2.
                if (providerNumber == null || providerNumber.equals("")) {
                    providerType = 0;
                } else if (providerNumber.startsWith("46000") || providerNumber.startsWith("46002")) {
                    providerType = 1;
                } else if (providerNumber.startsWith("46001")) {
                    providerType = 2;
                } else if (providerNumber.startsWith("46003")) {
                    providerType = 3;
                }
            }
        } else {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                providerNumber = manager.getSubscriberId();
            } catch (Exception e) {
            }
            if (providerNumber == null || providerNumber.equals("")) {
                providerType = 0;
            } else if (providerNumber.startsWith("46000") || providerNumber.startsWith("46002")) {
                providerType = 1;
            } else if (providerNumber.startsWith("46001")) {
                providerType = 2;
            } else if (providerNumber.startsWith("46003")) {
                providerType = 3;
            }
        }

        param.put("carrier", providerType);
        // Resulting codes: 0 when the permission is missing, the state is null, or wifi is neither
        // connected nor connecting; -1 when there is no ConnectivityManager; 2 when there is no
        // wifi NetworkInfo; 1 when wifi is connected or connecting.
        int netType = 0;
        if (permissionHave(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                netType = -1;
            } else {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI);
                if (networkInfo == null) {
                    netType = 2;
                } else {
                    NetworkInfo.State state = networkInfo.getState();
                    if (state == null) {
                        netType = 0;
                    } else if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        netType = 1;
                    }
                }
            }
        }
        param.put("connectionType", netType);
        String deviceId = "";
        // The IMEI path runs only below API 29 with the permission; the value read replaces any id
        // saved earlier.
        if (permissionHave(context, Manifest.permission.READ_PHONE_STATE) && Build.VERSION.SDK_INT < 29) {
            // 获取手机的 IMEI
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();//IMEI
            Log.e("imei", "-------" + deviceId);
            SharedPreferences prefs = context.getSharedPreferences("openadx", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("open_adeviceid", deviceId);
            editor.commit();
            DspConfig.deviceId = deviceId;
        } else {
            // 无法读取 IMEI 时，使用本地保存的标识，没有则用时间戳加随机字母生成
            SharedPreferences prefs = context.getSharedPreferences("openadx", 0);
            // A new id is the millisecond time followed by 18 random lowercase letters, because
            // Math.random()*26+97 truncates to 97..122, which is 'a' to 'z'. A 13-digit time
            // therefore gives a 31-character id.
            if (prefs.getString("open_adeviceid", "") == null || prefs.getString("open_adeviceid", "").equals("")) {
                String times = System.currentTimeMillis() + "";
                for (int i = 0; i < 18; i++) {
                    deviceId += (char) (int) (Math.random() * 26.0 + 97.0);
                }
                deviceId = times + deviceId;
                DspConfig.deviceId = deviceId;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("open_adeviceid", deviceId);
                editor.commit();
                Log.e("imei", "-------" + deviceId);
            } else {
                // Reusing the stored id keeps the identifier stable across launches when the IMEI
                // cannot be read.
                DspConfig.deviceId = prefs.getString("open_adeviceid", "");
                Log.e("imei", "-------" + DspConfig.deviceId);
                deviceId = DspConfig.deviceId;
            }
        }
        param.put("deviceId", deviceId);
        DspLog.getInstance().log("OpenDsphttp", "param添加完成");
        // The request is sent only after every key has been filled, and the response is handled by
        // InitCallback.
        DspHttp.getInstance().request("https://dsp.ad-exchange.example/equipment/init_equipment", param, new InitCallback());
    }

    /**
     * 设置是否为测试模式
     */
    public static void setIsDebug(boolean b) {
        // Writes straight to the shared DspLog instance, so the flag affects all later logging.
        DspLog.getInstance().debug = b;
    }


    public static boolean permissionHave(Context context, String permissionName) {
        // Returns true only when the package manager reports PERMISSION_GRANTED for this app's own
        // package; every other result returns false.
        if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().
                checkPermission(permissionName, context.getPackageName()))
            return true;
        return false;
    }


}
