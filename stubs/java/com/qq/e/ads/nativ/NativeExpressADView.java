// Stand-in for the GDT ad SDK (com.qq.e): an express ad's view, a placeholder "Ad" box with a close button.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import stub.ads.PlaceholderAd;

public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener l) {
        super(context);
        listener = l;
        int w = size.getWidth() == ADSize.FULL_WIDTH ? PlaceholderAd.MATCH : PlaceholderAd.widthDp(context, size.getWidth());
        int h = size.getHeight() > 0 ? PlaceholderAd.dp(context, size.getHeight()) : 0;
        PlaceholderAd.fill(this, w, h, v -> {
            if (listener != null) listener.onADClicked(this);
        }, v -> {
            if (listener != null) listener.onADClosed(this);
        });
    }

    /** Reports the render, then the exposure once the view is on screen (once per ad). */
    public void render() {
        PlaceholderAd.MAIN.post(() -> {
            if (listener == null) return;
            listener.onRenderSuccess(this);
            post(() -> {
                if (listener != null && !exposed) listener.onADExposure(this);
                exposed = true;
            });
        });
    }

    public void destroy() {
        listener = null;
    }
}
