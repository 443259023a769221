// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): ad loader; every load delivers placeholder "Ad" ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import stub.ads.PlaceholderAd;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends CommonListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener extends CommonListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface BannerAdListener extends CommonListener {
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface FullScreenVideoAdListener extends CommonListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /** Answers on the main thread: onError before TTAdSdk.init or for an empty/non-numeric code id, else delivers. */
    private void load(AdSlot slot, final CommonListener listener, final Runnable deliver) {
        final String refused = PlaceholderAd.refuse(TTAdSdk.sInit, slot.codeId);
        PlaceholderAd.MAIN.post(() -> {
            if (refused != null) listener.onError(40006, refused);
            else deliver.run();
        });
    }

    /** The ad is ready at once, so the timeout never fires. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        load(slot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        load(slot, listener, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // Always yields max(1, adCount) placeholders, so a count of 0 still gets one ad; the
            // real SDK fetches ads over the network and can answer with a no-fill error instead.
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, slot.expressWidth, slot.expressHeight));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        load(slot, listener, () -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTFeedAd(context));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        load(slot, listener, () -> listener.onBannerAdLoad(new TTBannerAd(context, slot.imgWidth, slot.imgHeight)));
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        load(slot, listener, () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            // The load and both cached callbacks fire together in one main-thread turn, while the
            // real SDK reports cached only after the video has downloaded.
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        load(slot, listener, () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }
}
