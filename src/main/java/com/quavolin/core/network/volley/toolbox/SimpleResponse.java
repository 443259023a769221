/*
 * No-op OnEntryResponse: all three callbacks have empty bodies, so a subclass overrides only the
 * cache, network or error callback it needs and the others do nothing.
 */
package com.quavolin.core.network.volley.toolbox;

import com.quavolin.core.bean.DataHull;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.listener.OnEntryResponse;

public class SimpleResponse<T> implements OnEntryResponse<T> {

	@Override
	public void onCacheResponse(VolleyRequest<T> request, T response, DataHull dataHull, VolleyResponse.CacheResponseState responseStatus) {

	}

	@Override
	public void onNetworkResponse(VolleyRequest<T> request, T response, DataHull dataHull, VolleyResponse.NetworkResponseState networkResponseState) {

	}

	@Override
	public void onErrorReport(VolleyRequest<T> request, String eMsg) {

	}

}
