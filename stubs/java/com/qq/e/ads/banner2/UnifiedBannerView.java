// Stand-in for the GDT ad SDK (com.qq.e): banner ad view; a loaded banner is the placeholder "Ad" box with a close button.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import stub.ads.PlaceholderAd;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final String refused = PlaceholderAd.refuse(true, posId);
        PlaceholderAd.MAIN.post(() -> {
            if (destroyed) return;
            if (refused != null) {
                listener.onNoAD(new AdError(4001, refused));
                return;
            }
            removeAllViews();
            PlaceholderAd.fill(this, PlaceholderAd.MATCH, PlaceholderAd.MATCH, v -> listener.onADClicked(), v -> {
                removeAllViews();
                listener.onADClosed();
            });
            listener.onADReceive();
            post(listener::onADExposure);
        });
    }

    /** Releases the banner: its ad is removed and a pending load is dropped. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
