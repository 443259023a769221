// Stand-in for the GDT ad SDK (com.qq.e): express (SDK-rendered) ad loader; each ad is a placeholder "Ad" view.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import stub.ads.PlaceholderAd;

/**
 * Makes ads locally instead of requesting them from the GDT network: one main-thread post reports
 * onNoAD or max(1, count) placeholder views, so a count of 0 still gives one.
 */
public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /** Placeholder ads have no video, so the limit has nothing to cap. */
    public void setMaxVideoDuration(int seconds) {
    }

    public void loadAD(final int count) {
        final String refused = PlaceholderAd.refuse(true, posId);
        PlaceholderAd.MAIN.post(() -> {
            if (refused != null) {
                listener.onNoAD(new AdError(4001, refused));
                return;
            }
            List<NativeExpressADView> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeExpressADView(context, size, listener));
            }
            listener.onADLoaded(ads);
        });
    }
}
