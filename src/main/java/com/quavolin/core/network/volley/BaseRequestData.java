/*
 * Shared base for the cache and network request handlers. It holds the source of the results
 * (NETWORK or CACHE) and a ResponseDelivery. It offers checks for cancellation, validation and
 * response success, and post methods that forward a result to the delivery, tagged with this
 * source. Each post is also logged with the request URL and a "network" or "cache" label.
 * Subclasses run the checks in turn and post the outcome.
 */
package com.quavolin.core.network.volley;

import com.quavolin.core.network.volley.listener.ResponseDelivery;
import com.quavolin.core.utils.LogInfo;

import java.util.Objects;

/***
 * 数据分发类
 * <p/>
 */
public class BaseRequestData {

    //返回数据结果的来源
    private final VolleyResponse.ResponseSupplier mSupplier;

    //分发数据包切换线程
    private final ResponseDelivery mDelivery;

    /**
     * Label for the log lines, fixed at construction: "network" for NETWORK, "cache" for any other
     * source.
     */
    private final String log;

    public BaseRequestData(VolleyResponse.ResponseSupplier supplier, ResponseDelivery delivery) {
        mSupplier = supplier;
        mDelivery = delivery;
        // A null supplier or delivery makes the constructor throw, so no instance exists without
        // both.
        Objects.requireNonNull(supplier, "ResponseSupplier in BaseDispatcher is Null");
        Objects.requireNonNull(delivery, "ResponseDelivery in BaseDispatcher is Null");
        this.log = mSupplier == VolleyResponse.ResponseSupplier.NETWORK ? "network" : "cache";
    }

    /**
     * 请求合法性判断
     *
     * @param request 网络或者缓存请求
     * @return 请求是否合法
     */
    boolean isValidateSuccess(VolleyRequest<?> request) {
        // A null request is rejected without posting anything, since there is nothing to deliver
        // to.
        if (request == null) {
            return false;
        }
        // A request that fails its own validation gets a PRE_FAIL network-state error posted and
        // is finished here, so callers only need to stop on false.
        if (!request.isValidateSuccess()) {
            postError(request, VolleyResponse.NetworkResponseState.PRE_FAIL);
            request.finish();
            return false;
        }
        return true;
    }

    /**
     * 校验VolleyResponse数据响应的合法性
     *
     * @param request        请求的request
     * @param volleyResponse 请求返回的数据
     * @return VolleyResponse是否合法可用
     */
    boolean isResponseAvailabe(VolleyRequest<?> request, VolleyResponse volleyResponse) {
        // Null inputs count as unavailable; otherwise the response's own success flag decides.
        if (request == null || volleyResponse == null) {
            return false;
        }
        return volleyResponse.success;
    }

    /**
     * 判断请求数据包是否被取消，没有取消则返回false;
     *
     * @param request 请求数据包
     */
    boolean isCanceled(VolleyRequest<?> request) {
        // A null request counts as cancelled, so callers stop processing it.
        if (request == null) {
            return true;
        }
        // A cancelled request is finished here, and nothing is posted for it.
        if (request.isCanceled()) {
            request.finish();
            return true;
        }
        return false;
    }

    /**
     * cache或者network数据请求响应成功
     *
     * @param request 请求数据包
     */
    void postResponse(VolleyRequest<?> request) {
        if (request == null) {
            return;
        }
        // Passing the source lets the delivery tell network results from cache results.
        mDelivery.postResponse(request, mSupplier);
        LogInfo.log("api_result", "from " + log + " success:" + request.getUrl());
    }

    /**
     * 当数据请求从网络返回失败
     *
     * @param request      请求数据包
     * @param networkState 网络state响应状态
     */
    void postError(VolleyRequest<?> request, VolleyResponse.NetworkResponseState networkState) {
        if (request == null) {
            return;
        }
        // This overload routes to the delivery's network-state error path; the next one routes by
        // cache state.
        mDelivery.postError(request, networkState);
        LogInfo.log("api_result", "from " + log + " error:" + request.getUrl());
    }

    /**
     * 当数据请求从缓存返回失败
     *
     * @param request    请求数据包
     * @param cacheState 缓存state响应状态
     */
    void postError(VolleyRequest<?> request, VolleyResponse.CacheResponseState cacheState) {
        if (request == null) {
            return;
        }
        mDelivery.postError(request, cacheState);
        LogInfo.log("api_result", "from " + log + " error:" + request.getUrl());
    }

}
