// Stand-in for the GDT ad SDK (com.qq.e): one native ad's data; its images and video are the placeholder "Ad" box.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;

import java.util.List;

import stub.ads.PlaceholderAd;

public class NativeUnifiedADData {
    private final Context context;
    private final int videoDuration;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private long startedAt;
    private boolean exposed;
    private final Runnable complete = () -> {
        if (mediaListener != null) mediaListener.onVideoCompleted();
    };

    NativeUnifiedADData(Context context, int videoDuration) {
        this.context = context;
        this.videoDuration = videoDuration;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getImgUrl() {
        return PlaceholderAd.imageUrl(context);
    }

    public String getIconUrl() {
        return PlaceholderAd.imageUrl(context);
    }

    public int getAdPatternType() {
        return videoDuration > 0 ? AdPatternType.NATIVE_VIDEO : AdPatternType.NATIVE_2IMAGE_2TEXT;
    }

    /** No bidding price is known for a placeholder: -1 and null, as the SDK reports then. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getVideoCurrentPosition() {
        return startedAt == 0 ? 0 : (int) Math.min(videoDuration, SystemClock.uptimeMillis() - startedAt);
    }

    /** Clicks on the clickable views report onADClicked; the exposure is reported once the container is shown. */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews) {
        if (clickableViews != null) {
            for (View v : clickableViews) {
                v.setOnClickListener(view -> {
                    if (eventListener != null) eventListener.onADClicked();
                });
            }
        }
        container.post(() -> {
            if (eventListener != null && !exposed) eventListener.onADExposed();
            exposed = true;
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /** Plays the placeholder video: the "Ad" box fills the media view for getVideoDuration() ms. */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        mediaView.removeAllViews();
        PlaceholderAd.fill(mediaView, PlaceholderAd.MATCH, PlaceholderAd.MATCH, v -> {
            if (mediaListener != null) mediaListener.onVideoClicked();
            if (eventListener != null) eventListener.onADClicked();
        }, null);
        PlaceholderAd.MAIN.post(() -> {
            if (mediaListener == null) return;
            mediaListener.onVideoInit();
            mediaListener.onVideoLoading();
            mediaListener.onVideoLoaded(videoDuration);
            mediaListener.onVideoReady();
            startedAt = SystemClock.uptimeMillis();
            mediaListener.onVideoStart();
            PlaceholderAd.MAIN.postDelayed(complete, videoDuration);
        });
    }

    /** The placeholder video is never paused, so there is nothing to resume. */
    public void resume() {
    }

    public void destroy() {
        PlaceholderAd.MAIN.removeCallbacks(complete);
        eventListener = null;
        mediaListener = null;
    }
}
