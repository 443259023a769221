/*
 * Static builders for the feed's server requests: CMS blocks, search suggestions and results,
 * channel filter results and catalog, third-source channel lists and rank lists. Each builds a
 * BBRequest with a URL from ClosureApi, a matching parser and the caller's SimpleResponse, then
 * queues it and returns it as a handle. Most first cancel any queued request with the same tag,
 * which is a fixed prefix joined with query parameters. A repeated query therefore replaces the
 * earlier request, while different queries run side by side. The two list loaders switch between
 * cache-then-network and network-only modes and key their disk cache without the page number.
 */
package com.mm.appmodule.feed.serviceapi;

import com.quavolin.core.api.BBRequest;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.bean.channel.AlbumNewList;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.network.volley.toolbox.VolleyDiskCache;
import com.quavolin.core.parser.AlbumNewListParser;
import com.quavolin.core.utils.BaseTypeUtils;
import com.mm.appmodule.feed.parser.ChannelFilterCatalogParser;
import com.mm.appmodule.feed.parser.ChannelFilterParser;
import com.mm.appmodule.feed.parser.HomeBlockParser;
import com.mm.appmodule.feed.parser.SearchResultParser;
import com.mm.appmodule.feed.parser.SearchSuggestParser;

public class HomeServiceAPi
{
    /**
     * Tag prefixes. Each call appends its own parameters, so cancellation hits only a request made
     * with identical parameters.
     */
    private static final String HTTP_CMSBLOCK_TAG             = "GET_CMSBLOCK";
    private static final String HTTP_SEARCH_SUGGEST_TAG       = "GET_SEARCH_SUGGEST";
    private static final String HTTP_SEARCH_RESULT_TAG        = "GET_SEARCH_RESULT";
    private static final String HTTP_CHANNEL_FILTER_RESULT_TAG = "GET_CHANNEL_FILTER_RESULT";
    private static final String HTTP_CHANNEL_FILTER_LIST      = "GET_CHANNEL_FILTER_LIST";

    /**
     * Shows cached block data first and then the network copy. The cache key and tag both include
     * blockId, so blocks do not overwrite each other. No earlier request is cancelled, so repeated
     * calls for one block can overlap.
     */
    public static VolleyRequest requestCMSBlockInfo(String blockId, SimpleResponse response) {
        return new BBRequest<>()
                .setRequestType(VolleyRequest.RequestManner.CACHE_THEN_NETROWK)
                .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                .setUrl(ClosureApi.getCMSBlockUrl(blockId))
                .setCache(new VolleyDiskCache(HTTP_CMSBLOCK_TAG + blockId))
                .setParser(new HomeBlockParser())
                .setTag(HTTP_CMSBLOCK_TAG + blockId)
                .setShowTag(true)
                .setCallback(response)
                .add();
    }

    public static VolleyRequest requestSearchSuggest(String keyword, int pageSize, SimpleResponse response){
        // The tag is keyed by keyword, so only a repeat of the same keyword is cancelled. A
        // pending request for a different, earlier keyword keeps running.
        Volley.getQueue().cancelWithTag(HTTP_SEARCH_SUGGEST_TAG + keyword);
        return new BBRequest<>()
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                .setUrl(ClosureApi.getSearchSuggestUrl(keyword))
                .setParser(new SearchSuggestParser())
                .setTag(HTTP_SEARCH_SUGGEST_TAG + keyword)
                .setShowTag(true)
                .setCallback(response)
                .add();
    }

    /**
     * The tag covers word and category but not page, so asking for page 2 cancels a pending page 1
     * of the same search.
     */
    public static VolleyRequest requestSearchResult(String word, String category, int page, SimpleResponse response){
        Volley.getQueue().cancelWithTag(HTTP_SEARCH_RESULT_TAG + word + category);
        return new BBRequest<>()
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                .setUrl(ClosureApi.getSearchUrl(word, page, 20, category))
                .setParser(new SearchResultParser())
                .setTag(HTTP_SEARCH_RESULT_TAG + word + category)
                .setShowTag(true)
                .setCallback(response)
                .add();
    }

    /**
     * The tag includes every filter value and the page, so only a request with an identical filter
     * and page is replaced.
     */
    public static VolleyRequest requestChannelFilerResult(String category, String page, String year, String area,
                                                          String subCategory, SimpleResponse response) {
        Volley.getQueue().cancelWithTag(HTTP_CHANNEL_FILTER_RESULT_TAG + category + page + year + area + subCategory);
        return new BBRequest<>()
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                .setUrl(ClosureApi.getChannelFilterResultUrl(category, page, "24", year, area, subCategory))
                .setParser(new ChannelFilterParser())
                .setTag(HTTP_CHANNEL_FILTER_RESULT_TAG + category + page + year + area + subCategory)
                .setShowTag(true)
                .setCallback(response)
                .add();
    }

    /**
     * The cid is not passed to the URL; it reaches only the parser and the tag.
     */
    public static VolleyRequest requestChannelFilterCatalog(String cid, SimpleResponse response) {
        Volley.getQueue().cancelWithTag(HTTP_CHANNEL_FILTER_LIST + cid);
        return new BBRequest<>()
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                .setUrl(ClosureApi.getChannelFilterCatalogUrl())
                .setParser(new ChannelFilterCatalogParser(cid))
                .setTag(HTTP_CHANNEL_FILTER_LIST + cid)
                .setShowTag(true)
                .setCallback(response)
                .add();
    }


    /**
     * Builds the request but does not add it. A first load, with neither flag set, uses
     * CACHE_THEN_NETROWK; load-more and refresh use NETWORK_ONLY. Example: category "a", order
     * "hot", page 3 and reqTag 7 give the tag "7hota3" and the cache key
     * "channel_detail_1_2_a_hot".
     */
    private static VolleyRequest getVolleyRequestForStealList(final boolean isLoadingMore,boolean isRefresh,String category, String s_order, int page, int num,
                                                              SimpleResponse<AlbumNewList> simpleResponse,int reqTag){
        Volley.getQueue().cancelWithTag(reqTag + "" + s_order + category + page);
        VolleyRequest request = new BBRequest<AlbumNewList>(AlbumNewList.class)
                .setRequestType(isLoadingMore || isRefresh ? VolleyRequest.RequestManner.NETWORK_ONLY : VolleyRequest.RequestManner.CACHE_THEN_NETROWK)
                .setCache(new VolleyDiskCache(getCacheFileName() + "_" + category + "_" + s_order))
                .setParser(new AlbumNewListParser(262))
                .setCallback(simpleResponse)
                .setTag(reqTag + "" + s_order + category + page)
                .setCacheValidateListener(new VolleyRequest.OnPreAddCacheValidateListener<AlbumNewList>() {
                    // Returns false for an empty list and for every load-more result, whatever its
                    // contents. All pages of one category and order share a single cache entry,
                    // because the key has no page number.
                    @Override
                    public boolean isDataAvailable(AlbumNewList result) {
                        return !BaseTypeUtils.isListEmpty(result) && !isLoadingMore;
                    }
                });
        // Only load-more and refresh get a URL from this method; a first load is built without
        // one.
        if(isLoadingMore || isRefresh){
            request.setUrl(ClosureApi.getThirdSourceUrl(category, s_order, page, num));
        }

        return request;
    }

    /**
     * Public entry for the helper above: it builds the request, queues it and returns it.
     */
    public static VolleyRequest getStealChannelListAfterSift(final boolean isLoadingMore, final boolean isRefresh, String category, String s_order, int page, int num,
                                                             SimpleResponse simpleResponse, int reqTag) {
        VolleyRequest request = getVolleyRequestForStealList(isLoadingMore,isRefresh,category, s_order, page, num,simpleResponse, reqTag);

        request.add();

        return request;
    }

    public static VolleyRequest getRankList(final boolean isLoadingMore, final boolean isRefresh, String typeId, int rankType, int page, int num, SimpleResponse simpleResponse, int reqTag) {
        // The tag joins reqTag, typeId, rankType and page with no separator. For example, reqTag
        // 7, typeId "12", rankType 3 and page 1 give "71231".
        Volley.getQueue().cancelWithTag(reqTag + "" + typeId  + rankType + page);
        // The cache key is the common prefix plus "_rank_", typeId and rankType, for example
        // "channel_detail_1_2_rank_12_3", and all pages share it.
        VolleyRequest request = new BBRequest<AlbumNewList>(AlbumNewList.class)
                .setRequestType(isLoadingMore || isRefresh ? VolleyRequest.RequestManner.NETWORK_ONLY : VolleyRequest.RequestManner.CACHE_THEN_NETROWK)
                .setCache(new VolleyDiskCache(getCacheFileName() + "_rank_" + typeId + "_" + rankType))
                .setParser(new AlbumNewListParser(262))
                .setCallback(simpleResponse)
                .setTag(reqTag + "" + typeId  + rankType + page)
                .setCacheValidateListener(new VolleyRequest.OnPreAddCacheValidateListener<AlbumNewList>() {
                    // Same rule as the third-source list: empty lists and every load-more result
                    // are rejected.
                    @Override
                    public boolean isDataAvailable(AlbumNewList result) {
                        return !BaseTypeUtils.isListEmpty(result) && !isLoadingMore;
                    }
                });
        // As in the third-source list, only load-more and refresh get a URL, with the numbers
        // converted to strings.
        if(isLoadingMore || isRefresh){
            request.setUrl(ClosureApi.getRankListUrl(typeId, rankType + "", page + "", num + ""));
        }

        request.add();

        return request;
    }

    /**
     * Returns the same prefix on every call, because the integer literals concatenate to
     * "channel_detail_1_2".
     */
    private static String getCacheFileName() {
        String cacheFileName = "channel_detail_" + 1 + "_"
                + 2;

        return cacheFileName;
    }

}
