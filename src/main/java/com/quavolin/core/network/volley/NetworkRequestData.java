/*
 * Runs the network stage of a VolleyRequest and turns its outcome into either a returned result
 * (synchronous mode) or a posted callback (asynchronous mode, where the methods return null).
 * start checks cancellation, validation and connectivity, then fetches through the injected
 * Network and passes a usable response to parseResponse. parseResponse maps each parser exception
 * to a data-type code on the request's network DataHull, and checkHullType branches on that code
 * to deliver success, error or not-updated. On success in asynchronous mode, the data is also
 * written to the request's cache. For URLs containing "play?", an empty or suspect result can swap
 * the host for one taken from the shared Volley host retry queue and run start again recursively.
 */
package com.quavolin.core.network.volley;

import android.text.TextUtils;

import com.quavolin.core.bean.DataHull;
import com.quavolin.core.config.BBConfig;
import com.quavolin.core.network.volley.exception.DataIsErrException;
import com.quavolin.core.network.volley.exception.DataIsNullException;
import com.quavolin.core.network.volley.exception.DataNoUpdateException;
import com.quavolin.core.network.volley.exception.JsonCanNotParseException;
import com.quavolin.core.network.volley.exception.ParseException;
import com.quavolin.core.network.volley.exception.TokenLoseException;
import com.quavolin.core.network.volley.exception.VolleyException;
import com.quavolin.core.network.volley.listener.Network;
import com.quavolin.core.network.volley.listener.ResponseDelivery;
import com.quavolin.core.network.volley.listener.VolleyCache;
import com.quavolin.core.network.volley.toolbox.VolleyDbCache;
import com.quavolin.core.network.volley.toolbox.VolleyDiskCache;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogApiTool;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 对网络请求数据的处理
 */
public class NetworkRequestData<T> extends BaseRequestData {

    private final Network mNetwork;
    /**
     * When true, each outcome is returned as a VolleyNetworkResult and the request is finished
     * here; when false, outcomes go through postResponse or postError and the public methods
     * return null.
     */
    private final boolean mIsSync;            //是否同步请求

    public NetworkRequestData(ResponseDelivery delivery, Network network, boolean isSync) {
        super(VolleyResponse.ResponseSupplier.NETWORK, delivery);
        mNetwork = network;
        mIsSync = isSync;
    }

    @SuppressWarnings("unchecked")
    public VolleyResult.VolleyNetworkResult<T> start(VolleyRequest<T> request) {
        // Cleared on every attempt, including recursive retries, so the retry check below reacts
        // only to a flag raised during this attempt.
        request.couldBeHijacked = false;
        // A canceled request yields an IGNORE result in sync mode and nothing at all in async
        // mode; no error is posted.
        if (isCanceled(request)) {
            return mIsSync ? new VolleyResult.VolleyNetworkResult<>(null, request.mNetWorkDataHull, VolleyResponse.NetworkResponseState.IGNORE) : null;
        }
        if (!isValidateSuccess(request)) {
            return mIsSync ? new VolleyResult.VolleyNetworkResult<>(null, request.mNetWorkDataHull, VolleyResponse.NetworkResponseState.PRE_FAIL) : null;
        }
        VolleyResponse response;
        // Default failure state when the network is reachable; it is replaced only when the device
        // reports no connectivity.
        VolleyResponse.NetworkResponseState responseState = VolleyResponse.NetworkResponseState.NETWORK_ERROR;

        if (!NetworkUtils.isNetworkAvailable()) {
            // No request is sent when offline; an empty NETWORK response is built so the
            // availability check below fails and NETWORK_NOT_AVAILABLE is reported.
            response = new VolleyResponse(VolleyResponse.ResponseSupplier.NETWORK);
            responseState = VolleyResponse.NetworkResponseState.NETWORK_NOT_AVAILABLE;
        } else {
            response = fetchResponseFromNetwork(request);
        }
        // Each retry consumes one host from the shared queue, so the recursion stops once the
        // queue is empty or the URL is not a play URL.
        if (request.couldBeHijacked && shouldHostRetry(request)) {
            return start(request);
        }
        if (!isResponseAvailabe(request, response)) {
            if (request.isShowTag()) {
                LogInfo.log("request_time", request.getTag() + " 网络请求结束：失败");
            }
            if (mIsSync) {
                request.finish();
                // The error text is attached only when the request was flagged for an error
                // report, for example after a thrown VolleyException or a slow fetch.
                return new VolleyResult.VolleyNetworkResult<>(null, request.mNetWorkDataHull, responseState, request.shouldPostErrorReport() ? request.getErrorInfo() : "");
            }
            //非同步请求， 如果cache加载成功， 而且不强制通知网络请求结果
            if (!request.isAlwaysCallbackNetworkResponse() && request.isCacheSuccess()) {
                // A successful cache load already gave the caller data, so the network failure is
                // swallowed unless the request asks to always hear the network result.
                request.finish();
            } else {
                postError(request, responseState);
            }
            return null;
        }
        if (request.isShowTag()) {
            LogInfo.log("request_time", request.getTag() + " 网络请求结束：成功！解析开始");
        }
        return parseResponse(request, response);
    }

    /**
     * 从服务器获取response
     */
    @SuppressWarnings("unchecked")
    private VolleyResponse fetchResponseFromNetwork(VolleyRequest<T> request) {
        if (request == null) {
            return new VolleyResponse(VolleyResponse.ResponseSupplier.NETWORK);
        }
        long beginTime = 0L;
        long endTime = 0L;
        VolleyResponse response;
        try {
            beginTime = System.currentTimeMillis();
            response = mNetwork.performRequest(request);
            endTime = System.currentTimeMillis();
        } catch (VolleyException exception) {
            exception.printStackTrace();
            response = new VolleyResponse(VolleyResponse.ResponseSupplier.NETWORK);
            // A thrown VolleyException becomes an empty response plus an error-report flag, and
            // logExpInfo sets data type 258 on the hull.
            request.setNeedPostErrorReport();
            logExpInfo(request, 258, exception);
        }
        // Slot 0 of the hull's error info holds the URL and slot 2 the elapsed milliseconds;
        // checkIsSlow reads slot 2, so this must run before it.
        request.mNetWorkDataHull.addErrorInfo(0, request.getUrl());
        // Elapsed time exists only when performRequest returned; after an exception endTime stays
        // 0, so slot 2 gets an empty string.
        if (beginTime != 0 && endTime != 0) {
            request.mNetWorkDataHull.addErrorInfo(2, endTime - beginTime + "");
        } else {
            request.mNetWorkDataHull.addErrorInfo(2, "");
        }
        checkIsSlow(request);
        return response;
    }

    /**
     * 调用request的parser解析网络response，并判断解析结果
     */
    private VolleyResult.VolleyNetworkResult<T> parseResponse(VolleyRequest<T> request, VolleyResponse response) {

        //设置网络结果的源数据
        DataHull hull = request.mNetWorkDataHull;
        if (hull != null && response != null) {
            // The raw body is stored before parsing so exception logs and the data-error report
            // can include it.
            hull.sourceData = response.data;
        }

        try {
            request.parse(response, VolleyResponse.ResponseSupplier.NETWORK);
            // A parse that throws nothing but yields no entry is treated as bad data and caught
            // below with code 264.
            if (request.getNetworkEntry() == null) {
                throw new DataIsErrException();
            }
            // 259 is set only on a clean parse, and checkHullType treats it as success; each catch
            // below leaves its own code instead.
            hull.dataType = 259;
            if (request.isShowTag()) {
                LogInfo.log("request_time", request.getTag() + "解析结束：成功");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            logExpInfo(request, 257, e);
        } catch (DataIsNullException e) {
            // DataIsNullException (256) and TokenLoseException (272) have no case in
            // checkHullType, so they reach the default branch and are reported as NETWORK_ERROR.
            e.printStackTrace();
            logExpInfo(request, 256, e);
        } catch (JsonCanNotParseException e) {
            e.printStackTrace();
            request.mNetWorkDataHull.errMsg = request.getErrCode();
            logExpInfo(request, 263, e);
        } catch (DataIsErrException e) {
            e.printStackTrace();
            logExpInfo(request, 264, e);
        } catch (DataNoUpdateException e) {
            e.printStackTrace();
            logExpInfo(request, 265, e);
        } catch (TokenLoseException e) {
            e.printStackTrace();
            hull.dataType = 272;
        }
        //保存服务器返回的message
        request.mNetWorkDataHull.message = request.getMessage();
        request.mNetWorkDataHull.markId = request.getMarkId();
        return checkHullType(request, response);
    }

    private VolleyResult.VolleyNetworkResult<T> checkHullType(VolleyRequest<T> request, VolleyResponse response) {
        int dataType = request.mNetWorkDataHull.dataType;
        switch (dataType) {
            // Sync success returns the parsed entry without touching the cache; only the async
            // path below stores data.
            case 259:
                if (mIsSync) {
                    if (request.isShowTag()) {
                        LogInfo.log("request_time", request.getTag() + "流程结束回调");
                    }
                    request.finish();
                    return new VolleyResult.VolleyNetworkResult<>(request.getNetworkEntry(), request.mNetWorkDataHull, VolleyResponse.NetworkResponseState.SUCCESS);
                }
                postResponse(request);
                if (request.isShowTag()) {
                    LogInfo.log("request_time", request.getTag() + "流程结束回调");
                }
                // Caching runs after postResponse, so delivery happens before the data is written.
                addNetworkDataToCache(request, response);
                break;
            // Parse failures, JSON errors and bad-data results share one path: flag an error
            // report, optionally log the URL and raw body, then try another host.
            case 263:
            case 257:
            case 264:
                request.setNeedPostErrorReport();
                //接口数据不合法
                if (!TextUtils.isEmpty(request.getUrl()) && request.isNeedLogDataError()) {
                    LogApiTool.getInstance().saveExceptionInfo("接口数据错误 :" + StringUtils.getTimeStamp() + "  " + request.getUrl() + " : " + request.mNetWorkDataHull.sourceData + "  ");
                    LogInfo.log("albumPlayLog", request.getUrl() + " : " + request.mNetWorkDataHull.sourceData + "  ");
                }

                // A host retry applies only to an empty raw body or album error code 1067;
                // couldBeHijacked is then set and, if a new host was taken, start runs again with
                // the rewritten URL.
                if (TextUtils.isEmpty(request.mNetWorkDataHull.sourceData)
                        || request.getAlbumErrorCode() == 1067) {
                    //数据为空或可能被劫持时，换host重试
                    request.couldBeHijacked = true;
                    if (shouldHostRetry(request)) {
                        return start(request);
                    }
                }
                if (mIsSync) {
                    request.finish();
                    return new VolleyResult.VolleyNetworkResult<>(null, request.mNetWorkDataHull, VolleyResponse.NetworkResponseState.RESULT_ERROR, request.getErrorInfo());
                }
                if (!request.isAlwaysCallbackNetworkResponse() && request.isCacheSuccess()) {
                    request.finish();
                } else {
                    postError(request, VolleyResponse.NetworkResponseState.RESULT_ERROR);
                }
                break;
            // A not-updated result (code 265) is always posted in async mode, even when the cache
            // already succeeded.
            case 265:
                if (mIsSync) {
                    request.finish();
                    return new VolleyResult.VolleyNetworkResult<>(null, request.mNetWorkDataHull, VolleyResponse.NetworkResponseState.RESULT_NOT_UPDATE);
                }
                postError(request, VolleyResponse.NetworkResponseState.RESULT_NOT_UPDATE);
                break;
            default:
                if (mIsSync) {
                    request.finish();
                    return new VolleyResult.VolleyNetworkResult<>(null, request.mNetWorkDataHull, VolleyResponse.NetworkResponseState.NETWORK_ERROR);
                }
                if (!request.isAlwaysCallbackNetworkResponse() && request.isCacheSuccess()) {
                    request.finish();
                } else {
                    postError(request, VolleyResponse.NetworkResponseState.NETWORK_ERROR);
                }
                break;
        }
        if (mIsSync) {
            request.finish();
            return new VolleyResult.VolleyNetworkResult<>(null, request.mNetWorkDataHull, VolleyResponse.NetworkResponseState.UNKONW);
        }
        return null;
    }


    /**
     * 添加到cache中去
     */
    private void addNetworkDataToCache(VolleyRequest<T> request, VolleyResponse response) {
        if (request == null || response == null) {
            return;
        }
        // An optional listener can veto caching of the parsed entry; with no listener there is no
        // veto.
        if (request.getAddCacheValidateListener() != null
                && !request.getAddCacheValidateListener().isDataAvailable(request.getNetworkEntry())) {
            return;
        }
        VolleyCache<?> cache = request.getVolleyCache();
        // A disk cache stores the raw response body and a database cache stores the parsed entry;
        // any other cache type stores nothing.
        if (cache instanceof VolleyDiskCache) {
            VolleyDiskCache volleyDiskCache = (VolleyDiskCache) cache;
            volleyDiskCache.add(request, response.data);
        } else if (cache instanceof VolleyDbCache) {
            VolleyDbCache volleyDbCache = (VolleyDbCache) cache;
            volleyDbCache.add(request, request.getNetworkEntry());
        }

    }

    private void logExpInfo(VolleyRequest<T> request, int dataType, Exception exception) {
        if (request == null || exception == null) {
            return;
        }
        DataHull hull = request.mNetWorkDataHull;
        // Overwrites the hull's data type, which is how each caught exception's code reaches
        // checkHullType.
        hull.dataType = dataType;
        LogApiTool.createExceptionInfo(dataType, exception.getMessage(), request.getUrl(), hull.sourceData);
        LogInfo.log("request_log", request.getUrl() + ":" + exception.getMessage() + ",sourcedata:" + hull.sourceData);
    }

    /**
     * 检测是否耗时过长
     */
    private void checkIsSlow(VolleyRequest<T> request) {
        // Compares elapsed milliseconds from slot 2 with BBConfig.SLOW_TIME_OUT seconds converted
        // to milliseconds; with a timeout of 3.0, a fetch of 3500 ms exceeds 3000 and flags an
        // error report.
        if (BaseTypeUtils.stoi(request.mNetWorkDataHull.getErrorInfo()[2]) > (int) (BBConfig.SLOW_TIME_OUT * 1000.0))//转换为毫秒
            request.setNeedPostErrorReport();
    }


    @SuppressWarnings("unchecked")
    private boolean shouldHostRetry(VolleyRequest request) {
        String requestUrl = request.getUrl();
        // Only URLs containing "play?" are rerouted; all others return false and never retry.
        if (!TextUtils.isEmpty(requestUrl) && request.getUrl().contains("play?")) {
            // An empty queue clears currHostRetry, so no stale host lingers, and ends the retries.
            if (BaseTypeUtils.isQueueEmpty(Volley.getInstance().hostRetryQueue)) {
                Volley.getInstance().currHostRetry = null;
                return false;
            } else {
                // poll removes the head, so each retry uses up one host and the queue shrinks
                // toward the stop condition.
                Volley.getInstance().currHostRetry = Volley.getInstance().hostRetryQueue.poll();
                if (TextUtils.isEmpty(Volley.getInstance().currHostRetry)) {
                    return false;
                }
            }
            String oldHost = null;
            try {
                URL oldUrl = new URL(requestUrl);
                oldHost = oldUrl.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // An unparsable URL leaves oldHost null, which stops the retry even though a host was
            // already taken from the queue.
            if (TextUtils.isEmpty(oldHost)) {
                return false;
            }
            // String.replace swaps every occurrence of the old host text in the URL, not only the
            // authority part.
            request.setUrl(requestUrl.replace(oldHost, Volley.getInstance().currHostRetry));
            return true;
        }
        return false;
    }
}
