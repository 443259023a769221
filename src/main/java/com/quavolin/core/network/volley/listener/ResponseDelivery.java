/*
 * Contract for handing results back for a request: postResponse passes a ResponseSupplier, while
 * the two postError overloads report a failure tagged with either a cache-side or a network-side
 * state.
 */
package com.quavolin.core.network.volley.listener;

import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;

/**
 * 返回请求结果
 */
public interface ResponseDelivery {
	public void postResponse(final VolleyRequest<?> request, final VolleyResponse.ResponseSupplier supplier);
	public void postError(final VolleyRequest<?> request, final VolleyResponse.CacheResponseState cacheResponseState);
	public void postError(final VolleyRequest<?> request, final VolleyResponse.NetworkResponseState networkResponseState);
}
