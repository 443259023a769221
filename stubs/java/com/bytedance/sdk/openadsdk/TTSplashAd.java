// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): splash ad; its view is the "Ad" box with a 3 s skip countdown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import stub.ads.PlaceholderAd;

public class TTSplashAd {
    static final int TYPE_LANDING_PAGE = 3;
    private final View view;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /**
     * Every event reports TYPE_LANDING_PAGE, while the real SDK passes the interaction type of the
     * creative it shows, such as a download.
     */
    TTSplashAd(Context context) {
        view = PlaceholderAd.countdown(context, 3, new PlaceholderAd.Events() {
            @Override
            public void show() {
                if (listener != null) listener.onAdShow(view, TYPE_LANDING_PAGE);
            }

            @Override
            public void click() {
                if (listener != null) listener.onAdClicked(view, TYPE_LANDING_PAGE);
            }

            @Override
            public void skip() {
                if (listener != null) listener.onAdSkip();
            }

            @Override
            public void end() {
                if (listener != null) listener.onAdTimeOver();
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
