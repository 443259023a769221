// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): reward video ad, shown as a 5 s "Ad" overlay.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

import stub.ads.PlaceholderAd;

public class TTRewardAd {
    private final String adUnitId;
    private View shown;

    public TTRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Every refusal uses code 40006, unlike the SDK's specific failure codes.
     */
    public void loadRewardAd(AdSlot slot, final TTRewardedAdLoadCallback callback) {
        final String refused = PlaceholderAd.refuse(TTMediationAdSdk.configLoadSuccess(), adUnitId);
        PlaceholderAd.MAIN.post(() -> {
            if (refused != null) {
                callback.onRewardVideoLoadFail(new AdError(40006, refused));
                return;
            }
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    /** Watching to the end earns the reward. */
    public void showRewardAd(Activity activity, final TTRewardedAdListener listener) {
        // onRewardedAdShowFail and onVideoError never fire here, unlike in the SDK.
        shown = PlaceholderAd.fullScreen(activity, 5, new PlaceholderAd.Events() {
            @Override
            public void show() {
                listener.onRewardedAdShow();
            }

            @Override
            public void click() {
                listener.onRewardClick();
            }

            @Override
            public void skip() {
                listener.onSkippedVideo();
                listener.onRewardedAdClosed();
            }

            @Override
            public void end() {
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem());
                listener.onRewardedAdClosed();
            }
        });
    }

    /** Takes a showing ad off the screen without further callbacks. */
    public void destroy() {
        if (shown != null && shown.getParent() != null) ((ViewGroup) shown.getParent()).removeView(shown);
    }
}
