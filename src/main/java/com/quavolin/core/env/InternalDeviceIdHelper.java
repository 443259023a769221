/*
 * Resolves a device identifier, trying an ID already held in memory or in the named shared
 * preferences, then the IMEI, then the Android ID, and finally a generated random ID. The
 * preference file name is static state set by setSharedPreferenceName. While it is empty, no
 * preferences are opened, so nothing is read back or persisted. Each ValueHolder puts an in-memory
 * copy in front of one preference key.
 */
package com.quavolin.core.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavolin.core.utils.ContextProvider;

import java.util.UUID;

/**
 * Retrieve device ID.
 * <p>
 * 1. if can get IMEI, we use IMEI.
 * 2. Otherwise, if can get Android ID, we use Android ID.
 * 3. Otherwise, we use random ID.
 * <p>
 * The IMEI and the random ID are kept in the given shared preferences.
 */
class InternalDeviceIdHelper {

    private static final String PREFERENCE_DEVICE_ID_KEY = "bm_desktop#device_id";
    private static final String PREFERENCE_RANDOM_ID_KEY = "bm_desktop#random_id";

    private static String sSpName;
    /**
     * Static holders, so their cached values are shared by every caller in the process.
     */
    private static ValueHolder sDeviceIdHolder = new ValueHolder(PREFERENCE_DEVICE_ID_KEY);
    private static ValueHolder sRandomIdHolder = new ValueHolder(PREFERENCE_RANDOM_ID_KEY);

    static void setSharedPreferenceName(final String sharedPreferenceName) {
        sSpName = sharedPreferenceName;
    }

    /**
     * The context is used only for the IMEI lookup. Preferences and the Android ID always go
     * through the application context from ContextProvider.
     */
    static String getUniqueId(Context context) {
        SharedPreferences sp = null;
        if (!TextUtils.isEmpty(sSpName)) {
            sp = ContextProvider.getApplicationContext().getSharedPreferences(
                    sSpName, Context.MODE_PRIVATE);
        }

        String deviceId = "";

        try {
            // Always use already created first.
            deviceId = sDeviceIdHolder.getValue(sp);

            // A previously stored IMEI wins over every live lookup, so the ID stays the same
            // across launches.
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }

            // try to get it from system service.
            deviceId = getIMEI(context);

            if (TextUtils.isEmpty(deviceId)) {
                // The Android ID is not written under the device-ID key, so each call that reaches
                // this point queries it again.
                deviceId = getAndroidId(ContextProvider.getApplicationContext());
            } else {
                sDeviceIdHolder.putValue(sp, deviceId);
            }


            // The random ID is reused from preferences when present, so it is generated only once
            // per preference file.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = sRandomIdHolder.getValue(sp);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = genRandomId();
                    sRandomIdHolder.putValue(sp, deviceId);
                }
            }
        } catch (Exception e) {
            // Any failure is swallowed, and the method returns whatever deviceId held at that
            // point, which may be an empty string.
            e.printStackTrace();
        }

        return deviceId;
    }

    static String getSpName() {
        return sSpName;
    }

    /**
     * The holder may answer from its in-memory copy without reading the preference file.
     */
    static String getImeiFromSp() {
        SharedPreferences sp = ContextProvider.getApplicationContext().getSharedPreferences(sSpName,
                Context.MODE_PRIVATE);
        return sDeviceIdHolder.getValue(sp);
    }

    static String getRandomIdFromSp() {
        SharedPreferences sp = ContextProvider.getApplicationContext().getSharedPreferences(sSpName,
                Context.MODE_PRIVATE);
        return sRandomIdHolder.getValue(sp);
    }

    private static String getIMEI(final Context context) {
        return SystemEnv.getDeviceIMEI(context);
    }

    static String getAndroidId(Context context) {
        return SystemEnv.getOpenUDID(context);
    }

    private static String genRandomId() {
        UUID uuid = UUID.randomUUID();

        // The UUID text form has 36 characters; removing the 4 hyphens leaves 32 hex characters.
        return uuid.toString().replace("-", "");
    }

    private static class ValueHolder {

        private String key;
        private String value = "";

        ValueHolder(String key) {
            this.key = key;
        }

        String getValue(final SharedPreferences sp) {
            if (sp == null) {
                return "";
            }

            // Only a non-empty value is treated as cached, so an empty result is read again from
            // preferences on the next call.
            if (TextUtils.isEmpty(value)) {
                value = sp.getString(key, "");
            }

            return this.value;
        }

        void putValue(final SharedPreferences sp, final String val) {
            if (sp != null) {
                sp.edit().putString(key, val).apply();
            }
            // The in-memory copy is updated even when no preferences are available.
            value = val;
        }
    }
}
