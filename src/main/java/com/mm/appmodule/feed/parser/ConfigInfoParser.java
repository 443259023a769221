/*
 * Fills a ConfigInfoBean from the configuration response. parse creates the bean on first use and
 * hands the root object to parseDataInfo, which reads it section by section: kvconfig,
 * source_playrule, channel_ads, module_ads, search_keyword, floatwin, notice, partnerAd and
 * myselfAd. The bean lives in a field and is reused by every later call on the same parser
 * instance, so each call overwrites only the sections present in the new JSON and leaves the rest
 * as earlier responses set them. Absent keys are read with opt* calls, which yield empty strings
 * or 0 instead of throwing. The throwing get* calls sit in try blocks that log and continue, so
 * one bad entry does not stop the remaining sections.
 */
package com.mm.appmodule.feed.parser;

import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.core.parser.CommonParser;
import com.quavolin.core.parser.MobileParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigInfoParser extends MobileParser<ConfigInfoBean> {

    /**
     * The result shared across calls. parse allocates it lazily and never resets it, so a second
     * parse merges into the very bean returned by the first, and any caller still holding that
     * reference sees the new values.
     */
    private ConfigInfoBean mConfigInfoBean;

    /**
     * A null root returns null and leaves the cached bean untouched. Otherwise the same bean
     * instance is returned on every call, mutated in place by parseDataInfo.
     */
    @Override
    public ConfigInfoBean parse(JSONObject object) throws Exception {
        if (null == object) {
            return null;
        }
        if (null == mConfigInfoBean) {
            mConfigInfoBean = new ConfigInfoBean();
        }
        parseDataInfo(object);
        return mConfigInfoBean;
    }

    /**
     * Each section is independent. A section whose key is absent or of the wrong JSON type is
     * skipped, and its bean field keeps its earlier value. A present section replaces its field
     * wholesale, except kvconfig, which sets up to four single string fields.
     */
    private void parseDataInfo(JSONObject rootObj) {
        if (isNull(rootObj)) {
            return;
        }
        // kvconfig is read by position, not by key: index 0 supplies playrule, 1 proxy_forbid, 2
        // keyrule173 and 3 the comment text. An empty array is ignored entirely.
        JSONArray kvconfig = rootObj.optJSONArray("kvconfig");
        if (null != kvconfig && kvconfig.length() > 0) {
            // dataObj keeps the previous entry when a later index is missing
            JSONObject dataObj = null;
            // getJSONObject throws JSONException for an index past the end or an entry that is not
            // an object. The exception is only logged, and the assignment below is skipped while
            // dataObj is still null.
            try {
                dataObj = kvconfig.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != dataObj) {
                // optString returns an empty string for a missing key. So if the first entry
                // exists but lacks playrule, playrule is overwritten with empty text rather than
                // left as it was.
                String rules = dataObj.optString("playrule");
                mConfigInfoBean.playrule = rules;
            }

            try {
                dataObj = kvconfig.getJSONObject(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != dataObj) {
                String proxy_forbidScheme = dataObj.optString("proxy_forbid");
                mConfigInfoBean.proxy_forbiden = proxy_forbidScheme;
            }

            // Worked case: with a two-entry array, reading index 2 fails, so dataObj still holds
            // entry 1 and key_rule is read from it. The same happens at index 3 for special_event.
            // optString yields empty text wherever entry 1 lacks those keys.
            try {
                dataObj = kvconfig.getJSONObject(2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != dataObj) {
                String key_rule_ver_173 = dataObj.optString("keyrule173");
                mConfigInfoBean.key_rule = key_rule_ver_173;
            }
            try {
                dataObj = kvconfig.getJSONObject(3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != dataObj) {
                dataObj.optString("special_event");
                // special_event is filled from the fourth entry's comment key.
                String comment = dataObj.optString("comment");
                mConfigInfoBean.special_event = comment;
            }
        }

        // source_playrule becomes a fresh map on each call that carries the key, replacing any
        // earlier map.
        JSONObject jsonObject = rootObj.optJSONObject("source_playrule");
        if (null != jsonObject) {
            Map<String, String> mapData = new HashMap<>();
            // The key names come from CommonParser.analyzeJsonToArray on the same object. Each
            // name is looked up with optString, so a name with no matching entry maps to an empty
            // string. A repeated name just writes the same value again.
            for (String key : CommonParser.analyzeJsonToArray(jsonObject, "key")) {
                mapData.put(key, jsonObject.optString(key));
            }
            mConfigInfoBean.source_playruleMap = mapData;
        }

        // Unlike kvconfig, an empty channel_ads array still assigns a new empty list, which clears
        // any list left by an earlier parse.
        JSONArray channel_ads = rootObj.optJSONArray("channel_ads");
        if (channel_ads != null) {
            List<ConfigInfoBean.ChannelAdPositonBean> channelAdPositonBeanList = new ArrayList<>();
            for (int i = 0; i < channel_ads.length(); i++) {
                // An element that is not a JSON object makes getJSONObject throw and is dropped,
                // so the list can be shorter than the array. For example, [obj, 5, obj] yields two
                // beans in their original order.
                try {
                    JSONObject obj = channel_ads.getJSONObject(i);
                    ConfigInfoBean.ChannelAdPositonBean bean = new ConfigInfoBean.ChannelAdPositonBean();
                    // All six fields are kept as strings, sizes and positions included, with empty
                    // text for absent keys.
                    bean.channel_id = obj.optString("channel_id");
                    bean.stream_size = obj.optString("stream_size");
                    bean.stream_pos = obj.optString("stream_pos");
                    bean.stream_posid = obj.optString("stream_posid");
                    bean.focus_pos = obj.optString("focus_pos");
                    bean.focus_posid = obj.optString("focus_posid");
                    channelAdPositonBeanList.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mConfigInfoBean.channel_ads_list = channelAdPositonBeanList;
        }

        // module_ads builds a new ModuleAdPositonBean on every call and assigns it at the end, so
        // positions from an earlier response are not carried over. A position whose key is missing
        // leaves that field of the new bean at its default.
        JSONObject module_ads = rootObj.optJSONObject("module_ads");
        if (null != module_ads) {
            ConfigInfoBean.ModuleAdPositonBean module_adsBean = new ConfigInfoBean.ModuleAdPositonBean();
            // Every position follows the same pattern. A PositionBean is allocated even when its
            // key is absent, but it is attached to module_adsBean only when the sub-object exists.
            ConfigInfoBean.ModuleAdPositonBean.PositionBean navi_page = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            // navi_page reads only size, pos and posid. Most later positions also read newposid
            // and advendor.
            JSONObject jsonOBject_navi_page = module_ads.optJSONObject("navi_page");
            if (null != jsonOBject_navi_page) {
                navi_page.size = jsonOBject_navi_page.optString("size");
                navi_page.pos = jsonOBject_navi_page.optString("pos");
                navi_page.posid = jsonOBject_navi_page.optString("posid");
                module_adsBean.navi_page = navi_page;
            }

            // detail_recommend adds newposid and advendor to the three common fields.
            JSONObject jsonOBject_detail_recommend = module_ads.optJSONObject("detail_recommend");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean detail_recommendBean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonOBject_detail_recommend) {
                detail_recommendBean.size = jsonOBject_detail_recommend.optString("size");
                detail_recommendBean.pos = jsonOBject_detail_recommend.optString("pos");
                detail_recommendBean.posid = jsonOBject_detail_recommend.optString("posid");
                detail_recommendBean.newposid = jsonOBject_detail_recommend.optString("newposid");
                detail_recommendBean.advendor = jsonOBject_detail_recommend.optString("advendor");
                module_adsBean.detail_recommend = detail_recommendBean;
            }


            JSONObject jsonOBject_home_navi_stream = module_ads.optJSONObject("home_navi_stream");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean home_navi_streamBean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonOBject_home_navi_stream) {
                home_navi_streamBean.size = jsonOBject_home_navi_stream.optString("size");
                home_navi_streamBean.pos = jsonOBject_home_navi_stream.optString("pos");
                home_navi_streamBean.posid = jsonOBject_home_navi_stream.optString("posid");
                home_navi_streamBean.newposid = jsonOBject_home_navi_stream.optString("newposid");
                home_navi_streamBean.advendor = jsonOBject_home_navi_stream.optString("advendor");
                module_adsBean.home_navi_stream = home_navi_streamBean;
            }

            JSONObject jsonOBject_home_hotplay = module_ads.optJSONObject("home_hotplay");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean home_hotplayBean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonOBject_home_hotplay) {
                home_hotplayBean.size = jsonOBject_home_hotplay.optString("size");
                home_hotplayBean.pos = jsonOBject_home_hotplay.optString("pos");
                home_hotplayBean.posid = jsonOBject_home_hotplay.optString("posid");
                home_hotplayBean.newposid = jsonOBject_home_hotplay.optString("newposid");
                home_hotplayBean.advendor = jsonOBject_home_hotplay.optString("advendor");
                module_adsBean.home_hotplay = home_hotplayBean;
            }

            JSONObject jsonOBject_player_pause_ad = module_ads.optJSONObject("player_pause_ad");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean player_pause_ad_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonOBject_player_pause_ad) {
                player_pause_ad_Bean.size = jsonOBject_player_pause_ad.optString("size");
                player_pause_ad_Bean.pos = jsonOBject_player_pause_ad.optString("pos");
                player_pause_ad_Bean.posid = jsonOBject_player_pause_ad.optString("posid");
                player_pause_ad_Bean.newposid = jsonOBject_player_pause_ad.optString("newposid");
                player_pause_ad_Bean.advendor = jsonOBject_player_pause_ad.optString("advendor");
                module_adsBean.player_pause_ad = player_pause_ad_Bean;
            }

            // player_prevideo_ad is the only position that also reads adType and maxDuration. Both
            // are kept as strings, so maxDuration is not checked as a number here.
            JSONObject jsonOBject_player_prevideo_ad = module_ads.optJSONObject("player_prevideo_ad");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean player_prevideo_ad_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonOBject_player_prevideo_ad) {
                player_prevideo_ad_Bean.size = jsonOBject_player_prevideo_ad.optString("size");
                player_prevideo_ad_Bean.pos = jsonOBject_player_prevideo_ad.optString("pos");
                player_prevideo_ad_Bean.posid = jsonOBject_player_prevideo_ad.optString("posid");
                player_prevideo_ad_Bean.newposid = jsonOBject_player_prevideo_ad.optString("newposid");
                player_prevideo_ad_Bean.advendor = jsonOBject_player_prevideo_ad.optString("advendor");
                player_prevideo_ad_Bean.adType = jsonOBject_player_prevideo_ad.optString("adType");
                player_prevideo_ad_Bean.maxDuration = jsonOBject_player_prevideo_ad.optString("maxDuration");
                module_adsBean.player_prevideo_ad = player_prevideo_ad_Bean;
            }

            JSONObject jsonOBject_player_hfullscreenvideo_ad = module_ads.optJSONObject("player_hfullscreenvideo_ad");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean player_hfullscreenvideo_ad_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonOBject_player_hfullscreenvideo_ad) {
                player_hfullscreenvideo_ad_Bean.size = jsonOBject_player_hfullscreenvideo_ad.optString("size");
                player_hfullscreenvideo_ad_Bean.pos = jsonOBject_player_hfullscreenvideo_ad.optString("pos");
                player_hfullscreenvideo_ad_Bean.posid = jsonOBject_player_hfullscreenvideo_ad.optString("posid");
                player_hfullscreenvideo_ad_Bean.newposid = jsonOBject_player_hfullscreenvideo_ad.optString("newposid");
                player_hfullscreenvideo_ad_Bean.advendor = jsonOBject_player_hfullscreenvideo_ad.optString("advendor");
                module_adsBean.player_hfullscreenvideo_ad = player_hfullscreenvideo_ad_Bean;
            }

            // The JSON key is the lowercase player_insertvideo_ad, while the bean field is
            // player_insertVideo_ad. This position also reads appid.
            JSONObject jsonOBject_player_insertVideo_ad = module_ads.optJSONObject("player_insertvideo_ad");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean player_insertvideo_ad_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonOBject_player_insertVideo_ad) {
                player_insertvideo_ad_Bean.size = jsonOBject_player_insertVideo_ad.optString("size");
                player_insertvideo_ad_Bean.pos = jsonOBject_player_insertVideo_ad.optString("pos");
                player_insertvideo_ad_Bean.posid = jsonOBject_player_insertVideo_ad.optString("posid");
                player_insertvideo_ad_Bean.newposid = jsonOBject_player_insertVideo_ad.optString("newposid");
                player_insertvideo_ad_Bean.advendor = jsonOBject_player_insertVideo_ad.optString("advendor");
                player_insertvideo_ad_Bean.appid = jsonOBject_player_insertVideo_ad.optString("appid");
                module_adsBean.player_insertVideo_ad = player_insertvideo_ad_Bean;
            }

            // The JSON key ad_exitapp is stored in the field app_exitapp_ad.
            JSONObject jsonObject_ad_app_exit = module_ads.optJSONObject("ad_exitapp");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean app_exitApp_ad_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonObject_ad_app_exit) {
                app_exitApp_ad_Bean.size = jsonObject_ad_app_exit.optString("size");
                app_exitApp_ad_Bean.pos = jsonObject_ad_app_exit.optString("pos");
                app_exitApp_ad_Bean.posid = jsonObject_ad_app_exit.optString("posid");
                app_exitApp_ad_Bean.newposid = jsonObject_ad_app_exit.optString("newposid");
                app_exitApp_ad_Bean.advendor = jsonObject_ad_app_exit.optString("advendor");
                module_adsBean.app_exitapp_ad = app_exitApp_ad_Bean;
            }

            // The JSON key search_mainpage_ad is stored in the field of the same name.
            JSONObject jsonObject_ad_search_mainpage = module_ads.optJSONObject("search_mainpage_ad");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean search_mainpage_ad_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonObject_ad_search_mainpage) {
                search_mainpage_ad_Bean.size = jsonObject_ad_search_mainpage.optString("size");
                search_mainpage_ad_Bean.pos = jsonObject_ad_search_mainpage.optString("pos");
                search_mainpage_ad_Bean.posid = jsonObject_ad_search_mainpage.optString("posid");
                search_mainpage_ad_Bean.newposid = jsonObject_ad_search_mainpage.optString("newposid");
                search_mainpage_ad_Bean.advendor = jsonObject_ad_search_mainpage.optString("advendor");
                module_adsBean.search_mainpage_ad = search_mainpage_ad_Bean;
            }

            // The JSON key ad_searchresult is stored in the field searchresult_ad.
            JSONObject jsonObject_ad_searchresult = module_ads.optJSONObject("ad_searchresult");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean ad_searchresult_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonObject_ad_searchresult) {
                ad_searchresult_Bean.size = jsonObject_ad_searchresult.optString("size");
                ad_searchresult_Bean.pos = jsonObject_ad_searchresult.optString("pos");
                ad_searchresult_Bean.posid = jsonObject_ad_searchresult.optString("posid");
                ad_searchresult_Bean.newposid = jsonObject_ad_searchresult.optString("newposid");
                ad_searchresult_Bean.advendor = jsonObject_ad_searchresult.optString("advendor");
                module_adsBean.searchresult_ad = ad_searchresult_Bean;
            }

            // app_global_ad reads only size, pos and posid, like navi_page.
            JSONObject jsonObject_ad_app_global_ad = module_ads.optJSONObject("app_global_ad");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean app_global_ad_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonObject_ad_app_global_ad) {
                app_global_ad_Bean.size = jsonObject_ad_app_global_ad.optString("size");
                app_global_ad_Bean.pos = jsonObject_ad_app_global_ad.optString("pos");
                app_global_ad_Bean.posid = jsonObject_ad_app_global_ad.optString("posid");
                module_adsBean.app_global_ad = app_global_ad_Bean;
            }

            // home_focus_ad, home_block_h_ad and home_list_h_ad each read the five-field set:
            // size, pos, posid, newposid and advendor.
            JSONObject jsonObject_ad_home_focus_ad = module_ads.optJSONObject("home_focus_ad");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean home_focus_ad_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonObject_ad_home_focus_ad) {
                home_focus_ad_Bean.size = jsonObject_ad_home_focus_ad.optString("size");
                home_focus_ad_Bean.pos = jsonObject_ad_home_focus_ad.optString("pos");
                home_focus_ad_Bean.posid = jsonObject_ad_home_focus_ad.optString("posid");
                home_focus_ad_Bean.newposid = jsonObject_ad_home_focus_ad.optString("newposid");
                home_focus_ad_Bean.advendor = jsonObject_ad_home_focus_ad.optString("advendor");
                module_adsBean.home_focus_ad = home_focus_ad_Bean;
            }

            JSONObject jsonObject_ad_block_h_ad = module_ads.optJSONObject("home_block_h_ad");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean home_block_h_ad_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonObject_ad_block_h_ad) {
                home_block_h_ad_Bean.size = jsonObject_ad_block_h_ad.optString("size");
                home_block_h_ad_Bean.pos = jsonObject_ad_block_h_ad.optString("pos");
                home_block_h_ad_Bean.posid = jsonObject_ad_block_h_ad.optString("posid");
                home_block_h_ad_Bean.newposid = jsonObject_ad_block_h_ad.optString("newposid");
                home_block_h_ad_Bean.advendor = jsonObject_ad_block_h_ad.optString("advendor");
                module_adsBean.home_block_h_ad = home_block_h_ad_Bean;
            }

            JSONObject jsonObject_ad_home_list_h_ad = module_ads.optJSONObject("home_list_h_ad");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean home_list_h_ad_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonObject_ad_home_list_h_ad) {
                home_list_h_ad_Bean.size = jsonObject_ad_home_list_h_ad.optString("size");
                home_list_h_ad_Bean.pos = jsonObject_ad_home_list_h_ad.optString("pos");
                home_list_h_ad_Bean.posid = jsonObject_ad_home_list_h_ad.optString("posid");
                home_list_h_ad_Bean.newposid = jsonObject_ad_home_list_h_ad.optString("newposid");
                home_list_h_ad_Bean.advendor = jsonObject_ad_home_list_h_ad.optString("advendor");
                module_adsBean.home_list_h_ad = home_list_h_ad_Bean;

            }

            // download_page_ad reads the same five fields as the home positions.
            JSONObject jsonObject_ad_download_page_ad = module_ads.optJSONObject("download_page_ad");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean download_page_ad_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonObject_ad_download_page_ad) {
                download_page_ad_Bean.size = jsonObject_ad_download_page_ad.optString("size");
                download_page_ad_Bean.pos = jsonObject_ad_download_page_ad.optString("pos");
                download_page_ad_Bean.posid = jsonObject_ad_download_page_ad.optString("posid");
                download_page_ad_Bean.newposid = jsonObject_ad_download_page_ad.optString("newposid");
                download_page_ad_Bean.advendor = jsonObject_ad_download_page_ad.optString("advendor");
                module_adsBean.download_page_ad = download_page_ad_Bean;
            }

            // player_banner_ad is the only position that reads both appid and gmposid.
            JSONObject jsonObject_ad_player_banner_ad = module_ads.optJSONObject("player_banner_ad");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean banner_ad_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonObject_ad_player_banner_ad) {
                banner_ad_Bean.size = jsonObject_ad_player_banner_ad.optString("size");
                banner_ad_Bean.pos = jsonObject_ad_player_banner_ad.optString("pos");
                banner_ad_Bean.posid = jsonObject_ad_player_banner_ad.optString("posid");
                banner_ad_Bean.newposid = jsonObject_ad_player_banner_ad.optString("newposid");
                banner_ad_Bean.advendor = jsonObject_ad_player_banner_ad.optString("advendor");
                banner_ad_Bean.appid = jsonObject_ad_player_banner_ad.optString("appid");
                banner_ad_Bean.gmposid = jsonObject_ad_player_banner_ad.optString("gmposid");
                module_adsBean.player_banner_ad = banner_ad_Bean;
            }

            // app_splash_ad and setting_page_ad read the five-field set and are stored under
            // same-named fields.
            JSONObject jsonObject_ad_app_splash_ad = module_ads.optJSONObject("app_splash_ad");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean app_splash_ad_Bean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != jsonObject_ad_app_splash_ad) {
                app_splash_ad_Bean.size = jsonObject_ad_app_splash_ad.optString("size");
                app_splash_ad_Bean.pos = jsonObject_ad_app_splash_ad.optString("pos");
                app_splash_ad_Bean.posid = jsonObject_ad_app_splash_ad.optString("posid");
                app_splash_ad_Bean.newposid = jsonObject_ad_app_splash_ad.optString("newposid");
                app_splash_ad_Bean.advendor = jsonObject_ad_app_splash_ad.optString("advendor");
                module_adsBean.app_splash_ad = app_splash_ad_Bean;
            }

            JSONObject setting_page_ad = module_ads.optJSONObject("setting_page_ad");
            ConfigInfoBean.ModuleAdPositonBean.PositionBean setting_page_adBean = new ConfigInfoBean.ModuleAdPositonBean.PositionBean();
            if (null != setting_page_ad) {
                setting_page_adBean.size = setting_page_ad.optString("size");
                setting_page_adBean.pos = setting_page_ad.optString("pos");
                setting_page_adBean.posid = setting_page_ad.optString("posid");
                setting_page_adBean.newposid = setting_page_ad.optString("newposid");
                setting_page_adBean.advendor = setting_page_ad.optString("advendor");
                module_adsBean.setting_page_ad = setting_page_adBean;
            }

            // This is assigned even when none of the known sub-keys were present. In that case
            // this call set no position on the new bean.
            mConfigInfoBean.module_adsBean = module_adsBean;
        }

        // search_keyword is applied only when it is non-empty, so an empty array leaves the
        // previous keyword list in place.
        JSONArray search_keyword = rootObj.optJSONArray("search_keyword");
        if (null != search_keyword && search_keyword != null && search_keyword.length() > 0) {
            ArrayList<String> listData = new ArrayList<>();
            for (int i = 0; i < search_keyword.length(); i++) {
                try {
                    // An element that getString rejects is logged and skipped, so the list keeps
                    // the remaining elements in array order.
                    String str = search_keyword.getString(i);
                    listData.add(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mConfigInfoBean.search_keyword = listData;
        }

        // floatwin maps jump_type to attype, and title, imgurl and linkurl to same-named fields. A
        // new FloatBallBean replaces any earlier one.
        JSONObject floatWinObj = rootObj.optJSONObject("floatwin");
        if (null != floatWinObj) {
            ConfigInfoBean.FloatBallBean floatBallBean = new ConfigInfoBean.FloatBallBean();
            String title = floatWinObj.optString("title");
            floatBallBean.title = title;
            String img = floatWinObj.optString("imgurl");
            floatBallBean.imgurl = img;
            String link = floatWinObj.optString("linkurl");
            floatBallBean.linkurl = link;
            String type = floatWinObj.optString("jump_type");
            floatBallBean.attype = type;
            mConfigInfoBean.floatBallBean = floatBallBean;
        }

        // notice reads id and isOpen with optInt, which yields 0 when the key is absent or not
        // numeric. Title, content and deadTime are stored as raw text in the differently named
        // bean fields.
        JSONObject notice = rootObj.optJSONObject("notice");
        if (null != notice) {
            ConfigInfoBean.NoticeBean noticeBean = new ConfigInfoBean.NoticeBean();
            noticeBean.id = notice.optInt("id");
            noticeBean.isOpen = notice.optInt("isOpen");
            noticeBean.noticleTitle = notice.optString("title");
            noticeBean.noticContent = notice.optString("content");
            noticeBean.showDeadTime = notice.optString("deadTime");
            mConfigInfoBean.noticeBean = noticeBean;
        }

        // partnerAd and myselfAd share the PartnerAdBean type and read the same six keys. Each is
        // stored in its own bean field and replaced only when its own key is present.
        JSONObject partnerAd = rootObj.optJSONObject("partnerAd");
        if (null != partnerAd) {
            ConfigInfoBean.PartnerAdBean partnerAdBean = new ConfigInfoBean.PartnerAdBean();
            partnerAdBean.id = partnerAd.optInt("id");
            partnerAdBean.isOpen = partnerAd.optInt("isOpen");
            partnerAdBean.title = partnerAd.optString("title");
            partnerAdBean.partnerName = partnerAd.optString("partnerName");
            partnerAdBean.url = partnerAd.optString("url");
            partnerAdBean.icon = partnerAd.optString("icon");
            mConfigInfoBean.partnerAdBean = partnerAdBean;
        }

        JSONObject myselfAd = rootObj.optJSONObject("myselfAd");
        if (null != myselfAd) {
            ConfigInfoBean.PartnerAdBean myselfAdBean = new ConfigInfoBean.PartnerAdBean();
            myselfAdBean.id = myselfAd.optInt("id");
            myselfAdBean.isOpen = myselfAd.optInt("isOpen");
            myselfAdBean.title = myselfAd.optString("title");
            myselfAdBean.partnerName = myselfAd.optString("partnerName");
            myselfAdBean.url = myselfAd.optString("url");
            myselfAdBean.icon = myselfAd.optString("icon");
            mConfigInfoBean.myselfAdBean = myselfAdBean;
        }


    }

}
