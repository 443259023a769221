/*
 * Reads a request's cached data and reports it in one of two ways. In sync mode it returns a
 * VolleyCacheResult; otherwise it posts through the delivery and returns null. start runs these
 * steps in order: cancellation check, validation, a fetch chosen by cache type, then parsing. A
 * failing step ends with ERROR, or IGNORE for cancellation in sync mode. A database cache supplies
 * its entry directly in the response. Disk cache text is first parsed into the request's cache
 * entry.
 */
package com.quavolin.core.network.volley;

import com.quavolin.core.network.volley.listener.ResponseDelivery;
import com.quavolin.core.network.volley.listener.VolleyCache;
import com.quavolin.core.network.volley.toolbox.VolleyDbCache;
import com.quavolin.core.network.volley.toolbox.VolleyDiskCache;
import com.quavolin.core.network.volley.toolbox.VolleyNoCache;
import com.quavolin.core.utils.LogInfo;

public class CacheRequestData<T> extends BaseRequestData {

    /**
     * True means results are returned to the caller; false means they are posted and null is
     * returned.
     */
    private final boolean mIsSync;

    public CacheRequestData(ResponseDelivery delivery, boolean isSync) {
        super(VolleyResponse.ResponseSupplier.CACHE, delivery);
        this.mIsSync = isSync;
    }

    /**
     * 从内存或者sd卡，数据库分发
     *
     * @param request 请求数据包
     */
    public VolleyResult.VolleyCacheResult<T> start(VolleyRequest<T> request) {

        //cache请求是否被取消
        if (isCanceled(request)) {
            // isCanceled has already finished the request; sync callers get an IGNORE result,
            // async callers get nothing posted.
            if (mIsSync) {
                return new VolleyResult.VolleyCacheResult<T>(null, request.mCacheDataHull, VolleyResponse.CacheResponseState.IGNORE);
            }
            return null;
        }

        // In async mode isValidateSuccess has already posted PRE_FAIL and finished the request, so
        // only null is returned here.
        if (!isValidateSuccess(request)) {
            if (mIsSync) {
                return new VolleyResult.VolleyCacheResult<T>(null, request.mCacheDataHull, VolleyResponse.CacheResponseState.ERROR);
            }
            return null;
        }

        //获取数据原数据
        VolleyResponse volleyResponse = fetchResponseFromCache(request);
        // A response whose success flag is false ends as ERROR, returned in sync mode or posted
        // otherwise.
        if (!isResponseAvailabe(request, volleyResponse)) {
            if (mIsSync) {
                return new VolleyResult.VolleyCacheResult<T>(null, request.mCacheDataHull, VolleyResponse.CacheResponseState.ERROR);
            } else {
                postError(request, VolleyResponse.CacheResponseState.ERROR);
                return null;
            }
        }

        //缓存数据
        return parseResponse(request, volleyResponse);
    }

    /**
     * Picks the read by cache type: a missing cache, VolleyNoCache or any other type yields an
     * empty CACHE response, which then fails the availability check.
     */
    private VolleyResponse fetchResponseFromCache(VolleyRequest<?> request) {
        //cache缓存不存在
        if (request == null || request.getVolleyCache() == null) {
            return new VolleyResponse(VolleyResponse.ResponseSupplier.CACHE);
        }

        VolleyCache<?> volleyCache = request.getVolleyCache();

        if (volleyCache instanceof VolleyNoCache) {

            return new VolleyResponse(VolleyResponse.ResponseSupplier.CACHE);

        } else if (volleyCache instanceof VolleyDiskCache) {

            // The disk cache is read through its own get on the concrete type.
            return new VolleyResponse(((VolleyDiskCache) volleyCache).get(request), VolleyResponse.ResponseSupplier.CACHE);

        } else if (volleyCache instanceof VolleyDbCache) {

            // The database cache is read through the VolleyCache interface.
            return new VolleyResponse(volleyCache.get(request), VolleyResponse.ResponseSupplier.CACHE);

        }

        return new VolleyResponse(VolleyResponse.ResponseSupplier.CACHE);

    }

    /**
     * Routes by cache type to the matching check; any other type ends as ERROR.
     */
    private VolleyResult.VolleyCacheResult<T> parseResponse(VolleyRequest<T> request, VolleyResponse volleyResponse) {

        if (request.getVolleyCache() instanceof VolleyDbCache) {

            //数据库中有缓存
            return checkDbCache(request, volleyResponse);

        } else if (request.getVolleyCache() instanceof VolleyDiskCache) {

            return checkDiskCache(request, volleyResponse);

        } else {

            if (mIsSync) {
                return new VolleyResult.VolleyCacheResult<T>(null, request.mCacheDataHull, VolleyResponse.CacheResponseState.ERROR);
            } else {
                postError(request, VolleyResponse.CacheResponseState.ERROR);
                return null;
            }

        }

    }

    /**
     * Success depends only on whether the fetched response carries an entry. That entry is stored
     * on the request before it is returned or posted.
     */
    private VolleyResult.VolleyCacheResult<T> checkDbCache(VolleyRequest<T> request, VolleyResponse volleyResponse) {

        if (volleyResponse.entry != null) {

            //缓存数据存在
            //设置缓存成功
            request.setCacheEntry(volleyResponse.entry);
            request.setCacheSuccess();

            if (mIsSync) {
                return new VolleyResult.VolleyCacheResult<T>(request.getCacheEntry(), request.mCacheDataHull, VolleyResponse.CacheResponseState.SUCCESS);
            } else {
                if (request.isShowTag()) {
                    LogInfo.log("request_time", request.getTag() + " 缓存回调开始!");
                }
                postResponse(request);
            }


        } else {

            if (mIsSync) {
                return new VolleyResult.VolleyCacheResult<T>(null, request.mCacheDataHull, VolleyResponse.CacheResponseState.ERROR);
            } else {
                postError(request, VolleyResponse.CacheResponseState.ERROR);
            }

        }

        // Both async outcomes, posted success and posted error, end here with null.
        return null;
    }

    /**
     * Parses the cached text into the request; a parse exception is only printed. Success is then
     * judged by whether the request has a cache entry.
     */
    private VolleyResult.VolleyCacheResult<T> checkDiskCache(VolleyRequest<T> request, VolleyResponse volleyResponse) {

        try {
            request.parse(volleyResponse, VolleyResponse.ResponseSupplier.CACHE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (request.getCacheEntry() != null) {

            //缓存中存在对应数据
            request.setCacheSuccess();
            // Keeps the raw cached text and the request's mark id in the shared hull, which is
            // returned with sync results.
            request.mCacheDataHull.sourceData = volleyResponse.data;
            request.mCacheDataHull.markId = request.getMarkId();

            if (mIsSync) {
                return new VolleyResult.VolleyCacheResult<T>(request.getCacheEntry(), request.mCacheDataHull, VolleyResponse.CacheResponseState.SUCCESS);
            } else {
                if (request.isShowTag()) {
                    LogInfo.log("request_time", request.getTag() + " 缓存回调开始!");
                }
                postResponse(request);
            }

        } else {

            if (mIsSync) {
                return new VolleyResult.VolleyCacheResult<T>(null, request.mCacheDataHull, VolleyResponse.CacheResponseState.ERROR);
            } else {
                postError(request, VolleyResponse.CacheResponseState.ERROR);
            }

        }

        // Both async outcomes end here with null after posting.
        return null;
    }

}
