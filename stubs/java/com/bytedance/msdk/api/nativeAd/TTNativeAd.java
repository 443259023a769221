// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): an express feed ad; its view is the "Ad" box.
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import stub.ads.PlaceholderAd;

public class TTNativeAd {
    private final View view;
    private final float width;
    private final float height;
    private TTNativeExpressAdListener listener;
    private boolean shown;

    /** Size in px (height 0: 90 dp). */
    TTNativeAd(Context context, int width, int height) {
        view = PlaceholderAd.fill(new FrameLayout(context), width > 0 ? width : PlaceholderAd.MATCH, height, v -> {
            if (listener != null) listener.onAdClick();
        }, null);
        this.width = width;
        this.height = height > 0 ? height : PlaceholderAd.dp(context, 90);
    }

    public View getExpressView() {
        return view;
    }

    public void setTTNativeAdListener(TTNativeExpressAdListener listener) {
        this.listener = listener;
    }

    /** Reports the render, then the show once the view is on screen (once per ad). */
    public void render() {
        // onRenderFail never fires here, unlike in the SDK, which reports failed renders.
        PlaceholderAd.MAIN.post(() -> {
            if (listener == null) return;
            listener.onRenderSuccess(width, height);
            view.post(() -> {
                if (listener != null && !shown) listener.onAdShow();
                shown = true;
            });
        });
    }
}
