// Stand-in for the device id SDK (com.github.gzuliyujiang.oaid): no vendor OAID service, so the client id is a GUID kept in preferences.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceID {
    private static Application sApp;

    public static void register(Application application) {
        sApp = application;
    }

    /** MD5 (hex) of the client id; empty before register. */
    public static String getClientIdMD5() {
        if (sApp == null) return "";
        SharedPreferences sp = sApp.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = sp.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("client_id", id).apply();
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(id.getBytes());
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
