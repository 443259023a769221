/*
 * Holds a fetched entry with its hull and the pass states. Each subclass sets only its own state
 * field, so a network result keeps cacheState at IGNORE and a cache result keeps networkState at
 * IGNORE.
 */
package com.quavolin.core.network.volley;

import com.quavolin.core.bean.DataHull;

/**
 * Outcome of a synchronous fetch (VolleyRequest.syncFetch): the entry, its hull and the states of
 * the network and cache passes that ran (IGNORE for a pass that did not run).
 */
public class VolleyResult<T> {

    public T result;
    public DataHull hull;
    public VolleyResponse.NetworkResponseState networkState = VolleyResponse.NetworkResponseState.IGNORE;
    public VolleyResponse.CacheResponseState cacheState = VolleyResponse.CacheResponseState.IGNORE;
    /**
     * Empty by default; only the four-argument network constructor replaces it, and it stores null
     * if given null.
     */
    public String errorInfo = "";

    /**
     * Package-private, so code outside the package builds results through the two subclasses.
     */
    VolleyResult(T result, DataHull hull) {
        this.result = result;
        this.hull = hull;
    }

    public static class VolleyNetworkResult<T> extends VolleyResult<T> {

        public VolleyNetworkResult(T result, DataHull hull, VolleyResponse.NetworkResponseState state) {
            this(result, hull, state, "");
        }

        public VolleyNetworkResult(T result, DataHull hull, VolleyResponse.NetworkResponseState state, String errorInfo) {
            super(result, hull);
            networkState = state;
            this.errorInfo = errorInfo;
        }
    }

    public static class VolleyCacheResult<T> extends VolleyResult<T> {

        public VolleyCacheResult(T result, DataHull hull, VolleyResponse.CacheResponseState state) {
            super(result, hull);
            cacheState = state;
        }
    }
}
