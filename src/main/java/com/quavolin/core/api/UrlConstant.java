/*
 * Holds the endpoint addresses the app calls, each built by string concatenation from one domain
 * value that ClosureApi.getDomain() supplies once, when the class is initialized. Hosts such as
 * BASE_APP_HOST, ANT_APP_HOST and CLOUSE_ALBUMLIST_HOST act as prefixes for later fields, so each
 * prefix must be declared above the fields that use it. Some TEST_ fields alias the production
 * value, while others point at a "test." subdomain. Because every field is static final, a domain
 * change after class load does not reach these strings.
 */
package com.quavolin.core.api;

public class UrlConstant {

    /**
     * Read once during class initialization; every other field concatenates it, so it has to stay
     * declared first.
     */
    public static final String DOMAIN_URL = ClosureApi.getDomain();

    /**
     * Ends with "?" so callers append their own query string; it uses plain http and the "play."
     * subdomain.
     */
    public static final String CLOUSE_PLAY_PROXY_URL = "http://play." + DOMAIN_URL + "/v2/movie/curl?";
    /**
     * Same string as the production proxy, so test and production builds call one address.
     */
    public static final String TEST_CLOUSE_PLAY_PROXY_URL = CLOUSE_PLAY_PROXY_URL;

    public static final String NXFLV_PLAY_PROXY_URL = "http://" + DOMAIN_URL + "/nxjson/index.php";

    /**
     * The trailing slash lets the config, parserUrl and ip endpoints below be appended by name
     * alone.
     */
    public static final String BASE_APP_HOST = "https://" + DOMAIN_URL + "/api.php/provide/";

    /**
     * These spell out the same "/api.php/provide/" prefix as BASE_APP_HOST instead of reusing it.
     */
    public static final String VIDEO_DETAIL_URL = "https://" + DOMAIN_URL + "/api.php/provide/videoDetail";
    public static final String VIDEO_PLAYLIST_URL = "https://" + DOMAIN_URL + "/api.php/provide/videoPlaylist";
    public static final String CHANNEL_CATEGORY_URL = "https://" + DOMAIN_URL + "/api.php/provide/channel";
    public static final String HOME_ALBUMLIST_URL = "https://" + DOMAIN_URL + "/api.php/provide/homeBlock";

    public static final String CHANNEL_FILTER_CATEGORY_URL = "https://" + DOMAIN_URL + "/api.php/provide/filter";
    public static final String CHANNEL_FILTER_LIST_URL = "https://" + DOMAIN_URL + "/api.php/provide/searchFilter";

    public static final String RANK_LIST_URL = "https://" + DOMAIN_URL + "/api.php/provide/ranklist";

    public static final String CONFIG_INFO_URL = BASE_APP_HOST + "config"; //获取配置
    public static final String VIP_PARSER_URL = BASE_APP_HOST + "parserUrl"; //vip解析地址
    public static final String CLIENT_IP_URL = BASE_APP_HOST + "ip"; //获取ip


    public static final String SEARCH_SUGGEST_URL = "https://" + DOMAIN_URL + "/go/query/associate";
    public static final String SEARCH_VIDEO_URL = "https://" + DOMAIN_URL + "/api.php/provide/searchVideo";
    public static final String SEARCH_HOT_KEYWORDS = "https://" + DOMAIN_URL + "/api.php/provide/searchKeywords";


    ///// v1 api //////
    public static final String ANT_APP_HOST = "http://app." + DOMAIN_URL + "/v1/";
    /**
     * Differs from ANT_APP_HOST only by the extra "test." label in front of the domain.
     */
    public static final String TEST_ANT_APP_HOST = "http://test.app." + DOMAIN_URL + "/v1/";

    public static final String ANT_CHANNEL_CATEGORY_URL = ANT_APP_HOST + "channel";
    public static final String ANT_RANK_CATEGORY_URL = ANT_APP_HOST + "rank";
    public static final String ANT_SHORTVIDEO_CATEGORY_URL = ANT_APP_HOST + "svcategory";

    public static final String TEST_ANT_CHANNEL_CATEGORY_URL = TEST_ANT_APP_HOST + "channel";
    public static final String TEST_ANT_RANK_CATEGORY_URL = TEST_ANT_APP_HOST + "rank";
    public static final String TEST_ANT_SHORTVIDEO_CATEGORY_URL = TEST_ANT_APP_HOST + "svcategory";

    //// v2 api /////
    public static final String CLOUSE_ALBUMLIST_HOST = "http://api." + DOMAIN_URL + "/v2";
    /**
     * The TEST_ v2 fields either build on this host or repeat the same "test.api." prefix
     * literally.
     */
    public static final String TEST_CLOUSE_ALBUMLIST_HOST = "http://test.api." + DOMAIN_URL + "/v2";

    public static final String CLOUSE_ALBUMLIST_URL = CLOUSE_ALBUMLIST_HOST + "/collection/list/";
    public static final String TEST_CLOUSE_ALBUMLIST_URL = TEST_CLOUSE_ALBUMLIST_HOST + "/collection/list/";

    public static final String CLOUSE_VIDEOLIST_URL = CLOUSE_ALBUMLIST_HOST+ "/collection/videolist/";
    /**
     * Equals TEST_CLOUSE_ALBUMLIST_HOST plus the path, written out in full.
     */
    public static final String TEST_CLOUSE_VIDEOLIST_URL = "http://test.api." + DOMAIN_URL + "/v2/collection/videolist/";
    public static final String CLOUSE_ALBUMINFO_URL = CLOUSE_ALBUMLIST_HOST + "/collection/info/";
    public static final String TEST_CLOUSE_ALBUMINFO_URL = "http://test.api." + DOMAIN_URL + "/v2/collection/info/";

    /**
     * A String.format template with four placeholders in the order string, int, int, string;
     * passing another type for a %d throws IllegalFormatConversionException. The template does not
     * URL-encode the values filled in.
     */
    public static final String SEARCH_URL = "http://es." + DOMAIN_URL + "/search/query?q=%s&p=%d&ps=%d&ch=%s";
    public static final String TEST_SEARCH_URL = SEARCH_URL;

    public static final String TEST_SEARCH_SUGGEST_URL = SEARCH_SUGGEST_URL;

    public static final String UPGRADE_URL = "http://app." +DOMAIN_URL + "/update?";
    public static final String TEST_UPGRADE_URL = UPGRADE_URL;

    public static final String FEEDBACK_URL = "http://app." +DOMAIN_URL + "/feedback?";
    public static final String TEST_FEEDBACK_URL = FEEDBACK_URL;
    public static final String CHANNEL_FILTER_RESULT_URL = "http://es." +DOMAIN_URL + "/search/filter?";
    public static final String TEST_CHANNEL_FILTER_RESULT_URL = CHANNEL_FILTER_RESULT_URL;
    /**
     * Built on the v1 ANT_APP_HOST, while the filter results above use the "es." subdomain.
     */
    public static final String CHANNEL_FILTER_CATALOG_URL = ANT_APP_HOST + "filter?";
    public static final String TEST_CHANNEL_FILTER_CATALOG_URL = CHANNEL_FILTER_CATALOG_URL;
    /**
     * The upload endpoints share the "stat." subdomain and end in "/".
     */
    public static final String CLIPBOARD_UPLOAD_URL = "http://stat." +DOMAIN_URL + "/tuiguang/";

    public static final String SNAPSHOT_UPLOAD_URL = "http://stat." +DOMAIN_URL + "/snapshot/";

    public static final String PLAYCV_UPLOAD_URL = "http://stat." +DOMAIN_URL + "/play/";
    public static final String CLOUSE_RECOMMEND_URL = CLOUSE_ALBUMLIST_HOST+ "/recommend/list/";
    public static final String TEST_CLOUSE_RECOMMEND_URL = "http://test.api." + DOMAIN_URL + "/v2/recommend/list/";

    /**
     * Has no TEST_ counterpart, so it always targets the production v2 host.
     */
    public static final String GETEPISODE_URL = CLOUSE_ALBUMLIST_HOST+ "/getepisode/";

    public static final String CLOUSE_SHORTVIDEOLIST_URL = CLOUSE_ALBUMLIST_HOST + "/shortvideo/list/";
    public static final String TEST_CLOUSE_SHORTVIDEOLIST_URL = "http://test.api." + DOMAIN_URL + "/v2/shortvideo/list/";


    public static final String SOUGOUAD_URL = "http://ad." + DOMAIN_URL +"/api/vendor";
}
