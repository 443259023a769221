/*
 * Carries one fetch result from its supplier, network or cache, holding either the text or the
 * entry and a success flag that each constructor derives from what it was given. The three enums
 * name the states that VolleyResult reports for the network and cache passes.
 */
package com.quavolin.core.network.volley;

import android.text.TextUtils;

/**
 * What a network or cache fetch produced: the raw text (network, disk cache) or a ready entry (db
 * cache). success tells whether there is anything to parse or deliver.
 */
public class VolleyResponse {

    public enum ResponseSupplier {
        NETWORK, CACHE
    }

    public enum NetworkResponseState {
        SUCCESS, NETWORK_ERROR, NETWORK_NOT_AVAILABLE, RESULT_ERROR, RESULT_NOT_UPDATE, PRE_FAIL, IGNORE, UNKONW
    }

    public enum CacheResponseState {
        SUCCESS, ERROR, IGNORE
    }

    public final ResponseSupplier supplier;
    public String data;
    public Object entry;
    public boolean success;

    public VolleyResponse(ResponseSupplier supplier) {
        this.supplier = supplier;
    }

    public VolleyResponse(String data, ResponseSupplier supplier) {
        this(supplier);
        this.data = data;
        // An empty or null string counts as failure.
        this.success = !TextUtils.isEmpty(data);
    }

    public VolleyResponse(Object entry, ResponseSupplier supplier) {
        this(supplier);
        this.entry = entry;
        this.success = entry != null;
    }
}
