// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): express (SDK-rendered) ad; its view is the "Ad" box.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import stub.ads.PlaceholderAd;

public class TTNativeExpressAd {
    private final FrameLayout view;
    private final float widthDp;
    private final float heightDp;
    private ExpressAdInteractionListener listener;
    private boolean shown;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** Width in dp (0: full width), height in dp (0: 90 dp). */
    TTNativeExpressAd(Context context, float widthDp, float heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp > 0 ? heightDp : 90;
        view = PlaceholderAd.fill(new FrameLayout(context), PlaceholderAd.widthDp(context, widthDp),
                PlaceholderAd.dp(context, this.heightDp), v -> {
                    if (listener != null) listener.onAdClicked(v, TTSplashAd.TYPE_LANDING_PAGE);
                }, null);
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Reports the render, then the show once the view is on screen (once per ad). */
    public void render() {
        // onRenderFail never fires here, unlike in the SDK, which reports failed renders.
        PlaceholderAd.MAIN.post(() -> {
            if (listener == null) return;
            listener.onRenderSuccess(view, widthDp, heightDp);
            view.post(() -> {
                if (listener != null && !shown) listener.onAdShow(view, TTSplashAd.TYPE_LANDING_PAGE);
                shown = true;
            });
        });
    }

    public void destroy() {
        listener = null;
    }
}
