// Stand-in for the GDT ad SDK (com.qq.e): native (self-rendered) ad loader; each ad is placeholder data.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import stub.ads.PlaceholderAd;

public class NativeUnifiedAD {
    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;
    private int maxVideoDuration;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The minimum is ignored in this stub, unlike the GDT SDK, which applies it to the video ads
     * it requests.
     */
    public void setMinVideoDuration(int seconds) {
    }

    /** A positive limit asks for video creatives: the placeholder video then lasts min(limit, 5) s. */
    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void loadData(final int count) {
        final String refused = PlaceholderAd.refuse(true, posId);
        PlaceholderAd.MAIN.post(() -> {
            if (refused != null) {
                listener.onNoAD(new AdError(4001, refused));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeUnifiedADData(context, Math.min(maxVideoDuration, 5) * 1000));
            }
            listener.onADLoaded(ads);
        });
    }
}
