/*
 * Per-request cache: get looks up data for a request, add stores it.
 */
package com.quavolin.core.network.volley.listener;

import com.quavolin.core.network.volley.VolleyRequest;

public interface VolleyCache<T> {

	T get(VolleyRequest<?> request);
	void add(VolleyRequest<?> request, T data);
}
