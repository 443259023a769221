// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): splash ad; shown as the "Ad" box with a 3 s skip countdown.
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

import stub.ads.PlaceholderAd;

public class TTSplashAd {
    private final Activity activity;
    private final String adUnitId;
    private TTSplashAdListener listener;

    public TTSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    /** The ad is ready at once, so the timeout never fires. */
    public void loadAd(AdSlot slot, PangleNetworkRequestInfo fallback, final TTSplashAdLoadCallback callback, int timeoutMs) {
        // The fallback is ignored: without a loaded config this fails, where the SDK would load
        // from the fallback.
        final String refused = PlaceholderAd.refuse(TTMediationAdSdk.configLoadSuccess(), adUnitId);
        PlaceholderAd.MAIN.post(() -> {
            if (refused != null) callback.onSplashAdLoadFail(new AdError(40006, refused));
            else callback.onSplashAdLoadSuccess();
        });
    }

    /** Show, click, skip and dismiss (countdown over) go to the splash listener. */
    public void showAd(ViewGroup container) {
        container.addView(PlaceholderAd.countdown(activity, 3, new PlaceholderAd.Events() {
            @Override
            public void show() {
                listener.onAdShow();
            }

            @Override
            public void click() {
                listener.onAdClicked();
            }

            @Override
            public void skip() {
                listener.onAdSkip();
            }

            @Override
            public void end() {
                listener.onAdDismiss();
            }
        }));
    }
}
