// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): SDK entry; loads fail until init has run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    static boolean sInit;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Always succeeds here; the SDK's init can report fail.
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        sInit = true;
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
