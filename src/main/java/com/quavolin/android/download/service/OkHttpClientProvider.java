/*
 * Lazily builds one shared OkHttpClient with a 10 s connect timeout, a 30 s read timeout and
 * retries on connection failure; synchronized, so concurrent first callers get the same instance.
 */
package com.quavolin.android.download.service;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient of the download tasks; callers derive their own settings with newBuilder(),
 * which shares its connection pool and dispatcher.
 */
public class OkHttpClientProvider {
    private static OkHttpClient sClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return sClient;
    }
}
