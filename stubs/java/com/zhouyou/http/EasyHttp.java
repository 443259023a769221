// Stands in for the unserved EasyHttp library (com.zhouyou.http): global settings and the entry to requests.
package com.zhouyou.http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhouyou.http.cache.converter.GsonDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.request.GetRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;

/**
 * Requests run on okhttp; their callbacks run on the main thread. Relative request URLs resolve
 * against the base URL, absolute ones are used as they are.
 */
public final class EasyHttp {

    /**
     * Keeps the global settings in one lazily made instance that each GetRequest reads when it
     * executes; init must run first because getCacheDir reads the stored Application. Each timeout
     * setter drops the built OkHttpClient, so the next getOkHttpClient builds one with the new
     * values while calls already sent keep the old one.
     */
    private static Application sContext;
    private static EasyHttp sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mBaseUrl;
    private long mReadTimeOut = 60000;
    private long mWriteTimeOut = 60000;
    private long mConnectTimeout = 60000;
    private int mRetryCount;
    private GsonDiskConverter mDiskConverter = new GsonDiskConverter();
    private CacheMode mCacheMode = CacheMode.NO_CACHE;
    private String mDebugTag;
    private OkHttpClient mClient;

    private EasyHttp() {
    }

    public static void init(Application app) {
        sContext = app;
    }

    public static synchronized EasyHttp getInstance() {
        if (sInstance == null) {
            sInstance = new EasyHttp();
        }
        return sInstance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static void cancelSubscription(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** Logs each request and its outcome under tag. */
    public EasyHttp debug(String tag, boolean debug) {
        mDebugTag = debug ? tag : null;
        return this;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    public synchronized EasyHttp setReadTimeOut(long millis) {
        mReadTimeOut = millis;
        mClient = null;
        return this;
    }

    public synchronized EasyHttp setWriteTimeOut(long millis) {
        mWriteTimeOut = millis;
        mClient = null;
        return this;
    }

    public synchronized EasyHttp setConnectTimeout(long millis) {
        mConnectTimeout = millis;
        mClient = null;
        return this;
    }

    /** How many times a failed request is sent again before it fails. */
    public EasyHttp setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    public EasyHttp setCacheDiskConverter(GsonDiskConverter converter) {
        mDiskConverter = converter;
        return this;
    }

    /** The mode of requests that set none. */
    public EasyHttp setCacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
        return this;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public CacheMode getCacheMode() {
        return mCacheMode;
    }

    public GsonDiskConverter getDiskConverter() {
        return mDiskConverter;
    }

    public File getCacheDir() {
        return new File(sContext.getCacheDir(), "easyhttp");
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .readTimeout(mReadTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(mWriteTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return mClient;
    }

    public void log(String message) {
        if (mDebugTag != null) {
            Log.d(mDebugTag, message);
        }
    }
}
