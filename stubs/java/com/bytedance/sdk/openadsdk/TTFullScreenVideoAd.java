// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): full-screen video ad, shown as a 5 s "Ad" overlay.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import stub.ads.PlaceholderAd;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String customScene) {
        // The scene arguments are ignored, and a five-second overlay plays instead of the real
        // SDK's video creative.
        PlaceholderAd.fullScreen(activity, 5, new PlaceholderAd.Events() {
            @Override
            public void show() {
                listener.onAdShow();
            }

            @Override
            public void click() {
                listener.onAdVideoBarClick();
            }

            @Override
            public void skip() {
                listener.onSkippedVideo();
                listener.onAdClose();
            }

            @Override
            public void end() {
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }
}
