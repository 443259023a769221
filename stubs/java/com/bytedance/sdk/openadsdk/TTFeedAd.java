// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): a feed ad (native ad data).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTFeedAd extends TTNativeAd {
    TTFeedAd(Context context) {
        super(context);
    }
}
