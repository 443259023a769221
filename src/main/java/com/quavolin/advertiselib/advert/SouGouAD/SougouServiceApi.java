/*
 * Builds and queues the network request that fetches ads for one position id, parsed by
 * SougouADParser and delivered to the caller's SimpleResponse.
 */
package com.quavolin.advertiselib.advert.SouGouAD;

import com.quavolin.advertiselib.advert.SouGouAD.request.SougouADParser;
import com.quavolin.core.api.BBRequest;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;

public class SougouServiceApi {
    private static final String HTTP_AD_SOUGOU_TAG = "HTTP_AD_SOUGOU_TAG";

    public static VolleyRequest requestSougouAD(String posid, SimpleResponse callback) {

        // A pending request for the same position id is cancelled first, so only the newest
        // callback for that position fires; since the tag includes posid, other positions are
        // unaffected.
        Volley.getQueue().cancelWithTag(HTTP_AD_SOUGOU_TAG + posid);
        return new BBRequest().setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                .setUrl(ClosureApi.getSougouADUrl(posid))
                .setParser(new SougouADParser())
                .setTag(HTTP_AD_SOUGOU_TAG + posid)
                .setShowTag(Boolean.valueOf(true))
                .setCallback(callback)
                .add();
    }
}
