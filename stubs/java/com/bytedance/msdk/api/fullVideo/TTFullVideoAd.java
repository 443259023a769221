// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): full-screen video ad, shown as a 5 s "Ad" overlay.
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

import stub.ads.PlaceholderAd;

public class TTFullVideoAd {
    private final String adUnitId;
    private View shown;

    public TTFullVideoAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * No request is made; every refusal uses code 40006, unlike the SDK's specific failure codes.
     */
    public void loadFullAd(AdSlot slot, final TTFullVideoAdLoadCallback callback) {
        final String refused = PlaceholderAd.refuse(TTMediationAdSdk.configLoadSuccess(), adUnitId);
        PlaceholderAd.MAIN.post(() -> {
            if (refused != null) {
                callback.onFullVideoLoadFail(new AdError(40006, refused));
                return;
            }
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        });
    }

    /**
     * onFullVideoAdShowFail and onVideoError never fire here, unlike in the SDK.
     */
    public void showFullAd(Activity activity, final TTFullVideoAdListener listener) {
        shown = PlaceholderAd.fullScreen(activity, 5, new PlaceholderAd.Events() {
            @Override
            public void show() {
                listener.onFullVideoAdShow();
            }

            @Override
            public void click() {
                listener.onFullVideoAdClick();
            }

            @Override
            public void skip() {
                listener.onSkippedVideo();
                listener.onFullVideoAdClosed();
            }

            @Override
            public void end() {
                listener.onVideoComplete();
                listener.onFullVideoAdClosed();
            }
        });
    }

    /** Takes a showing ad off the screen without further callbacks. */
    public void destroy() {
        if (shown != null && shown.getParent() != null) ((ViewGroup) shown.getParent()).removeView(shown);
    }
}
