// Stands in for the unserved EasyHttp library (com.zhouyou.http): how a request uses the disk cache.
package com.zhouyou.http.cache.model;

public enum CacheMode {
    /** Always the network; nothing is stored. */
    NO_CACHE,
    /** The network first, storing the body under the request's cache key; the stored copy when the network fails. */
    FIRSTREMOTE
}
