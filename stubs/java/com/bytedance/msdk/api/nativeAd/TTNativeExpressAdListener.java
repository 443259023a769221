// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): events of an express feed ad.
package com.bytedance.msdk.api.nativeAd;

import android.view.View;

public interface TTNativeExpressAdListener {
    void onRenderFail(View view, String message, int code);

    void onRenderSuccess(float width, float height);

    void onAdClick();

    void onAdShow();
}
