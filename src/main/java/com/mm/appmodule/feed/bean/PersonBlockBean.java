/*
 * A content block from the server: block metadata, entries parsed from JSON into
 * PersonBlockContentBean, an autoList of display items, and ads keyed by insert position.
 * PersonBlockContentBean.parse copies one JSON entry into string fields. convertToAlbumInfo maps
 * such an entry onto an AlbumInfo. insertBlockAD overwrites one slot of autoList with the first
 * ad.
 */
package com.mm.appmodule.feed.bean;

import android.text.TextUtils;
import android.util.SparseArray;

import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.ThirdSourceBean;
import com.quavolin.core.utils.BaseTypeUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class PersonBlockBean implements BBBaseBean {
    public String block_name = "";
    public String block_style = "";
    public String create_time = "";
    public ArrayList<PersonBlockContentBean> contentList = new ArrayList<>();
    public ArrayList<ThirdSourceBean> autoList = new ArrayList<>();
    public String categoryEn = "";
    public String areaEn="";
    /**
     * Unlike the other strings, id starts null.
     */
    public String id;
    public String subcategory = "";
    public int exchange_swtich = 1;
    public int exchange_pagesize = 6;
    public int orders = 1;
    public int enableAutolist = 0;
    public int listorder = 0;
    /**
     * 单个广告插入
     * key value
     * 插入块号 广告item
     **/
    public SparseArray<DQBaseFeedItem> ads = new SparseArray<>();

    public static class PersonBlockContentBean implements BBBaseBean {
        public String id = "";
        public String blockid = "";
        public String jump_type = "";
        public String jump_url = "";
        public String collection_id = "";
        public String categoryEn = "";
        public String areaEn="";
        public String pid = "";
        public String vid = "";
        public String source = "";
        public String category = "";
        public String title = "";
        public String finish = "";
        public String subTitle = "";
        public String pic1 = "";
        public String pic2 = "";
        public String episode = "";
        public String score = "";
        public String cornermark = "";
        public String cornermark_color = "";
        public String vod_remarks = "";


        /**
         * optString yields "" for absent keys, so a partial JSON object still gives non-null
         * fields.
         */
        public static PersonBlockContentBean parse(JSONObject data) {
            PersonBlockContentBean content = new PersonBlockContentBean();
            content.id = data.optString("id");
            content.blockid = data.optString("blockid");
            // collection_id is read from "id", so after parsing it equals id.
            content.collection_id = data.optString("id");
            content.jump_type = data.optString("jump_type");
            content.jump_url = data.optString("jump_url");
            content.categoryEn = data.optString("categoryEn");
            content.areaEn = data.optString("areaEn");
            content.source = data.optString("source");
            content.pid = data.optString("pid");
            content.vid = data.optString("vid");
            // pic1 prefers "imgh" and falls back to "videoCover", while pic2 is always
            // "videoCover". When "imgh" is missing, the two pictures match.
            content.pic1 = data.optString("imgh");
            if (TextUtils.isEmpty(content.pic1)) {
                content.pic1 = data.optString("videoCover");
            }
            content.pic2 = data.optString("videoCover");
            content.finish = data.optString("finish");
            content.category = data.optString("category");
            content.title = data.optString("title");

            // The JSON key is lowercase "subtitle", and vod_remarks below comes from "msg".
            content.subTitle = data.optString("subtitle");

            content.episode = data.optString("episode");
            content.score = data.optString("score");

            content.cornermark = data.optString("cornermark");
            content.cornermark_color = data.optString("cornermark_color");
            content.vod_remarks = data.optString("msg");
            return content;
        }

        /**
         * A null entry gives null, and otherwise a new AlbumInfo filled from the entry's fields.
         */
        public static AlbumInfo convertToAlbumInfo(PersonBlockBean.PersonBlockContentBean content) {
            if (content == null) {
                return null;
            }
            AlbumInfo album = new AlbumInfo();
            // collectionId is taken from id, which parse fills from the same key as collection_id.
            album.collectionId = content.id;
            album.categoryEn = content.categoryEn;
            album.areaEn = content.areaEn;
            album.source = BaseTypeUtils.stoi(content.source);
            album.pid = content.pid;
            // pid fills both pid and closurePid.
            album.closurePid = content.pid;
            album.vid = content.vid;
            // cover takes pic2 (the video cover) and imgh takes pic1 (the preferred picture).
            album.cover = content.pic2;
            // Only the exact string "1" counts as finished; "", "0" and null do not.
            album.isFinish = content.finish!=null&&content.finish.equals("1");
            album.category_steal = content.category;
            album.title = content.title;
            album.subTitle = content.subTitle;
            album.episode = content.episode;
            album.score = content.score;
            album.jump_type = content.jump_type;
            album.jump_url = content.jump_url;
            album.cornermark = content.cornermark;
            album.cornermark_color = content.cornermark_color;
            album.imgh = content.pic1;
            album.vod_remarks = content.vod_remarks;
            return album;
        }

        public PersonBlockContentBean() {
        }
    }

    /*把第position个数据替换为第一个广告*/
    public void insertBlockAD(int position, SparseArray<DQBaseFeedItem> ads) {
        // Lists of fewer than six items are left alone. Position is 1-based in 2..size-1. With 8
        // items, position 2 replaces index 1 with the ad at key 0, while positions 1 and 8 are
        // ignored.
        if (autoList != null && autoList.size() >= 6) {
            if (autoList.size() >= position + 1 && position > 1) {
                if (ads.size() > 0) {
                    autoList.set(position - 1, new ThirdSourceBean<Object>(ads.get(0)));
                }
            }
        }
    }

}
