// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** Placeholder ads read no phone state or location, so no permission is asked for. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
