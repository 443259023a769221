/*
 * Maps one ad object from a JSON response onto plain public fields, using org.json's opt accessors
 * so a missing key never throws. parsers builds a fresh bean. It copies scalar keys as strings,
 * turns the two tracking-URL arrays into string lists, sends each image through SGImgBean.parse,
 * and parses the appinfo and splash objects with their own static parse methods. Each nested parse
 * copies its keys the same way, so the whole tree is built in one top-down pass with no link back
 * to the JSON.
 */
package com.quavolin.advertiselib.advert.SouGouAD.request;

import com.quavolin.core.bean.BBBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every scalar field is kept as the raw JSON text, including those whose comments say bool or int,
 * so callers must convert downloadAd, adStyle, width and height themselves.
 */
public class SougouADBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String adType;               // string 是 广告类型，	1：开屏广告
    public String downloadAd;           // bool	是	是否为下载广告
    public String adStyle;              // int	否	广告类型,	0为图片展示广告，1为视频展示广告
    public String title;                // string 是	广告标题
    public String desc;                 // string 否	广告描述
    public String url;                  // string 是	广告地址，跳转链接或下载链接
    public List<String> clickTrackUrls; // string	是	点击上报URL地址
    public List<String> expTrackUrls;   // string	是	曝光上报URL地址
    public String width;                // string	是	物料宽度
    public String height;               // string	是	物料高度
    public String source;               // string 是	广告来源
    public List<SGImgBean> imgs;        // 图片信息
    public SGAppInfoBean appinfo;       // 应用信息
    public SGSplashBean splash;         // 闪屏信息

    /**
     * Ignores the receiver and returns a new bean, so it can be called on a throwaway instance, as
     * SougouADParser does. Scalars come from optString, which yields an empty string for a missing
     * key. List and nested-bean fields instead stay null when their key is missing or holds the
     * wrong JSON type.
     */
    public SougouADBean parsers(JSONObject datas) {
        SougouADBean bean = new SougouADBean();
        bean.adType = datas.optString("adType");
        bean.downloadAd = datas.optString("downloadAd");
        bean.adStyle = datas.optString("adStyle");
        bean.title = datas.optString("title");
        bean.desc = datas.optString("desc");
        bean.url = datas.optString("url");
        // optJSONArray gives null for a missing or non-array value, so an absent key leaves
        // clickTrackUrls null, while an empty array gives an empty list; expTrackUrls and imgs
        // follow the same rule.
        JSONArray clickArray = datas.optJSONArray("clickTrackUrls");
        if(clickArray != null) {
            List<String> clickTrackUrls = new ArrayList<>();
            for(int i = 0; i < clickArray.length(); i++) {
                clickTrackUrls.add(clickArray.optString(i));
            }
            bean.clickTrackUrls = clickTrackUrls;
        }
        JSONArray expArray = datas.optJSONArray("expTrackUrls");
        if(expArray != null) {
            List<String> expTrackUrls = new ArrayList<>();
            for(int i = 0; i < expArray.length(); i++) {
                expTrackUrls.add(expArray.optString(i));
            }
            bean.expTrackUrls = expTrackUrls;
        }
        bean.width = datas.optString("width");
        bean.height = datas.optString("height");
        bean.source = datas.optString("source");
        JSONArray imgArray = datas.optJSONArray("imgs");
        if(imgArray != null) {
            List<SGImgBean> imgs = new ArrayList<>();
            for(int i = 0; i < imgArray.length(); i++) {
                // Elements are parsed in array order, so a two-image array yields imgs [first,
                // second] in response order.
                imgs.add(SGImgBean.parse(imgArray.optJSONObject(i)));
            }
            bean.imgs = imgs;
        }
        // appinfo and splash stay null when absent; their readers check for null.
        bean.appinfo = datas.optJSONObject("appinfo") != null ? SGAppInfoBean.parse(datas.optJSONObject("appinfo")) : null;
        bean.splash = datas.optJSONObject("splash") != null ? SGSplashBean.parse(datas.optJSONObject("splash")) : null;
        return bean;
    }

    /**
     * The empty-string defaults are overwritten by parse, whose optString calls also fall back to
     * an empty string, so these fields are not null after parse.
     */
    public static class SGImgBean implements BBBaseBean{
        public String url = "";                // string 是	图片链接地址
        public String width = "";             // string 是	图片宽度
        public String height  = "";           // string 是	图片高度

        public static SGImgBean parse(JSONObject datas) {
            SGImgBean bean = new SGImgBean();
            bean.url = datas.optString("url");
            bean.width = datas.optString("width");
            bean.height = datas.optString("height");
            return bean;
        }
    }

    /**
     * Download-ad metadata kept as text: icon, package name, callback URLs for download start,
     * download finish and install finish, and a deep link; each is empty when the response omits
     * it.
     */
    public static class SGAppInfoBean implements BBBaseBean{
        public String icon = "";                         // string 否	下载广告图标地址
        public String pkgName = "";                      // string  否	下载广告的包名称
        public String downloadStartCallbackURL = "";     // string	 是	下载开始回调地址
        public String downloadFinishCallbackURL = "";    // string	 否	下载完成回调地址
        public String installFinishCallbackURL = "";     // string	 否	安装完成回调地址
        public String deepLink = "";                     // string	 否	深度链接

        public static SGAppInfoBean parse(JSONObject datas) {
            SGAppInfoBean bean = new SGAppInfoBean();
            bean.icon = datas.optString("icon");
            bean.pkgName = datas.optString("pkgName");
            bean.downloadStartCallbackURL = datas.optString("downloadStartCallbackURL");
            bean.downloadFinishCallbackURL = datas.optString("downloadFinishCallbackURL");
            bean.installFinishCallbackURL = datas.optString("installFinishCallbackURL");
            bean.deepLink = datas.optString("deepLink");
            return bean;
        }
    }

    /**
     * countdown and maxPerDay are stored exactly as received, so code that turns them into numbers
     * must handle the empty string produced for a missing key.
     */
    public static class SGSplashBean implements BBBaseBean {
        public String countdown = ""; // string 是 广告可停留倒计时时间段
        public String maxPerDay = ""; // string 否 广告最大显示次数
        public String type = "";      // string 否 类型

        public static SGSplashBean parse(JSONObject datas) {
            SGSplashBean bean = new SGSplashBean();
            bean.countdown = datas.optString("countdown");
            bean.maxPerDay = datas.optString("maxPerDay");
            bean.type = datas.optString("type");
            return bean;
        }
    }
}
