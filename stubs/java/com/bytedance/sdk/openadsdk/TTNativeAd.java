// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): native (self-rendered) ad data; its image is the "Ad" box.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import stub.ads.PlaceholderAd;

public class TTNativeAd {
    private final Context context;
    private boolean shown;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    TTNativeAd(Context context) {
        this.context = context;
    }

    /**
     * Always "Ad" here; the SDK returns the creative's title.
     */
    public String getTitle() {
        return "Ad";
    }

    /**
     * Always one 640 by 320 placeholder, not the creative's images.
     */
    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(640, 320, PlaceholderAd.imageUrl(context)));
    }

    public Bitmap getAdLogo() {
        return PlaceholderAd.bitmap(48, 24);
    }

    /** Clicks on clickView report onAdClicked; the show is reported once the container is on screen (once per ad). */
    public void registerViewForInteraction(ViewGroup container, View clickView, final AdInteractionListener listener) {
        clickView.setOnClickListener(v -> listener.onAdClicked(v, this));
        container.post(() -> {
            if (!shown) listener.onAdShow(this);
            shown = true;
        });
    }

    /** Placeholder ads download no app, so no activity is needed for download prompts. */
    public void setActivityForDownloadApp(Activity activity) {
    }
}
