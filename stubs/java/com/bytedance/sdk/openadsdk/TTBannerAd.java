// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): banner ad; its view is the "Ad" box.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import stub.ads.PlaceholderAd;

public class TTBannerAd {
    private final View view;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    /** Size in px as accepted by the request (0 width: full width). */
    TTBannerAd(Context context, int width, int height) {
        view = PlaceholderAd.fill(new FrameLayout(context), width > 0 ? width : PlaceholderAd.MATCH, height, v -> {
            if (listener != null) listener.onAdClicked(v, TTSplashAd.TYPE_LANDING_PAGE);
        }, null);
        view.post(() -> {
            if (listener != null) listener.onAdShow(view, TTSplashAd.TYPE_LANDING_PAGE);
        });
    }

    public View getBannerView() {
        return view;
    }

    /** A placeholder banner has a single creative, so there is nothing to rotate. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Placeholder ads download nothing: the listener only hears the idle state. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        listener.onIdle();
    }
}
