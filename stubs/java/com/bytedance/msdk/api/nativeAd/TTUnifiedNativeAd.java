// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): feed ad loader; every load delivers placeholder "Ad" ads.
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

import java.util.ArrayList;
import java.util.List;

import stub.ads.PlaceholderAd;

public class TTUnifiedNativeAd {
    private final Context context;
    private final String adUnitId;

    public TTUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * Ads are built locally instead of fetched, and every refusal uses code 40006.
     */
    public void loadAd(final AdSlot slot, final TTNativeAdLoadCallback callback) {
        final String refused = PlaceholderAd.refuse(TTMediationAdSdk.configLoadSuccess(), adUnitId);
        PlaceholderAd.MAIN.post(() -> {
            if (refused != null) {
                callback.onAdLoadedFial(new AdError(40006, refused));
                return;
            }
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTNativeAd(context, slot.getImgAcceptedWidth(), slot.getImgAcceptedHeight()));
            }
            callback.onAdLoaded(ads);
        });
    }
}
