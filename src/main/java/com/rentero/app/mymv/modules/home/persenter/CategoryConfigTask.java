/*
 * Loads a ChannelCategoryBean holding channel categories and chart-rank navigation, and keeps one
 * shared copy in a process-wide singleton. Each public getter first answers from that copy when
 * its own list is filled; otherwise it issues a network request. On failure or empty data it falls
 * back to a bundled JSON asset, fed through a cache-only request whose cache returns the asset
 * text. Whichever bean succeeds replaces the shared copy, so a category load and a rank load
 * overwrite each other's result. Results reach callers only through CategoryConfigCallback, and
 * destroy empties the shared copy and drops it.
 */
package com.rentero.app.mymv.modules.home.persenter;

import android.content.Context;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.config.ChannelCategoryParser;
import com.quavolin.core.api.BBRequest;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.network.volley.toolbox.VolleyDiskCache;
import com.quavolin.core.utils.BaseTypeUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.GetRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CategoryConfigTask {

    /**
     * The fully qualified class name, used as the prefix of both cache keys and of the rank
     * request tag.
     */
    private final String TAG = CategoryConfigTask.class.getName();
    /**
     * onDataResponse may receive null (see fireCallback). onDataError is reached only from the two
     * bundled-asset fallbacks, and always with RESULT_ERROR.
     */
    public interface CategoryConfigCallback {
        void onDataResponse(ChannelCategoryBean bean);
        void onDataError(VolleyResponse.NetworkResponseState error);
    }

    /**
     * Shared by both getters. It is written by every successful load on any path and cleared by
     * destroy.
     */
    private ChannelCategoryBean mChannelCategoryBean;
    private static CategoryConfigTask mInstance;

    private CategoryConfigTask() {
    }

    /**
     * Creates the instance lazily; synchronized so that two concurrent first calls cannot create
     * two instances.
     */
    public static synchronized CategoryConfigTask getInstance() {
        if (mInstance == null) {
            mInstance = new CategoryConfigTask();
        }

        return mInstance;
    }

    /**
     * Uses the shared bean when its categoryList is non-empty. Otherwise it fetches the
     * channel-category URL through EasyHttp under a fixed cache key. A request error, an empty
     * parsed result or a parse exception sends the caller to the bundled category asset instead.
     */
    public void getCategoryConfig(final Context context, final CategoryConfigCallback callback) {
        // Only categoryList is checked here. A bean stored by getChartRankConfig that holds only
        // navigationList does not satisfy this check, so a fetch follows.
        if (mChannelCategoryBean != null && !BaseTypeUtils.isListEmpty(mChannelCategoryBean.categoryList)) {
            fireCallback(mChannelCategoryBean, callback);
            return;
        }
        String url = ClosureApi.getInstance().getChannelCategroyUrl();

        // The key is the class name followed by the suffix, giving
        // "com.rentero.app.mymv.modules.home.persenter.CategoryConfigTaskchannel_category_list".
        final String cacheKye = TAG + "channel_category_list";
        GetRequest getRequest = EasyHttp.get(url)
                .cacheKey(cacheKye);

        getRequest.execute(new SimpleCallBack<String>() {

            @Override
            public void onError(ApiException e) {
                // A request failure goes to the bundled asset, not to onDataError.
                getCategoryDefaultConfig(context, callback);
            }

            /**
             * 请求成功
             *
             * @param channelCategoryResponse 服务器返回的数据
             */
            @Override
            public void onSuccess(String channelCategoryResponse) {
                ChannelCategoryParser parser = new ChannelCategoryParser();
                try {
                    // A parsed bean with an empty categoryList is not stored; the bundled asset is
                    // used instead.
                    ChannelCategoryBean bean = parser.parse(parser.getBodyData(channelCategoryResponse));
                    if (bean != null && !BaseTypeUtils.isListEmpty(bean.categoryList)) {
                        mChannelCategoryBean = bean;
                        fireCallback(bean, callback);
                    } else {
                        getCategoryDefaultConfig(context, callback);
                    }
                }
                catch (Exception e) {
                    // The fallback is started before the stack trace is printed.
                    getCategoryDefaultConfig(context, callback);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the shared bean when its navigationList is non-empty. Otherwise it requests the
     * chart-rank URL with NETWORK_FAIL_THEN_CACHE, using a disk cache named like the request tag.
     */
    public void getChartRankConfig(final Context context, final CategoryConfigCallback callback) {
        if (mChannelCategoryBean != null && !BaseTypeUtils.isListEmpty(mChannelCategoryBean.navigationList)) {
            fireCallback(mChannelCategoryBean, callback);
            return;
        }
        //带缓存的网络请求
        final String CACHE_KEY_RANK = TAG + "bloom_rank_category";
        // Cancels any earlier rank request still queued under the same tag, so that it does not
        // run alongside this one.
        Volley.getQueue().cancelWithTag(CACHE_KEY_RANK);
        new BBRequest<ChannelCategoryBean>(ChannelCategoryBean.class).setRequestType(VolleyRequest.RequestManner.NETWORK_FAIL_THEN_CACHE)
                .setCache(new VolleyDiskCache(CACHE_KEY_RANK))
                .setParser(new ChannelCategoryParser())
                .setTag(CACHE_KEY_RANK)
                .setAlwaysCallbackNetworkResponse(true)
                .setUrl(ClosureApi.getInstance().getChartRankUrl())
                .setCallback(new SimpleResponse<ChannelCategoryBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<ChannelCategoryBean> request, final ChannelCategoryBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                        // Order of preference: a successful network result with navigation
                        // entries, then a cache entry with navigation entries that onCacheResponse
                        // flagged as successful, then the bundled rank asset for every other
                        // state.
                        if (state == VolleyResponse.NetworkResponseState.SUCCESS && result != null && !BaseTypeUtils.isListEmpty(result.navigationList)) {
                            mChannelCategoryBean = result;
                            fireCallback(result, callback);
                        } else if(request.isCacheSuccess() && request.getCacheEntry() != null && !BaseTypeUtils.isListEmpty(request.getCacheEntry().navigationList)){
                            mChannelCategoryBean = request.getCacheEntry();
                            fireCallback(request.getCacheEntry(), callback);
                        }else if (state == VolleyResponse.NetworkResponseState.RESULT_ERROR
                                || state == VolleyResponse.NetworkResponseState.NETWORK_NOT_AVAILABLE
                                || state == VolleyResponse.NetworkResponseState.NETWORK_ERROR) {
                            getRankDefaultConfig(context, callback);
                        }else{
                            getRankDefaultConfig(context, callback);
                        }
                    }

                    @Override
                    public void onCacheResponse(VolleyRequest<ChannelCategoryBean> request, ChannelCategoryBean result, DataHull hull, VolleyResponse.CacheResponseState state) {
                        // Records on the request whether the disk-cache read succeeded;
                        // onNetworkResponse reads that flag back.
                        if (state == VolleyResponse.CacheResponseState.SUCCESS)
                            request.setCacheSuccess(true);
                        else
                            request.setCacheSuccess(false);
                    }
                })
                .add();

    }

    /**
     * Sends the bundled category asset through a CACHE_ONLY request so that ChannelCategoryParser
     * handles it the same way as cached data. On a successful read the bean is stored and
     * delivered; otherwise onDataError receives RESULT_ERROR.
     */
    public void getCategoryDefaultConfig(final Context context, final CategoryConfigCallback callback) {
        //这里就是仅仅只是从缓存里面获取，但是这里缓存没有数据就会出错的
        new BBRequest<ChannelCategoryBean>().setRequestType(VolleyRequest.RequestManner.CACHE_ONLY)
                .setParser(new ChannelCategoryParser())
                .setCache(new VolleyDiskCache() {
                    @Override
                    public synchronized String get(VolleyRequest<?> request) {
                        // Returns the asset text on every read, whatever the request is.
                        return getCacheDataJsonString(context);
                    }

                    @Override
                    public synchronized void add(VolleyRequest<?> request, String data) {
                        //donothing
                    }
                })
                .setCallback(new SimpleResponse<ChannelCategoryBean>() {
                    @Override
                    public void onCacheResponse(VolleyRequest<ChannelCategoryBean> request,final ChannelCategoryBean result, DataHull hull, VolleyResponse.CacheResponseState state) {
                        if (state == VolleyResponse.CacheResponseState.SUCCESS) {
                            mChannelCategoryBean = result;
                            fireCallback(result, callback);
                        } else {
                            fireErrorCallback(VolleyResponse.NetworkResponseState.RESULT_ERROR, callback);
                        }
                    }
                }).add();
    }


    /**
     * Works like getCategoryDefaultConfig, but reads the bundled rank asset and reports to the
     * same callback types.
     */
    public void getRankDefaultConfig(final Context context, final CategoryConfigCallback callback) {
        new BBRequest<ChannelCategoryBean>().setRequestType(VolleyRequest.RequestManner.CACHE_ONLY)
                .setParser(new ChannelCategoryParser())
                .setCache(new VolleyDiskCache() {
                    @Override
                    public synchronized String get(VolleyRequest<?> request) {
                        return getCacheRankJsonString(context);
                    }

                    @Override
                    public synchronized void add(VolleyRequest<?> request, String data) {
                        //donothing
                    }
                })
                .setCallback(new SimpleResponse<ChannelCategoryBean>() {
                    @Override
                    public void onCacheResponse(VolleyRequest<ChannelCategoryBean> request, ChannelCategoryBean result, DataHull hull, VolleyResponse.CacheResponseState state) {
                        if (state == VolleyResponse.CacheResponseState.SUCCESS) {
                            mChannelCategoryBean = result;
                            fireCallback(result, callback);
                        } else {
                            fireErrorCallback(VolleyResponse.NetworkResponseState.RESULT_ERROR, callback);
                        }
                    }
                })
                .add();

    }


    /**
     * A null result, or one with both lists empty, is still reported through onDataResponse, as
     * null, and not through onDataError. A bean that only has navigationList is passed on as is.
     */
    private void fireCallback(ChannelCategoryBean result, CategoryConfigCallback callback) {
        // A null callback drops the result silently. The callers have already updated the shared
        // bean by this point.
        if (callback == null) {
            return;
        }

        if (result != null && (!BaseTypeUtils.isListEmpty(result.categoryList)
                || !BaseTypeUtils.isListEmpty(result.navigationList))) {
            callback.onDataResponse(result);
        }
        else {
            callback.onDataResponse(null);
        }
    }

    private void fireErrorCallback(VolleyResponse.NetworkResponseState error, CategoryConfigCallback callback) {
        if (callback == null) {
            return;
        }

        callback.onDataError(error);
    }

    /**
     * Reads the bundled category asset line by line with the platform default charset and joins
     * the lines with no separator. For example, the lines {"a": and 1} become {"a":1}. Any
     * exception is printed and an empty string is returned. The reader is closed whenever it was
     * created.
     */
    private String getCacheDataJsonString(Context context) {
        BufferedReader br = null;
        try {
            String body = "";
            InputStreamReader isr = new InputStreamReader(
                    context.getResources().getAssets().open("bloom_channel_categoryxxxxx.json"));
            br = new BufferedReader(isr);
            String readLine = "";
            while ((readLine = br.readLine()) != null) {
                body += readLine;
            }
            return body;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Reads the bundled rank asset the same way as getCacheDataJsonString.
     */
    private String getCacheRankJsonString(Context context) {
        BufferedReader br = null;
        try {
            String body = "";
            InputStreamReader isr = new InputStreamReader(
                    context.getResources().getAssets().open("bloom_rank_category.json"));
            br = new BufferedReader(isr);
            String readLine = "";
            while ((readLine = br.readLine()) != null) {
                body += readLine;
            }
            return body;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Empties both lists of the shared bean before dropping it, so any holder of that bean then
     * sees empty lists. If clearing throws, for example on a null list, the exception is printed
     * and mChannelCategoryBean stays set.
     */
    public void destroy() {
        try {
            if (mChannelCategoryBean != null) {
                mChannelCategoryBean.categoryList.clear();
                mChannelCategoryBean.navigationList.clear();
                mChannelCategoryBean = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
