/*
 * Carries everything one HTTP request needs: url, method, headers, form or file body, cache,
 * parser and callback, plus the entries and data hulls its passes fill. The cache and network
 * passes call parse() to turn fetched text into the cache or network entry. The deliver methods
 * then hand the entry, hull and state to the OnEntryResponse. Settings are plain unlocked fields,
 * so a request must be fully built before add() or syncFetch() and left unchanged while it runs.
 * cancel() writes a volatile flag that other threads can read.
 */
package com.quavolin.core.network.volley;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.UploadFileBean;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.network.volley.exception.DataIsErrException;
import com.quavolin.core.network.volley.exception.DataIsNullException;
import com.quavolin.core.network.volley.exception.DataNoUpdateException;
import com.quavolin.core.network.volley.exception.JsonCanNotParseException;
import com.quavolin.core.network.volley.exception.ParseException;
import com.quavolin.core.network.volley.exception.TokenLoseException;
import com.quavolin.core.network.volley.listener.OnEntryResponse;
import com.quavolin.core.network.volley.listener.ResponseDelivery;
import com.quavolin.core.network.volley.listener.VolleyCache;
import com.quavolin.core.network.volley.toolbox.ParameterBuilder;
import com.quavolin.core.parser.BaseParser;
import com.quavolin.core.utils.LogInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request of the app's volley stack, built with chained setters. add() queues it: the cache
 * and network passes its RequestManner names run on the dispatchers and the results reach the
 * callback on the main thread. syncFetch() runs the same passes on the calling thread.
 *
 * @param <T> the entry the parser builds
 */
public class VolleyRequest<T> {

    /**
     * Which passes run and in what order; syncFetch below shows the rule for each type.
     */
    public enum RequestManner {
        NETWORK_ONLY, CACHE_ONLY, CACHE_THEN_NETROWK, NETWORK_THEN_CACHE, NETWORK_FAIL_THEN_CACHE, CACHE_FAIL_THEN_NETWORK
    }

    /** IMMEDIATE requests have their own network dispatcher; IMMEDIATE and HIGH are delivered first. */
    public enum RequestPriority {
        IMMEDIATE, HIGH, NORMAL
    }

    /** AUTO sends a POST when there is a body, else a GET. */
    public enum HttpRequestMethod {
        GET, POST, AUTO
    }

    /** Decides whether a network entry may be written to the request's cache. */
    public interface OnPreAddCacheValidateListener<T> {
        boolean isDataAvailable(T result);
    }

    /**
     * What the network pass fetched; handed to the callback next to the network entry.
     */
    public final DataHull mNetWorkDataHull = new DataHull();
    /**
     * The same for the cache pass.
     */
    public final DataHull mCacheDataHull = new DataHull();
    public RequestManner mRequestType = RequestManner.NETWORK_ONLY;
    public HttpRequestMethod mHttpRequestMethod = HttpRequestMethod.AUTO;
    public final Map<String, String> mHeadMap = new HashMap<>();
    public int mConnectTimeOut = 10000;
    public int mReadTimeOut = 10000;
    public long mAddToQueueTime;
    /** Set when a failure looks like DNS hijacking, so NetworkRequestData may retry on another host. */
    public boolean couldBeHijacked;

    /**
     * Null when made with the no-argument constructor; it is passed to the parser as the target
     * class.
     */
    private final Class<T> mClz;
    private String mUrl;
    private boolean mIsPb;
    private String mTag;
    private boolean mShowTag;
    private RequestPriority mPriority = RequestPriority.NORMAL;
    private VolleyCache<?> mCache;
    private BaseParser<?, ?> mParser;
    private OnEntryResponse<T> mCallback;
    private OnPreAddCacheValidateListener<T> mCacheValidateListener;
    private boolean mAlwaysCallbackNetworkResponse;
    private boolean mNeedCheckToken;
    /**
     * Insertion-ordered, so iterating gives parameters in the order they were first added; a later
     * put of the same key replaces the value but keeps its place.
     */
    private final Map<String, String> mPostParams = new LinkedHashMap<>();
    private UploadFileBean[] mFileParams;
    private final RetryPolicy mRetryPolicy = new RetryPolicy();
    /**
     * volatile, so a cancel() from one thread is seen by the thread that checks isCanceled().
     */
    private volatile boolean mCanceled;
    private boolean mCacheSuccess;
    /**
     * Only ever set to true here; deliverErrorReport does not check it.
     */
    private boolean mNeedPostErrorReport;
    /**
     * Filled by parse() and read by the deliver methods; null until a pass with a parser has
     * parsed.
     */
    private T mNetworkEntry;
    private T mCacheEntry;
    private long mRequestNetConsumeTime;

    public VolleyRequest() {
        this(null);
    }

    public VolleyRequest(Class<T> clz) {
        mClz = clz;
    }

    public VolleyRequest<T> setUrl(String url) {
        mUrl = url;
        return this;
    }

    /**
     * isPb: the body is binary (protobuf); it reaches the parser as Base64 text.
     */
    public VolleyRequest<T> setUrl(String url, boolean isPb) {
        mIsPb = isPb;
        return setUrl(url);
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isPb() {
        return mIsPb;
    }

    public VolleyRequest<T> setRequestType(RequestManner requestType) {
        mRequestType = requestType;
        return this;
    }

    public VolleyRequest<T> setPriority(RequestPriority priority) {
        mPriority = priority;
        return this;
    }

    public RequestPriority getPriority() {
        return mPriority;
    }

    public VolleyRequest<T> setCache(VolleyCache<?> cache) {
        mCache = cache;
        return this;
    }

    public VolleyCache<?> getVolleyCache() {
        return mCache;
    }

    public VolleyRequest<T> setParser(BaseParser<?, ?> parser) {
        mParser = parser;
        return this;
    }

    public VolleyRequest<T> setCallback(OnEntryResponse<T> callback) {
        mCallback = callback;
        return this;
    }

    public VolleyRequest<T> setTag(String tag) {
        mTag = tag;
        return this;
    }

    public String getTag() {
        return mTag;
    }

    /** Logs the request's steps under "request_time". */
    public VolleyRequest<T> setShowTag(boolean showTag) {
        mShowTag = showTag;
        return this;
    }

    public boolean isShowTag() {
        return mShowTag;
    }

    public VolleyRequest<T> setCacheValidateListener(OnPreAddCacheValidateListener<T> listener) {
        mCacheValidateListener = listener;
        return this;
    }

    public OnPreAddCacheValidateListener<T> getAddCacheValidateListener() {
        return mCacheValidateListener;
    }

    /** Deliver the network result even when a cache entry was already delivered. */
    public VolleyRequest<T> setAlwaysCallbackNetworkResponse(boolean always) {
        mAlwaysCallbackNetworkResponse = always;
        return this;
    }

    public boolean isAlwaysCallbackNetworkResponse() {
        return mAlwaysCallbackNetworkResponse;
    }

    /** The request needs the user's token: it is refused (PRE_FAIL) when nobody is logged in. */
    public VolleyRequest<T> setNeedCheckToken(boolean needCheckToken) {
        mNeedCheckToken = needCheckToken;
        return this;
    }

    public boolean isValidateSuccess() {
        // True whenever no token is needed; otherwise it follows the saved login state at the
        // moment of the call.
        return !mNeedCheckToken || PreferencesManager.getInstance().isLogin();
    }

    public VolleyRequest<T> setHttpMethod(HttpRequestMethod method) {
        mHttpRequestMethod = method;
        return this;
    }

    public VolleyRequest<T> addHeads(Map<String, String> heads) {
        if (heads != null) mHeadMap.putAll(heads); // a rule step may have no header
        return this;
    }

    public VolleyRequest<T> addPostParams(Map<String, String> params) {
        // A null map adds nothing; an existing key is overwritten.
        if (params != null) mPostParams.putAll(params);
        return this;
    }

    public VolleyRequest<T> addPostParam(String key, String value) {
        mPostParams.put(key, value);
        return this;
    }

    /** Files make it a multipart upload, run by the file dispatcher. */
    public VolleyRequest<T> setFilePostParam(UploadFileBean[] files) {
        mFileParams = files;
        return this;
    }

    public UploadFileBean[] getFileBody() {
        return mFileParams;
    }

    public Map<String, String> getPostFileBody() {
        return mPostParams;
    }

    public byte[] getPostBody() {
        // Encodes the same map that getPostFileBody returns; getBodyContentType fixes its media
        // type as form-urlencoded UTF-8.
        return ParameterBuilder.getByteArrayParams(mPostParams);
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public VolleyRequest<T> add() {
        // Stamped before queuing, so the time starts when the request enters the queue.
        mAddToQueueTime = System.currentTimeMillis();
        Volley.getQueue().add(this);
        return this;
    }

    /**
     * Runs the passes of the request type on this thread; the result carries the last pass's
     * entry (or the cache entry when the network gave none) and the state of each pass.
     */
    public VolleyResult<T> syncFetch() {
        mAddToQueueTime = System.currentTimeMillis();
        ResponseDelivery delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        RequestManner type = mRequestType;
        // Cache-first types run the cache pass before anything else, which also makes cache
        // non-null for the CACHE_FAIL_THEN_NETWORK test below.
        boolean cacheFirst = type == RequestManner.CACHE_ONLY || type == RequestManner.CACHE_THEN_NETROWK
                || type == RequestManner.CACHE_FAIL_THEN_NETWORK;
        VolleyResult<T> cache = null;
        VolleyResult<T> network = null;
        if (cacheFirst) {
            cache = new CacheRequestData<T>(delivery, true).start(this);
        }
        // The network pass is skipped for CACHE_ONLY, and for CACHE_FAIL_THEN_NETWORK when the
        // cache succeeded; CACHE_THEN_NETROWK always runs it after the cache pass.
        if (type != RequestManner.CACHE_ONLY && !(type == RequestManner.CACHE_FAIL_THEN_NETWORK
                && cache.cacheState == VolleyResponse.CacheResponseState.SUCCESS)) {
            // File uploads go through HurlFileStack and everything else through HurlStack.
            network = new NetworkRequestData<T>(delivery, new BasicNetwork(mFileParams != null
                    ? new HurlFileStack() : new HurlStack()), true).start(this);
            // && binds tighter than ||, so NETWORK_THEN_CACHE always adds a cache pass, while
            // NETWORK_FAIL_THEN_CACHE adds one only when the network state is not SUCCESS.
            if (type == RequestManner.NETWORK_THEN_CACHE || type == RequestManner.NETWORK_FAIL_THEN_CACHE
                    && network.networkState != VolleyResponse.NetworkResponseState.SUCCESS) {
                cache = new CacheRequestData<T>(delivery, true).start(this);
            }
        }
        if (network == null) {
            // CACHE_ONLY, or CACHE_FAIL_THEN_NETWORK after a cache hit, returns the cache result
            // as is.
            return cache;
        }
        if (cache != null) {
            // Merges both passes into the network result. For NETWORK_FAIL_THEN_CACHE with a
            // failed network and a cache hit, it returns the failed network state, the SUCCESS
            // cache state and, if the network result is null, the cached one.
            network.cacheState = cache.cacheState;
            if (network.result == null) {
                network.result = cache.result;
            }
        }
        return network;
    }

    /**
     * Parses a fetched text into the network or cache entry. A request without parser keeps no
     * entry (its callback still gets the raw text in the hull).
     */
    @SuppressWarnings("unchecked")
    public void parse(VolleyResponse response, VolleyResponse.ResponseSupplier supplier) throws JsonCanNotParseException,
            DataIsNullException, ParseException, DataIsErrException, DataNoUpdateException, TokenLoseException {
        // Without a parser no entry is set, so the deliver methods pass whatever entry an earlier
        // parse left, which is null on a fresh request.
        if (mParser == null) {
            return;
        }
        // The unchecked cast is not verified here; a parser that returns another type fails only
        // where the entry is used as T.
        T entry = (T) mParser.doParse(response.data, mClz);
        // Any supplier other than NETWORK counts as the cache.
        if (supplier == VolleyResponse.ResponseSupplier.NETWORK) {
            mNetworkEntry = entry;
        } else {
            mCacheEntry = entry;
        }
    }

    public T getNetworkEntry() {
        return mNetworkEntry;
    }

    public T getCacheEntry() {
        return mCacheEntry;
    }

    @SuppressWarnings("unchecked")
    public void setCacheEntry(Object entry) {
        // Sets the cache entry directly, without parse(); the cast is unchecked, as in parse().
        mCacheEntry = (T) entry;
    }

    public boolean isCacheSuccess() {
        return mCacheSuccess;
    }

    public void setCacheSuccess() {
        setCacheSuccess(true);
    }

    public void setCacheSuccess(boolean success) {
        mCacheSuccess = success;
    }

    public String getMessage() {
        // The message, error code and mark id come from the parser; without a parser they are
        // null, 0 and null.
        return mParser == null ? null : mParser.getMessage();
    }

    public int getErrCode() {
        return mParser == null ? 0 : mParser.getErrCode();
    }

    /** The server's error code for an album request; 1067 marks a possibly hijacked answer. */
    public int getAlbumErrorCode() {
        return getErrCode();
    }

    public String getMarkId() {
        return mParser == null ? null : mParser.getMarkId();
    }

    /** Bad data is logged only for requests that expect data (those with a parser). */
    public boolean isNeedLogDataError() {
        return mParser != null;
    }

    public void setNeedPostErrorReport() {
        mNeedPostErrorReport = true;
    }

    public boolean shouldPostErrorReport() {
        return mNeedPostErrorReport;
    }

    /** The network error info slots (url, http status, elapsed ms) joined with ",". */
    public String getErrorInfo() {
        return TextUtils.join(",", mNetWorkDataHull.getErrorInfo());
    }

    public void setRequestNetConsumeTime(long time) {
        mRequestNetConsumeTime = time;
    }

    public void setClientConsumeTime(long time) {
        // Logs only when setShowTag(true) was called; the total time itself is not stored.
        if (mShowTag) {
            LogInfo.log("request_time", mTag + " network " + mRequestNetConsumeTime + " ms, total " + time + " ms");
        }
    }

    public void deliverNetworkResponse(VolleyResponse.NetworkResponseState state) {
        // A request without a callback delivers nothing; the state is passed through unchanged.
        if (mCallback != null) {
            mCallback.onNetworkResponse(this, mNetworkEntry, mNetWorkDataHull, state);
        }
    }

    public void deliverCacheResponse(VolleyResponse.CacheResponseState state) {
        if (mCallback != null) {
            mCallback.onCacheResponse(this, mCacheEntry, mCacheDataHull, state);
        }
    }

    public void deliverErrorReport() {
        if (mCallback != null) {
            mCallback.onErrorReport(this, getErrorInfo());
        }
    }

    public void cancel() {
        // Only raises the flag; whatever runs the request must check isCanceled().
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void finish() {
        // Reports to the same process-wide queue that add() used.
        Volley.getQueue().finish(this);
    }
}
