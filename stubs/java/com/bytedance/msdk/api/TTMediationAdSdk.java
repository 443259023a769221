// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): SDK entry; its config counts as loaded once initialized.
package com.bytedance.msdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import stub.ads.PlaceholderAd;

public class TTMediationAdSdk {
    private static boolean sConfigLoaded;
    private static final List<TTSettingConfigCallback> sCallbacks = new ArrayList<>();

    /** Loads the (local) config and tells the waiting callbacks on the main thread. */
    public static void initialize(Context context, TTAdConfig config) {
        // This stub ignores both arguments, while the real SDK uses config and fetches its
        // settings over the network.
        sConfigLoaded = true;
        PlaceholderAd.MAIN.post(() -> {
            for (TTSettingConfigCallback c : new ArrayList<>(sCallbacks)) {
                c.configLoad();
            }
            sCallbacks.clear();
        });
    }

    public static boolean configLoadSuccess() {
        return sConfigLoaded;
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        sCallbacks.add(callback);
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        sCallbacks.remove(callback);
    }
}
