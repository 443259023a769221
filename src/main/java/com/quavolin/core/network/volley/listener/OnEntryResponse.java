package com.quavolin.core.network.volley.listener;

import com.quavolin.core.bean.DataHull;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;

/**
 * 请求结果监听
 *
 * @param <T>
 */
public interface OnEntryResponse<T> {
    /**
     * 缓存数据返回
     *
     * @param request
     * @param response
     * @param dataHull
     * @param responseStatus
     */
    void onCacheResponse(VolleyRequest<T> request, T response, DataHull dataHull, VolleyResponse.CacheResponseState responseStatus);

    /**
     * 网络请求结果返回
     *
     * @param request
     * @param response
     * @param dataHull
     * @param networkResponseState
     */
    void onNetworkResponse(VolleyRequest<T> request, T response, DataHull dataHull, VolleyResponse.NetworkResponseState networkResponseState);

    /**
     * 网络异常返回
     *
     * @param request
     * @param eMsg
     */
    void onErrorReport(VolleyRequest<T> request, String eMsg);

}
