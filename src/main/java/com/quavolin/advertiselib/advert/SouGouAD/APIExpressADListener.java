/*
 * Callbacks for a batch of loaded ad views, or for no ad, then per-view exposure, click and close.
 */
package com.quavolin.advertiselib.advert.SouGouAD;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface APIExpressADListener {
    void onADLoaded(List<APIExpressADView> adList);
    void onNoAD(AdError error);
    void onADExposure(APIExpressADView view);
    void onADClicked(APIExpressADView view);
    void onADClosed(APIExpressADView view);
}
