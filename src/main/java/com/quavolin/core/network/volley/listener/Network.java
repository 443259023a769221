/*
 * Abstracts request execution: an implementation turns a VolleyRequest into a VolleyResponse or
 * signals failure with VolleyException.
 */
package com.quavolin.core.network.volley.listener;

import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.exception.VolleyException;

/**
 * 网络代理类，用于执行HTTP请求
 * 
 */
public interface Network{

	public VolleyResponse performRequest(VolleyRequest<?> request) throws VolleyException;
}
