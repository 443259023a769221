/*
 * Callback contract through which GDTManager relays GDT native express ad events: no fill with its
 * error, the loaded ad views, and each view's exposure, click and close.
 */
package com.quavolin.advertiselib.advert.GDT;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public interface GDTADListener {

    void onNoAD(AdError error);

    void onADLoaded(List<NativeExpressADView> adList);

    void onADExposure(NativeExpressADView adview);

    void onADClicked(NativeExpressADView adview);

    void onADClosed(NativeExpressADView adview);
}
