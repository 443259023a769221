/*
 * String cache that stores nothing: add discards the data and get returns null for every request,
 * so each lookup misses.
 */
package com.quavolin.core.network.volley.toolbox;

import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.listener.VolleyCache;

public class VolleyNoCache implements VolleyCache<String> {

	@Override
	public synchronized String get(VolleyRequest<?> request) {
		return null;
	}

	@Override
	public synchronized void add(VolleyRequest<?> request, String data) {
	}

}
