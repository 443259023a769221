/*
 * Loads the channel category and chart rank configurations in three tiers. The first tier is the
 * bean held in memory. The second is a network request that falls back to its disk cache, and the
 * last is a JSON file bundled in the app assets. Both flows read and write the single field
 * mChannelCategoryBean, so a bean stored by one flow can satisfy the other's memory check when it
 * has the list that check tests. Results reach the caller only through CategoryConfigCallback, by
 * way of fireCallback or fireErrorCallback, and a null callback silences every path. The instance
 * is a lazily created singleton, and destroy drops the stored bean so the next call goes back to
 * the network.
 */
package com.mm.appmodule.feed.serviceapi;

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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CategoryConfigTask {
    /**
     * Created once by getInstance; nothing here resets it.
     */
    private static CategoryConfigTask mInstance;
    /**
     * Prefix for request tags and disk cache keys: the fully qualified class name followed by a
     * suffix such as channel_category_list.
     */
    private final String TAG = CategoryConfigTask.class.getName();
    /**
     * Last bean accepted by either flow from the network, the disk cache or the assets. It is null
     * before the first success and again after destroy.
     */
    private ChannelCategoryBean mChannelCategoryBean;

    private CategoryConfigTask() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized CategoryConfigTask getInstance() {
        if (mInstance == null) {
            mInstance = new CategoryConfigTask();
        }
        return mInstance;
    }

    /**
     * Answers from memory when the stored bean has categories. Otherwise it starts a network-first
     * request, and the request's outcome picks between the fresh bean, the cached bean and the
     * bundled default.
     */
    public void getCategoryConfig(final Context context, final CategoryConfigCallback callback) {
        if (mChannelCategoryBean != null && !BaseTypeUtils.isListEmpty(mChannelCategoryBean.categoryList)) {
            fireCallback(mChannelCategoryBean, callback);
            return;
        }

        // Drops any pending request with the same tag before a new one is added, so this class
        // keeps one category request per tag in the queue.
        Volley.getQueue().cancelWithTag(TAG + "channel_category_list");
        new BBRequest<ChannelCategoryBean>(ChannelCategoryBean.class)
                .setRequestType(VolleyRequest.RequestManner.NETWORK_FAIL_THEN_CACHE)
                .setCache(new VolleyDiskCache(TAG + "channel_category_list"))
                .setParser(new ChannelCategoryParser()).setTag(TAG + "channel_category_list")
                .setAlwaysCallbackNetworkResponse(true)
                .setUrl(ClosureApi.getInstance().getChannelCategroyUrl())
                .setCallback(new SimpleResponse<ChannelCategoryBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<ChannelCategoryBean> request, final ChannelCategoryBean bean, DataHull hull, VolleyResponse.NetworkResponseState state) {

                        // Fresh data is accepted only when the state is SUCCESS and categoryList
                        // is non-empty; it is then stored for later calls.
                        if (state == VolleyResponse.NetworkResponseState.SUCCESS && bean != null && !BaseTypeUtils.isListEmpty(bean.categoryList)) {
                            mChannelCategoryBean = bean;
                            fireCallback(bean, callback);
                            return;
                        } else if (request.isCacheSuccess() && request.getCacheEntry() != null && !BaseTypeUtils.isListEmpty(request.getCacheEntry().categoryList)) {
                            mChannelCategoryBean = request.getCacheEntry();
                            fireCallback(request.getCacheEntry(), callback);
                            return;
                        } else if (state == VolleyResponse.NetworkResponseState.RESULT_ERROR
                                || state == VolleyResponse.NetworkResponseState.NETWORK_NOT_AVAILABLE
                                || state == VolleyResponse.NetworkResponseState.NETWORK_ERROR){

                            // Error states fall back to the bundled asset, so a failed network
                            // with an empty or unreadable cache still ends in the asset-based
                            // answer.
                            getCategoryDefaultConfig(context, callback);
                            return;
                        }
                        // Reached for states not listed above, such as SUCCESS with an empty
                        // categoryList and no usable cache; these also end on the bundled asset.
                        getCategoryDefaultConfig(context, callback);
                    }

                    @Override
                    public void onCacheResponse(VolleyRequest<ChannelCategoryBean> request, ChannelCategoryBean bean, DataHull hull, VolleyResponse.CacheResponseState state) {
                        // Stores whether the disk read succeeded on the request itself, which is
                        // how onNetworkResponse later learns it.
                        request.setCacheSuccess(state == VolleyResponse.CacheResponseState.SUCCESS);
                    }
                }).add();


    }

    /**
     * Follows the same three-tier flow as getCategoryConfig, but uses the chart rank URL, its own
     * tag and cache key, and tests navigationList for emptiness.
     */
    public void getChartRankConfig(final Context context, final CategoryConfigCallback callback) {

        // This mirrors the category check but tests navigationList. A bean with navigation entries
        // but an empty categoryList is still passed to fireCallback, which delivers it as is.
        if (mChannelCategoryBean != null && !BaseTypeUtils.isListEmpty(mChannelCategoryBean.navigationList)) {
            fireCallback(mChannelCategoryBean, callback);
            return;
        }

        Volley.getQueue().cancelWithTag(TAG + "bloom_rank_category");
        new BBRequest<ChannelCategoryBean>(ChannelCategoryBean.class)
                .setRequestType(VolleyRequest.RequestManner.NETWORK_FAIL_THEN_CACHE)
                .setCache(new VolleyDiskCache(TAG + "bloom_rank_category"))
                .setParser(new ChannelCategoryParser()).setTag(TAG + "bloom_rank_category")
                .setAlwaysCallbackNetworkResponse(true)
                .setUrl(ClosureApi.getInstance().getChartRankUrl())
                .setCallback(new SimpleResponse<ChannelCategoryBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<ChannelCategoryBean> request, final ChannelCategoryBean bean, DataHull hull, VolleyResponse.NetworkResponseState state) {
                        // Unlike the category flow, a response is accepted here when
                        // navigationList has entries, even if categoryList is empty.
                        if (state == VolleyResponse.NetworkResponseState.SUCCESS && bean != null && !BaseTypeUtils.isListEmpty(bean.navigationList)) {
                            mChannelCategoryBean = bean;
                            fireCallback(bean, callback);
                            return;
                        } else if (request.isCacheSuccess() && request.getCacheEntry() != null && !BaseTypeUtils.isListEmpty(request.getCacheEntry().navigationList)) {
                            mChannelCategoryBean = request.getCacheEntry();
                            fireCallback(request.getCacheEntry(), callback);
                            return;
                        } else if (state == VolleyResponse.NetworkResponseState.RESULT_ERROR
                                || state == VolleyResponse.NetworkResponseState.NETWORK_NOT_AVAILABLE
                                || state == VolleyResponse.NetworkResponseState.NETWORK_ERROR){

                            getRankDefaultConfig(context, callback);
                            return;
                        }
                        // Any state not handled above also ends on the bundled rank asset.
                        getRankDefaultConfig(context, callback);
                    }

                    @Override
                    public void onCacheResponse(VolleyRequest<ChannelCategoryBean> request, ChannelCategoryBean bean, DataHull hull, VolleyResponse.CacheResponseState state) {
                        // Same cache-success bookkeeping as the category flow, read by
                        // onNetworkResponse above.
                        request.setCacheSuccess(state == VolleyResponse.CacheResponseState.SUCCESS);
                    }
                }).add();
    }


    /**
     * Parses the bundled category JSON through the normal request pipeline. It runs in CACHE_ONLY
     * mode with a VolleyDiskCache subclass whose get returns the asset text instead of reading
     * disk.
     */
    public void getCategoryDefaultConfig(final Context context, final CategoryConfigCallback callback) {

        new BBRequest<ChannelCategoryBean>().setRequestType(VolleyRequest.RequestManner.CACHE_ONLY)
                .setParser(new ChannelCategoryParser())
                .setCache(new VolleyDiskCache() {
                    @Override
                    public synchronized String get(VolleyRequest<?> request) {
                        return getCacheDataJsonString(context);
                    }

                    // Writes are ignored, so the parsed asset is never saved under any cache key.
                    @Override
                    public synchronized void add(VolleyRequest<?> request, String data) {

                    }
                })
                .setCallback(new SimpleResponse<ChannelCategoryBean>() {
                    @Override
                    public void onCacheResponse(VolleyRequest<ChannelCategoryBean> request, ChannelCategoryBean bean, DataHull hull, VolleyResponse.CacheResponseState state) {
                        // On success the parsed asset bean replaces the stored one, and
                        // fireCallback then delivers null if both of its lists are empty. Any
                        // other cache state is reported as RESULT_ERROR.
                        if (state == VolleyResponse.CacheResponseState.SUCCESS) {
                            mChannelCategoryBean = bean;
                            fireCallback(bean, callback);
                        } else {
                            fireErrorCallback(VolleyResponse.NetworkResponseState.RESULT_ERROR, callback);
                        }
                    }
                }).add();
    }

    /**
     * Rank counterpart of getCategoryDefaultConfig; it reads the rank asset through the same
     * CACHE_ONLY pipeline.
     */
    public void getRankDefaultConfig(final Context context, final CategoryConfigCallback callback) {
        new BBRequest<ChannelCategoryBean>().setRequestType(VolleyRequest.RequestManner.CACHE_ONLY)
                .setParser(new ChannelCategoryParser())
                .setCache(new VolleyDiskCache() {
                    @Override
                    public synchronized String get(VolleyRequest<?> request) {
                        return getCacheRankJsonString(context);
                    }

                    // Ignores writes, as in the category default, so the asset result stays out of
                    // the disk cache.
                    @Override
                    public synchronized void add(VolleyRequest<?> request, String data) {

                    }
                })
                .setCallback(new SimpleResponse<ChannelCategoryBean>() {
                    @Override
                    public void onCacheResponse(VolleyRequest<ChannelCategoryBean> request, ChannelCategoryBean bean, DataHull hull, VolleyResponse.CacheResponseState state) {
                        if (state == VolleyResponse.CacheResponseState.SUCCESS) {
                            mChannelCategoryBean = bean;
                            fireCallback(bean, callback);
                        } else {
                            fireErrorCallback(VolleyResponse.NetworkResponseState.RESULT_ERROR, callback);
                        }
                    }
                }).add();
    }

    /**
     * The callback is optional. A bean whose categoryList and navigationList are both empty is
     * delivered as null.
     */
    private void fireCallback(ChannelCategoryBean bean, CategoryConfigCallback callback) {
        if (callback == null) {
            return;
        }
        if (bean != null && (!BaseTypeUtils.isListEmpty(bean.categoryList)
                || !BaseTypeUtils.isListEmpty(bean.navigationList))) {
            callback.onDataResponse(bean);
        } else {
            callback.onDataResponse(null);
        }
    }

    /**
     * Passes the state straight to onDataError; both default loaders call it with RESULT_ERROR.
     */
    private void fireErrorCallback(VolleyResponse.NetworkResponseState state, CategoryConfigCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onDataError(state);
    }

    /**
     * Implemented by callers. Each path in this class ends in at most one of these two methods per
     * request.
     */
    public interface CategoryConfigCallback {
        void onDataResponse(ChannelCategoryBean bean);
        void onDataError(VolleyResponse.NetworkResponseState state);
    }

    /**
     * Reads the bundled category asset, whose file name is built from the concatenated literals
     * below. Lines are joined with no separators, so the JSON must not rely on line breaks. Any
     * exception, such as a missing asset, is logged and yields an empty string.
     */
    private String getCacheDataJsonString(Context context) {
        BufferedReader reader = null;
        try {
            String result = "";
            InputStream inputStream = context.getResources().getAssets()
                    .open("bloom_channel_category"+"xxxxx"+".json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            reader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // The reader stays null if opening the asset fails. Closing the BufferedReader also
            // closes the InputStreamReader and the asset stream beneath it.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same reading and error handling as getCacheDataJsonString, applied to the rank asset file.
     */
    private String getCacheRankJsonString(Context context) {
        BufferedReader reader = null;
        try {
            String result = "";
            InputStream inputStream = context.getResources().getAssets()
                    .open("bloom_rank_category"+".json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            reader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Empties both lists in place, so any caller still holding the delivered bean sees them
     * cleared. It then drops the bean so the next config call misses memory and requests again.
     * Exceptions raised while clearing are caught and logged.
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
