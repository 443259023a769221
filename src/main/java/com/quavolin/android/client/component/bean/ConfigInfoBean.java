/*
 * Holds the app's remote configuration as public fields and nested holder types: splash and
 * per-slot ad settings, third-party SDK switches and keys, play rules, the notice, and partner and
 * floating-ball entries. Nothing here parses JSON, and the nested types only store values and
 * print them in toString. The static helpers never read an instance; they query
 * BloomPreferenceHelper. They therefore reflect only values already persisted, under keys such as
 * "config_source_play_rule" and "config_module_ads_tag" or through its config getters.
 */
package com.quavolin.android.client.component.bean;

import android.content.Context;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.DeviceUtils;
import com.quavolin.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 配置相关
 */

public class ConfigInfoBean implements SerializableBaseBean,BBBaseBean {


    /**
     * Nothing in this class assigns these fields, and none of the static helpers below reads them.
     */
    public String status;
    public String ad_timeout;//毫秒；      开屏广告超时时间，超时不展示
    public int ad_switch;     // 1 :最优  0 ：顺序

    public String num;            //开屏2 或 3
    public String ad_maxcount_perday; // 每日展示最大次数

    public String freq;
    /**
     * An int field, so it is 0 until assigned, as is ad_switch above.
     */
    public int error;
    public String errorContent;
    public List<AdParamsBean> ad_params; // 开屏广告配置
    public List<AdSwitchBean> ad_switch_items; // sdk 对应的平台开关
    public List<ThirdConfigBean> third_config_items;// 第三方频道的blockkey
    public ThirdDetailStreamBean thirdDetailStreamBean; // 详情页流广告key
    public ThirdDetailBannerBean thirdDetailBannerBean;// 详情页bnaner广告开关
    public ModuleAdPositonBean module_adsBean;
    public List<ChannelAdPositonBean> channel_ads_list;
    public PartnerAdBean partnerAdBean; //合作伙伴配置数据
    public PartnerAdBean myselfAdBean;  //自己产品配置

    public FloatBallBean floatBallBean;
    public NewAdPositionConfigBean newAdPositionConfigBean; //家广告位配置

    public List<AdLaunchItem> ad_launch_item;//开屏广告的配置

    //保存播放规则
    public String playrule;//获取播放的key 规则  0:旧规则 1：新规则

    /**
     * isNeedjumpWebView reads its map from the preference "config_source_play_rule", not from this
     * field.
     */
    public Map<String,String> source_playruleMap;//从CMS接口来源对应的播放规则(override公共规则config_playrule)，

    //myCms中我的二维码和public key开关
    public String key_rule; // "1" 我的中显示推荐二维码和推荐人public key, 默认为 "0"
    //演示库开关
    public String proxy_forbiden; //演示库的开关
    public NoticeBean noticeBean; //公告消息

    public String selfplay;//0;1;//是否系统自播，是否播 系统视频为1；其他 ：大厅详情腰封；
    public String orders;//0;1;2//腰封：0不上 （ad_maxcount_perday维9999），1下1上；2上1下
    public String detail;//1;0//详情页底浮开关
    public String special_event;//活动节点
    public ArrayList<String> search_keyword;// 搜索词

    /**
     * Holds one PositionBean per ad slot. isAppGlobalAdSwitchOn reads a persisted copy of this
     * bean under "config_module_ads_tag" and looks only at app_global_ad.
     */
    public static class ModuleAdPositonBean {
        public PositionBean app_splash_ad;
        public PositionBean app_exitapp_ad;
        public PositionBean home_focus_ad;
        public PositionBean home_block_h_ad;
        public PositionBean home_list_h_ad;
        public PositionBean detail_recommend;
        public PositionBean player_banner_ad;
        public PositionBean player_pause_ad;
        public PositionBean player_insertVideo_ad;
        public PositionBean player_prevideo_ad;
        public PositionBean player_hfullscreenvideo_ad;
        public PositionBean searchresult_ad;
        public PositionBean search_mainpage_ad;
        public PositionBean navi_page;
        public PositionBean home_navi_stream;
        public PositionBean download_page_ad;
        public PositionBean home_hotplay;
        public PositionBean app_global_ad;
        public PositionBean setting_page_ad;

        /**
         * adType and maxDuration start at "0" and "50", so a slot whose data never sets them still
         * reports type "0" with a limit of "50".
         */
        public static class PositionBean {
            public String size;
            public String pos;
            public String posid;

            public String appid;
            public String gmposid; //单层代码位
            public String advendor; //1 广点通  2 百度  3  聚合

            public String newposid; //第二代代码位
            public String adType = "0"; //广告类型 单图广告， 单图广告 0； 视频广告 1； 原生视频广告 2；
            public String maxDuration = "50";//最大时长

            /**
             * Returns a boxed Boolean that is never null. It is true only when advendor passes the
             * StringUtils.isBlank test and is exactly "1": "1" gives true, while "2" or "3" gives
             * false.
             */
            public Boolean isAdtypeGDT() {
                if (!StringUtils.isBlank(advendor) && advendor.contentEquals("1")) {//字符串com比较
                    return true;
                }
                return false;
            }

            /**
             * Same check as isAdtypeGDT but against "3", so the two cannot both be true for one
             * advendor value.
             */
            public Boolean isAdtypeGroMore() {
                if (!StringUtils.isBlank(advendor) && advendor.contentEquals("3")) {//字符串com比较
                    return true;
                }
                return false;
            }

            @Override
            public String toString() {
                return "PositionBean{" +
                        "size='" + size + '\'' +
                        "pos='" + pos + '\'' +
                        ", posid='" + posid + '\'' +
                        ", advendor='" + advendor + '\'' +
                        ", adType='" + adType + '\'' +
                        ", maxDuration='" + maxDuration + '\'' +
                        ", appid='" + appid + '\'' +
                        ", gmposid='" + gmposid + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "ModuleAdPositonBean{" +
                    "navi_page='" + navi_page + '\'' +
                    "detail_recommend='" + detail_recommend + '\'' +
                    ", home_navi_stream='" + home_navi_stream + '\'' +
                    '}';
        }
    }

    /**
     * Holds per-channel stream and focus ad positions keyed by channel_id, with every value kept
     * as a string.
     */
    public static class ChannelAdPositonBean {
        public String channel_id;
        public String stream_size;
        public String stream_pos;
        public String stream_posid;
        public String focus_posid;
        public String focus_pos;

        @Override
        public String toString() {
            return "ChannelAdPositonBean{" +
                    "channel_id='" + channel_id + '\'' +
                    "stream_size='" + stream_size + '\'' +
                    ", stream_pos='" + stream_pos + '\'' +
                    ", stream_posid='" + stream_posid + '\'' +
                    ", focus_posid='" + focus_posid + '\'' +
                    ", focus_pos='" + focus_pos + '\'' +
                    '}';
        }
    }

    public static class FloatBallBean {
        public String title;
        public String imgurl;
        public String linkurl;
        public String attype; //0:表示内部跳转 1:外部跳转
        @Override
        public String toString() {
            return "FloatBallBean{" +
                    "title='" + title + '\'' +
                    "imgurl='" + imgurl + '\'' +
                    ", linkurl='" + linkurl + '\'' +
                    ", attype='" + attype + '\'' +
                    '}';
        }
    }

    /**
     * isOpen is an int and showDeadTime a raw string; nothing in this class interprets or compares
     * either one.
     */
    public static class NoticeBean {
        public int id;
        public int isOpen;
        public String noticleTitle;
        public String noticContent;
        public String showDeadTime;

        @Override
        public String toString() {
            return "NoticeBean{" +
                    "id='" + id + '\'' +
                    "isOpen='" + isOpen + '\'' +
                    "noticleTitle='" + noticleTitle + '\'' +
                    ", noticContent='" + noticContent + '\'' +
                    ", showDeadTime='" + showDeadTime + '\'' +
                    '}';
        }
    }

    //判断播放器是否直接跳转webview链接
    public static boolean isNeedjumpWebView(Context context, String source) {

        // The result is true only when both the global rule and the source's own rule differ from
        // "1". Trace: global "0", map {"7":"0"}, source 7 gives true; global "1" gives false
        // whatever the map holds; a source missing from the map, or no stored map, gives false.
        boolean needglobal = false;
        boolean needFlag = false;
        boolean needPath = false;
        if (!BloomPreferenceHelper.getConfigPlayRule(context).equals("1")) {
            needglobal = true;
        }
        // Read with raw Map.class, so the values are taken to be strings as the declared type
        // says.
        Map<String, String> source_playruleMap = BloomPreferenceHelper.getObjectData(context, "config_source_play_rule", Map.class);
        if (source_playruleMap != null) {
            // source + "" turns any value into a string key, so a null source is looked up as
            // "null".
            String sourceRule = source_playruleMap.get(source + "");
            if (sourceRule != null) {
                if (!sourceRule.equals("1")) {
                    needFlag = true;
                }
            }
        }
        needPath = needglobal && needFlag;

        return needPath;
    }

    //判断oom全局广告是否屏蔽
    public static boolean isAppGlobalAdSwitchOn() {
        // The size starts at 0, so a missing stored bean or a missing app_global_ad slot makes the
        // method return false.
        int app_global_adSize = 0;
        ModuleAdPositonBean moduleAdPositionBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ModuleAdPositonBean.class);

        if (moduleAdPositionBean != null && moduleAdPositionBean.app_global_ad != null) {
            app_global_adSize = BaseTypeUtils.stoi(moduleAdPositionBean.app_global_ad.size); //小于等于0:屏蔽oom广告
        }

        // True only when BaseTypeUtils.stoi yields a positive number; the existing note marks zero
        // or less as the blocked case.
        return app_global_adSize > 0;
    }

    //判断播放器代理之类是否跳转
    public static boolean isNeedProxyForbidden(Context context) {
        // True only when the stored flag is exactly "1" and DeviceUtils reports a Wi-Fi proxy. In
        // a debug build the proxy is treated as absent, so the result there is false.
        String proxyForbidden = BloomPreferenceHelper.getConfigProxyForbidden(context);
        boolean WifiProxy = DeviceUtils.isWifiProxy(context);
        if (DeviceUtils.isApkInDebug(BloomBaseApplication.getInstance())) {
            WifiProxy = false;
        }
        // "1".equals is called on the literal, so a null flag gives false rather than an
        // exception.
        return  "1".equals(proxyForbidden) && WifiProxy;
    }

    public static boolean isNeedSpecialEvent(Context context) {
        // Reads the same getConfigProxyForbidden value as isNeedProxyForbidden and returns true
        // for any value that StringUtils.isBlank does not treat as blank, not just "1".
        String special_event = BloomPreferenceHelper.getConfigProxyForbidden(context);
        return ! StringUtils.isBlank(special_event);
    }
    
    public static boolean isNewKeyRule(Context context) {
        // Also reads getConfigProxyForbidden. equals is called on the returned value, so that
        // value must be non-null, and only exactly "1" gives true.
        String proxyForbidden = BloomPreferenceHelper.getConfigProxyForbidden(context);
        return proxyForbidden.equals("1");
    }

    @Override
    public String toString() {
        return "ConfigInfoBean{" +
                "status='" + status + '\'' +
                ", ad_timeout='" + ad_timeout + '\'' +
                ", ad_switch=" + ad_switch +
                ", num='" + num + '\'' +
                ", ad_maxcount_perday='" + ad_maxcount_perday + '\'' +
                ", freq='" + freq + '\'' +
                ", error='" + error + '\'' +
                ", errorContent='" + errorContent + '\'' +
                ", ad_params=" + ad_params +
                ", ad_switch_items=" + ad_switch_items +
                ", third_config_items=" + third_config_items +
                ", thirdDetailStreamBean=" + thirdDetailStreamBean +
                ", thirdDetailBannerBean=" + thirdDetailBannerBean +
                '}';
    }

    /**
     * Serves both partnerAdBean and myselfAdBean, and its printed label reads PartnerBean.
     */
    public static class PartnerAdBean {
        public int id;
        public int isOpen;
        public String partnerName;
        public String title;
        public String url;
        public String icon;

        @Override
        public String toString() {
            return "PartnerBean{" +
                    "id='" + id + '\'' +
                    "isOpen='" + isOpen + '\'' +
                    "partnerName='" + partnerName + '\'' +
                    "title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }


    /**
     * ChannelCategoryBean.pares fills these records from each "navi" entry, storing the JSON "id"
     * in channel, and persists them as a list under "config_channel_navi_tag". Unlike
     * NavigationItem, it has no listOrder, cms_pageid or pageSize.
     */
    public static class NavConfigBean {
        public String channel; // channel id 映射值
        public String navi_name; // "navi_name": "电视剧",
        public String pic_url;//"pic_url": "http://....",
        public String categoryEn;
        public String areaEn;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getNavi_name() {
            return navi_name;
        }

        public void setNavi_name(String navi_name) {
            this.navi_name = navi_name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getCategoryEn() {
            return categoryEn;
        }

        public void setCategoryEn(String categoryEn) {
            this.categoryEn = categoryEn;
        }

        public String getAreaEn() {
            return areaEn;
        }

        public void setAreaEn(String areaEn) {
            this.areaEn = areaEn;
        }

        @Override
        public String toString() {
            return "NavConfigBean{" +
                    "channel='" + channel + '\'' +
                    ", navi_name='" + navi_name + '\'' +
                    ", pic_url='" + pic_url + '\'' +
                    ", categoryEn='" + categoryEn + '\'' +
                    ", areaEn='" + areaEn + '\'' +
                    '}';
        }
    }

    //返回ad参数
    public static class AdParamsBean {
        /**
         * These fields are private and reachable only through the setters and getters below, each
         * a plain assignment or read with no checks.
         */
        private String channel;
        private String channel_name;
        private String position1;//临时+auth
        private String position2;
        private String ad_type;//广告播放类型 0:穿山甲 1优酷 点点zone id  2短视频类广告 3. 支持站外跳转的app 4.支持站内跳转app 5.搜索词

        public void  setAd_type(String ad_type){
            this.ad_type=ad_type;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public void setPosition1(String position1) {
            this.position1 = position1;
        }

        public void setPosition2(String position2) {
            this.position2 = position2;
        }

        public String getAd_type() {
            return ad_type;
        }

        public String getChannel() {
            return channel;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public String getPosition1() {
            return position1;
        }

        public String getPosition2() {
            return position2;
        }

        @Override
        public String toString() {
            return "AdParamsBean{" +
                    "channel='" + channel + '\'' +
                    ", channel_name='" + channel_name + '\'' +
                    ", position1='" + position1 + '\'' +
                    ", position2='" + position2 + '\'' +
                    ", ad_type='" + ad_type + '\'' +
                    '}';
        }
    }

    /**
     * Maps a channel to a third-party blockid. The fields are public and also have accessors, and
     * both forms reach the same values.
     */
    public static class ThirdConfigBean {
        public String channel;
        public String channel_name;
        public String blockid;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public String getBlockid() {
            return blockid;
        }

        public void setBlockid(String blockid) {
            this.blockid = blockid;
        }

        @Override
        public String toString() {
            return "ThirdConfigBean{" +
                    "channel='" + channel + '\'' +
                    ", channel_name='" + channel_name + '\'' +
                    ", blockid='" + blockid + '\'' +
                    '}';
        }
    }

    /**
     * ThirdDetailBannerBean below has the same five fields; both keep order and status as strings.
     */
    public static class ThirdDetailStreamBean implements SerializableBaseBean {
        public String status;
        public String ad_name; //gdt baidun
        public String ad_order; //优先级， 1 优先 0 同时
        public String ad_zone_key;
        public String app_id;

        @Override
        public String toString() {
            return "ThirdDetailStreamBean{" +
                    "ad_name='" + ad_name + '\'' +
                    ", ad_order='" + ad_order + '\'' +
                    ", ad_zone_key='" + ad_zone_key + '\'' +
                    ", app_id='" + app_id + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }


    /**
     * Same shape as ThirdDetailStreamBean, with its own toString label.
     */
    public static class ThirdDetailBannerBean implements SerializableBaseBean {
        public String status;
        public String ad_name; //gdt baidun
        public String ad_order; //优先级， 1 优先 0 同时
        public String ad_zone_key;
        public String app_id;

        @Override
        public String toString() {
            return "ThirdDetailBannerBean{" +
                    "ad_name='" + ad_name + '\'' +
                    ", ad_order='" + ad_order + '\'' +
                    ", ad_zone_key='" + ad_zone_key + '\'' +
                    ", app_id='" + app_id + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    /**
     * The field names differ from the keys ad_name and status listed below. The setters name their
     * parameters after those keys and toString prints those labels, while the getters expose
     * adSdkName and adSdkStatus.
     */
    public static class AdSwitchBean {
        /**
         * ad_name : gdt
         * status : 1
         */

        private String adSdkName;
        private String adSdkStatus;

        public String getAdSdkName() {
            return adSdkName;
        }

        public String getAdSdkStatus() {
            return adSdkStatus;
        }

        public void setAdSdkName(String ad_name) {
            this.adSdkName = ad_name;
        }

        public void setAdSdkStatus(String status) {
            this.adSdkStatus = status;
        }

        @Override
        public String toString() {
            return "AdSwitchBean{" +
                    "ad_name='" + adSdkName + '\'' +
                    ", status='" + adSdkStatus + '\'' +
                    '}';
        }
    }

    /**
     * Launch-screen variant of the top-level ad settings: num, freq and ad_maxcount_perday appear
     * again with a _launch suffix, next to an image, a jump link, a key and an app id.
     */
    public static class AdLaunchItem {
        public String ad_name_launch;
        public String status_launch;
        public String num_launch;
        public String freq_launch;
        public String ad_maxcount_perday_launch;
        public String pic_url_launch;
        public String jump_url_launch;
        public String key_launch;
        public String appid_launch;

        @Override
        public String toString() {
            return "AdLaunchItem{" +
                    "ad_name_launch='" + ad_name_launch + '\'' +
                    ", status_launch='" + status_launch + '\'' +
                    ", num_launch='" + num_launch + '\'' +
                    ", freq_launch='" + freq_launch + '\'' +
                    ", ad_maxcount_perday_launch='" + ad_maxcount_perday_launch + '\'' +
                    ", pic_url_launch='" + pic_url_launch + '\'' +
                    ", jump_url_launch='" + jump_url_launch + '\'' +
                    ", key_launch='" + key_launch + '\'' +
                    ", appid_launch='" + appid_launch + '\'' +
                    '}';
        }
    }

    /**
     * Each list holds placement positions. In the sample below, the home recommend list gets ads
     * at 3, 6, 9, 12 and 15, and channel_ad gives each channel its own list.
     */
    public static class NewAdPositionConfigBean {

        /**
         * home_recommend_position : [3,6,9,12,15]
         * home_hot_position : [4,8,12,16,20,25,30]
         * third_channel_ad : [2,5,8,11,14,17]
         * channel_ad : [{"channel":"yule","channel_name":"娱乐","position1":["4","8","12","16"],"ad_type":"3"}]
         */

        public List<Integer> home_recommend_position;
        public List<Integer> home_hot_position;
        public List<Integer> third_channel_ad;
        public List<ChannelAdBean> channel_ad;

        @Override
        public String toString() {
            return "NewAdPositionConfigBean{" +
                    "home_recommend_position=" + home_recommend_position +
                    ", home_hot_position=" + home_hot_position +
                    ", third_channel_ad=" + third_channel_ad +
                    ", channel_ad=" + channel_ad +
                    '}';
        }

        /**
         * The sample's key is position1 while the field is positionArray, and its entries are
         * strings, unlike the Integer lists above; toString prints it under the label position1.
         */
        public static class ChannelAdBean {
            /**
             * channel : yule
             * channel_name : 娱乐
             * position1 : ["4","8","12","16"]
             * ad_type : 3
             */

            public String channel;
            public String channel_name;
            public ArrayList<String> positionArray;
            public String ad_type;

            @Override
            public String toString() {
                return "ChannelAdBean{" +
                        "channel='" + channel + '\'' +
                        ", channel_name='" + channel_name + '\'' +
                        ", position1=" + positionArray +
                        ", ad_type='" + ad_type + '\'' +
                        '}';
            }
        }
    }
}
