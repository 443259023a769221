/*
 * Static helpers that each get a new PreferenceManager from BloomPreferenceManager and read or
 * write one key. Every method except getTodayThirdHasExposePosition works on the
 * BLOOM_PREFERENCE_MOVIE file, so methods sharing a key see each other's values. Some keys append
 * a cid or type to a fixed prefix, giving one entry per channel or request type. Missing values
 * come back as a per-method default. Writes use the asynchronous put overloads, and objects and
 * lists are stored as Gson JSON strings.
 */
package com.quavolin.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.quavolin.core.BloomBaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class BloomPreferenceHelper {

    /**
     * preference key
     */
    /*应用的最后一次访问的版本*/
    private static final String VERSION_CODE = "version_code";

    /**
     * Public key names. Of these, this class itself reads or writes only CONFIG_PLAY_RULE,
     * CONFIG_PROXY_FORBIDDEN, CONFIG_KEY_RULE and CONFIG_SPECIAL_EVENT; the others can be passed
     * as the key to the object and list methods at the end.
     */
    public static final String CONFIG_PLAY_RULE = "config_play_rule";
    public static final String CONFIG_CHANNELS_TAG = "config_channels_tag";
    public static final String CONFIG_SOURCE_PLAY_RULE = "config_source_play_rule";
    public static final String CONFIG_DOWNLOAD_STREAMMAP  = "config_download_streammap";
    public static final String CONFIG_PROXY_FORBIDDEN = "config_proxy_forbidden";
    public static final String CONFIG_KEY_RULE = "config_key_rule";
    public static final String CONFIG_MYSELFAD = "config_myselfad";
    public static final String CONFIG_NOTICE = "config_notice";
    public static final String CONFIG_SPECIAL_EVENT = "special_event";
    public static final String CONFIG_DOMAIN_TAG = "cdomain_tag";
    public static final String CONFIG_SERCH_KEYWORDS_TAG = "config_serch_keywords_tag";
    public static final String CONFIG_MODULE_ADS_TAG = "config_module_ads_tag";
    public static final String CONFIG_THIRD_DETAIL_STREAM_TAG = "config_third_detail_stream_tag";
    public static final String CONFIG_THIRD_DETAIL_BANNER_TAG = "config_third_detail_banner_tag";
    public static final String CONFIG_CHANNEL_ADS_TAG = "config_channel_ads_tag";
    public static final String CONFIG_CHANNEL_NAVI_TAG = "config_channel_navi_tag";
    public static final String CONFIG_PARTNERAD = "config_partnerad";
    public static final String AD_LAUNCH_ITEM_TAG = "ad_launch_item_tag";
    public static final String CONFIG_THIRD_DATA_TAG = "config_third_data_tag";

    public static final String CONFIG_USERPRIVACY_AGREE = "config_userprivacy_agree";

    public static final String CONFIG_FLOATBALL = "config_floatBall";

    /**
     * 返回之前缓存的verison code
     *
     * @return version code，默认是0
     */
    public static int getVersionCode() {
        // Gets its Context from BloomBaseApplication.getInstance() instead of a parameter. The
        // file named here is the same one the one-argument from opens. A value that was never
        // written reads as 0.
        return BloomPreferenceManager.from(BloomBaseApplication.getInstance(),
                BloomPreferenceManager.BLOOM_PREFERENCE_MOVIE).getInt(VERSION_CODE, 0);
    }

    /**
     * 写入转存下此时对应的verison code
     *
     * @param versionCode 新的version code
     */
    public static void setVersionCode(int versionCode) {
        BloomPreferenceManager.from(BloomBaseApplication.getInstance(),
                BloomPreferenceManager.BLOOM_PREFERENCE_MOVIE).put(VERSION_CODE, versionCode);
    }

    /**
     * 最后一次更新频道数据的时间
     */
    private static final String BM_LAST_REFRESH_TIME = "bm_last_refresh_time_";

    /**
     * One entry per channel: cid "12" reads key "bm_last_refresh_time_12", and 0 means no time has
     * been stored for that channel.
     */
    public static long getLastRefreshTime(Context context, String cid) {
        return BloomPreferenceManager.from(context).getLong(BM_LAST_REFRESH_TIME + cid, 0);
    }

    public static void putLastRefreshTime(Context context, long lastRefreshTime, String cid) {
        BloomPreferenceManager.from(context).put(BM_LAST_REFRESH_TIME + cid, lastRefreshTime);
    }

    /**
     * 动态数据上一次请求的时间
     */
    private static final String BM_LAST_DYNAMIC_DATA_TIME = "bm_last_dynamic_data_time";

    public static void putLastDynamicDataTime(Context context, long lastDynamicDataTime) {
        BloomPreferenceManager.from(context).put(BM_LAST_DYNAMIC_DATA_TIME, lastDynamicDataTime);
    }

    //上次定位请求时间戳
    private static final String BM_LAST_LOCATION_REQUEST_TIME = "bm_last_location_request_time";

    /**
     * Returns 0 when no request time has been stored yet.
     */
    public static long getLastLocationRequestTime(Context context) {
        return BloomPreferenceManager.from(context).getLong(BM_LAST_LOCATION_REQUEST_TIME, 0);
    }

    public static void putLastLocationRequestTime(Context context, long lastDataTime) {
        BloomPreferenceManager.from(context).put(BM_LAST_LOCATION_REQUEST_TIME, lastDataTime);
    }

    /**
     * 自起播规则
     */
    private static final String BM_CONFIG_SELF_PLAY = "bm_config_self_play";

    public static void putConfigSelfplay(Context context, String selfplay) {
        BloomPreferenceManager.from(context).put(BM_CONFIG_SELF_PLAY, selfplay);
    }


    /**
     * 详情页自起播
     */
    private static final String BM_CONFIG_DETAIL_PAGE = "bm_config_detail_page";

    public static void putConfigDetailPage(Context context, String detail) {
        BloomPreferenceManager.from(context).put(BM_CONFIG_DETAIL_PAGE, detail);
    }


    private static final String BM_CONFIG_ORDER_POSITION = "bm_config_order_position";


    /**
     * The default "0" is a String, and the stored value is returned without parsing.
     */
    public static String getConfigOrderPosition(Context context) {
        return BloomPreferenceManager.from(context).getString(BM_CONFIG_ORDER_POSITION, "0");
    }

    public static void putConfigOrderPosition(Context context, String data) {
        BloomPreferenceManager.from(context).put(BM_CONFIG_ORDER_POSITION, data);
    }


    private static final String BM_TODAY_THIRD_HAS_EXPOSE_POSITION = "bm_today_third_has_expose_position_";

    /**
     * 读取当天该频道已经曝光过的外景广告数据
     */
    public static int getTodayThirdHasExposePosition(Context context, String cid) {
        // Reads the separate BLOOM_PREFERENCE_MOVIE_THIRD_BLOCK file. The cid is lowercased, so
        // "AB" and "ab" share one key. A null cid makes toLowerCase throw NullPointerException.
        // Returns -1 when nothing is stored.
        return BloomPreferenceManager.from(context, BloomPreferenceManager.BLOOM_PREFERENCE_MOVIE_THIRD_BLOCK).
                getInt(BM_TODAY_THIRD_HAS_EXPOSE_POSITION + cid.toLowerCase(), -1);
    }

    /**
     * 版本切换
     */
    private static final String BM_VERSION_CONFIG = "bm_version_config";

    /**
     * Defaults to true when the flag has never been stored.
     */
    public static boolean getVersionConfig(Context context) {
        return BloomPreferenceManager.from(context).getBoolean(BM_VERSION_CONFIG, true);
    }


    private static final String BM_LAST_REQUEST_TIME = "bm_last_request_time_";


    /**
     * The key is the prefix plus type: type "home" gives "bm_last_request_time_home". Returns 0
     * when absent.
     */
    public static long getLastRequestTime(Context context, String type) {
        return BloomPreferenceManager.from(context).getLong(BM_LAST_REQUEST_TIME + type, 0);
    }

    public static void putLastRequestTime(Context context, String type, long data) {
        BloomPreferenceManager.from(context).put(BM_LAST_REQUEST_TIME + type, data);
    }


    private static final String BM_LAST_REQUEST_NUM = "bm_request_num_";


    /**
     * Joins type and cid with an underscore: type "ad" and cid "5" give "bm_request_num_ad_5". The
     * -1 default separates "never stored" from a stored 0.
     */
    public static int getRequestNum(Context context, String type, String cid) {
        return BloomPreferenceManager.from(context).getInt(BM_LAST_REQUEST_NUM + type + "_" + cid, -1);
    }

    public static void putRequestNum(Context context, String type, String cid, int data) {
        BloomPreferenceManager.from(context).put(BM_LAST_REQUEST_NUM + type + "_" + cid, data);
    }

    /**
     * Holds the same text as BM_LAST_REQUEST_TIME, so both getLastRequestTime overloads share one
     * key space. Type "ad" with cid "5" maps to "bm_last_request_time_ad_5", the same key the
     * two-argument form gives for type "ad_5".
     */
    private static final String BM_LAST_REQUEST_TIME_CLOUD = "bm_last_request_time_";


    public static long getLastRequestTime(Context context, String type, String cid) {
        return BloomPreferenceManager.from(context).getLong(BM_LAST_REQUEST_TIME_CLOUD + type + "_" + cid, 0);
    }

    public static void putLastRequestTime(Context context, String type, String cid, long data) {
        BloomPreferenceManager.from(context).put(BM_LAST_REQUEST_TIME_CLOUD + type + "_" + cid, data);
    }


    // 播放规则
    public static void putConfigPlayRule(Context context, String playRule) {
        BloomPreferenceManager.from(context).put(CONFIG_PLAY_RULE, playRule);
    }

    public static String getConfigPlayRule(Context context) {
        // Reads as "1" when unset; the rule stays a String.
        String configRule = BloomPreferenceManager.from(context).getString(CONFIG_PLAY_RULE,"1");//默认是1
        return configRule;
    }

    public static void putConfigProxyForbidden(Context context, String ruleValue) {
        BloomPreferenceManager.from(context).put(CONFIG_PROXY_FORBIDDEN, ruleValue);
    }

    public static String getConfigProxyForbidden (Context context) {
        // Reads as "0" when unset; getConfigKeyRule below uses the same default.
        String configRule = BloomPreferenceManager.from(context).getString(CONFIG_PROXY_FORBIDDEN,"0");//默认是0
        return configRule;
    }

    public static void putConfigKeyRule(Context context, String ruleValue) {
        BloomPreferenceManager.from(context).put(CONFIG_KEY_RULE, ruleValue);
    }

    public static String getConfigKeyRule (Context context) {
        String configRule = BloomPreferenceManager.from(context).getString(CONFIG_KEY_RULE,"0");//默认是0
        return configRule;
    }


    public static void putConfigSpecialEvent(Context context,String ruleValue) {
        BloomPreferenceManager.from(context).put(CONFIG_SPECIAL_EVENT,ruleValue);
    }
    public static String getConfigSpecialEvent (Context context) {
        // Returns an empty String, not null, when nothing has been stored.
        return BloomPreferenceManager.from(context).getString(CONFIG_SPECIAL_EVENT,"");
    }

    public static boolean getConfigUserprivacyAgree(Context context) {
        // Stays false until putConfigUserprivacyAgree stores true.
        return BloomPreferenceManager.from(context).getBoolean(CONFIG_USERPRIVACY_AGREE, false);
    }

    public static void putConfigUserprivacyAgree(Context context, boolean isUserAgree) {
        BloomPreferenceManager.from(context).put(CONFIG_USERPRIVACY_AGREE, isUserAgree);
    }


    /**
     * 存对象
     */
    public static <T> void setObjectData(Context mContext, String key,
                                         Object obj) {
        // A null object writes nothing, leaving any earlier value under the key in place.
        if (obj == null) {
            return;
        }
        String str = new Gson().toJson(obj);
        BloomPreferenceManager.from(mContext).put(key, str);
    }

    /**
     * 获取对象值
     */
    public static <T> T getObjectData(Context mContext, String key,
                                      Class<T> clazz) {
        // With nothing stored, the null default goes to Gson, whose fromJson returns null for a
        // null string, so the caller gets null.
        String jsonString = BloomPreferenceManager.from(mContext).getString(key, null);
        Gson gson = new Gson();
        // Malformed stored JSON is not caught here; Gson's JsonSyntaxException reaches the caller.
        T obj = gson.fromJson(jsonString, clazz);
        return obj;
    }

    /**
     * 存列表
     */
    public static <T> void setDataList(Context mContext, String key, List<T> objList) {
        // A null or empty list writes nothing, so an earlier stored list stays and getDataList
        // still returns it.
        if (null == objList || objList.size() <= 0)
            return;
        Gson gson = new Gson();
        String strJson = gson.toJson(objList);
        BloomPreferenceManager.from(mContext).put(key, strJson);
    }

    /**
     * 获取列表
     */
    public static <T> List<T> getDataList(Context mContext, String key, Class<T> clazz) {
        String strJson = BloomPreferenceManager.from(mContext).getString(key, null);
        List<T> dataList = new ArrayList<>();
        // Absent or empty stored text yields a new empty list, never null.
        if (TextUtils.isEmpty(strJson))
            return dataList;
        Gson gson = new Gson();
        try {
            // Each array element is converted on its own with clazz, which keeps the element type
            // that a generic List<T> would lose to erasure.
            JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
            for (final JsonElement elem : array) {
                dataList.add(gson.fromJson(elem, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }
}
