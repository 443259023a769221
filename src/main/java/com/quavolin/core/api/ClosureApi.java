/*
 * Builds the backend's request addresses. The config-domain address is built from the resource
 * domain; every other address comes from a UrlConstant base plus query parameters. query joins
 * key-value pairs with URL-encoded values. Two helpers also queue requests directly: an episode
 * list request parsed by VideoListParser, and a snapshot report whose answer is ignored. getDomain
 * must stay free of UrlConstant, because UrlConstant is initialised from it.
 */
package com.quavolin.core.api;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.R;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.config.BBConfig;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.parser.plugin.VideoListParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The backend's domain and the URLs of its endpoints. The domain is a bare host from the string
 * resources closure_domain (online) and closure_domain_test (test), chosen by BBConfig.isTestApi().
 */
public class ClosureApi {

    /**
     * Created lazily inside the synchronized getInstance, so every caller gets the same object.
     */
    private static ClosureApi sInstance;

    private ClosureApi() {
    }

    public static synchronized ClosureApi getInstance() {
        if (sInstance == null) {
            sInstance = new ClosureApi();
        }
        return sInstance;
    }

    /**
     * Must not touch UrlConstant: UrlConstant's DOMAIN_URL is initialised from this method.
     */
    public static String getDomain() {
        // Reads the resource on every call. The application's onCreate must already have run,
        // because the context comes from BloomBaseApplication.getInstance().
        return BloomBaseApplication.getInstance().getString(BBConfig.isTestApi() ? R.string.closure_domain_test : R.string.closure_domain);
    }

    /** url + "?k1=v1&k2=v2...", values URL-encoded (an empty value is sent empty). */
    private static String query(String url, String... keyValues) {
        // keyValues alternates keys and values, so its length must be even; an odd length throws
        // ArrayIndexOutOfBoundsException at the last key. Keys are appended as they are.
        StringBuilder sb = new StringBuilder(url);
        for (int i = 0; i < keyValues.length; i += 2) {
            // The first pair opens with '?', so the base address must not already contain a query;
            // e.g. query("u", "a", "x y", "b", null) gives "u?a=x+y&b=".
            sb.append(i == 0 ? '?' : '&').append(keyValues[i]).append('=').append(encode(keyValues[i + 1]));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty value; URLEncoder turns a space into '+'.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached.
            throw new IllegalStateException(e);
        }
    }

    public String getConfigDomainUrl() {
        // The only address built straight from the resource domain over https; all the others go
        // through UrlConstant.
        return "https://" + getDomain() + "/api.php/provide/domain";
    }

    public String getConfigInfoUrl() {
        return UrlConstant.CONFIG_INFO_URL;
    }

    public String getChannelCategroyUrl() {
        return UrlConstant.CHANNEL_CATEGORY_URL;
    }

    public String getChartRankUrl() {
        return UrlConstant.ANT_RANK_CATEGORY_URL;
    }

    public String getVideoPlayListlUrl(String collectionId) {
        return query(UrlConstant.VIDEO_PLAYLIST_URL, "ids", collectionId);
    }

    public String getStealEpisodeVListUrl(String collectionId) {
        // Returns the same address as the play-list request for the collection.
        return getVideoPlayListlUrl(collectionId);
    }

    /** The episodes of a collection with their play addresses (download page, DownloadManager). */
    public static void requestStealEpisodeVideolist(String collectionId, SimpleResponse<VideoListBean> callback) {
        // The collection id is passed to VideoListParser as well as placed in the address; add()
        // queues the request, and the parsed list is delivered to callback.
        new BBRequest<VideoListBean>().setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(getInstance().getStealEpisodeVListUrl(collectionId))
                .setParser(new VideoListParser(collectionId)).setCallback(callback).add();
    }

    /** The home blocks of one channel page (navi.cms_pageid). */
    public static String getCMSBlockUrl(String blockId) {
        return query(UrlConstant.HOME_ALBUMLIST_URL, "type_id", blockId);
    }

    public static String getChannelFilterCatalogUrl() {
        return UrlConstant.CHANNEL_FILTER_CATEGORY_URL;
    }

    /** Albums of a category filtered by year, area and sub-category ("" = any). */
    public static String getChannelFilterResultUrl(String category, String page, String pageSize, String year,
                                                   String area, String subCategory) {
        // Each argument maps to its own parameter name in the order shown, and an empty string
        // asks for any value.
        return query(UrlConstant.CHANNEL_FILTER_LIST_URL, "cat", category, "page", page, "pagesize", pageSize,
                "year", year, "area", area, "scat", subCategory);
    }

    public static String getRankListUrl(String typeId, String rankType, String page, String pageSize) {
        return query(UrlConstant.RANK_LIST_URL, "type_id", typeId, "rankType", rankType, "pagenum", page,
                "pagesize", pageSize);
    }

    public static String getThirdSourceUrl(String categoryEn, String areaEn, int page, int pageSize) {
        return query(UrlConstant.CLOUSE_ALBUMLIST_URL, "categoryEn", categoryEn, "areaEn", areaEn,
                "page", String.valueOf(page), "pagesize", String.valueOf(pageSize));
    }

    public static String getSearchSuggestUrl(String word) {
        return query(UrlConstant.SEARCH_SUGGEST_URL, "word", word);
    }

    public static String getSearchUrl(String word, int page, int pageSize, String channel) {
        // Uses UrlConstant.SEARCH_URL as a format template instead of query; only word and channel
        // are URL-encoded, while page and pageSize are filled in as numbers.
        return String.format(UrlConstant.SEARCH_URL, encode(word), page, pageSize, encode(channel));
    }

    public static String getIPUrl() {
        return UrlConstant.CLIENT_IP_URL;
    }

    public static String getFeedbackUrl() {
        return UrlConstant.FEEDBACK_URL;
    }

    public static String getSougouADUrl(String posid) {
        return query(UrlConstant.SOUGOUAD_URL, "posid", posid);
    }

    /** Reports a screenshot taken on the play screen; the answer is not used. */
    public static void uploadSnapShot(String closureId, String collectId) {
        // No parser or callback is set, so the server's answer goes nowhere.
        new BBRequest<>().setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(query(UrlConstant.SNAPSHOT_UPLOAD_URL, "closureId", closureId, "collectId", collectId))
                .add();
    }
}
