// Stands in for the unserved EasyHttp library (com.zhouyou.http): a GET request with query params and a cache mode.
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

/**
 * Resolves the path against the base URL and appends the params in insertion order. It then hands
 * the okhttp call to a Task, which resends failures and non-2xx answers up to the retry count and,
 * under FIRSTREMOTE with a cache key, stores the body or falls back to the stored copy. The Task
 * posts a single result to the main thread, and drops it once disposed.
 */
public class GetRequest {

    private final String mUrl;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private String mCacheKey;
    private CacheMode mCacheMode;

    public GetRequest(String url) {
        mUrl = url;
    }

    public GetRequest params(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    /** The key the body is stored under (FIRSTREMOTE). */
    public GetRequest cacheKey(String cacheKey) {
        mCacheKey = cacheKey;
        return this;
    }

    public GetRequest cacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
        return this;
    }

    /**
     * Sends the request: onStart now, then on the main thread onSuccess (the body, or the copy
     * stored under the cache key when FIRSTREMOTE and the network failed) or onError, then
     * onCompleted. Disposing the result cancels the call and its callbacks.
     */
    public <T> Disposable execute(CallBack<T> callBack) {
        EasyHttp http = EasyHttp.getInstance();
        CacheMode mode = mCacheMode != null ? mCacheMode : http.getCacheMode();
        Task<T> task = new Task<>(callBack, mode == CacheMode.FIRSTREMOTE && mCacheKey != null
                ? new File(http.getCacheDir(), ByteString.encodeUtf8(mCacheKey).md5().hex()) : null);
        callBack.onStart();
        HttpUrl base = http.getBaseUrl() == null ? null : HttpUrl.parse(http.getBaseUrl());
        HttpUrl url = base != null ? base.resolve(mUrl) : HttpUrl.parse(mUrl);
        if (url == null) {
            task.fail(new IOException("bad url: " + mUrl));
            return task;
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        task.send(new Request.Builder().url(builder.build()).get().build());
        return task;
    }

    private static final class Task<T> implements Callback, Disposable {

        private final EasyHttp mHttp = EasyHttp.getInstance();
        private final CallBack<T> mCallBack;
        private final File mCacheFile;
        private volatile Call mCall;
        private volatile boolean mDisposed;
        private int mRetries;

        Task(CallBack<T> callBack, File cacheFile) {
            mCallBack = callBack;
            mCacheFile = cacheFile;
        }

        void send(Request request) {
            mHttp.log("GET " + request.url());
            mCall = mHttp.getOkHttpClient().newCall(request);
            mCall.enqueue(this);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (mRetries++ < mHttp.getRetryCount() && !mDisposed) {
                send(call.request());
            } else {
                fail(e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            String body;
            try {
                body = response.body().string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            } finally {
                response.close();
            }
            mHttp.log(response.code() + " " + call.request().url() + " " + body);
            if (!response.isSuccessful()) {
                onFailure(call, new IOException("HTTP " + response.code()));
                return;
            }
            if (mCacheFile != null) {
                mHttp.getDiskConverter().write(mCacheFile, body);
            }
            deliver(body);
        }

        void fail(Exception e) {
            String cached = mCacheFile == null ? null : mHttp.getDiskConverter().<String>load(mCacheFile, String.class);
            if (cached != null) {
                mHttp.log("network failed (" + e + "), using the copy stored for the cache key");
                deliver(cached);
                return;
            }
            post(null, new ApiException(e));
        }

        @SuppressWarnings("unchecked")
        private void deliver(String body) {
            Type type = mCallBack.getType();
            try {
                post(type == String.class ? (T) body : new Gson().<T>fromJson(body, type), null);
            } catch (RuntimeException e) {
                post(null, new ApiException(e));
            }
        }

        private void post(final T result, final ApiException error) {
            mHttp.getMainHandler().post(() -> {
                if (mDisposed) {
                    return;
                }
                if (error != null) {
                    mCallBack.onError(error);
                } else {
                    mCallBack.onSuccess(result);
                }
                mCallBack.onCompleted();
            });
        }

        @Override
        public void dispose() {
            mDisposed = true;
            if (mCall != null) {
                mCall.cancel();
            }
        }

        @Override
        public boolean isDisposed() {
            return mDisposed;
        }
    }
}
