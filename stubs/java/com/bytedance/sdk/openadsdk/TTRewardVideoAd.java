// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): reward video ad, shown as a 5 s "Ad" overlay.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import stub.ads.PlaceholderAd;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Placeholder ads download nothing: the listener only hears the idle state. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        listener.onIdle();
    }

    /** Watching to the end earns the reward; no reward is configured for a placeholder, so amount 0, no name. */
    public void showRewardVideoAd(Activity activity) {
        // onVideoError never fires here, unlike in the SDK.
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
                listener.onRewardVerify(true, 0, "", 0, null);
                listener.onAdClose();
            }
        });
    }
}
