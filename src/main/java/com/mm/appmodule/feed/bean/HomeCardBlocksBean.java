/*
 * Holds the parsed blocks of a home card page: a carousel block, a navigator block, a recommend
 * block and a list of channel blocks, each created up front so the fields start non-null.
 * NormalBlockBean carries a named list of items and can overwrite chosen slots of that list with
 * ad items. Navigator is read field by field from a JSON object.
 */
package com.mm.appmodule.feed.bean;

import android.util.SparseArray;

import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.ThirdSourceBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeCardBlocksBean implements BBBaseBean {

    /*轮播图*/
    public PersonBlockBean mFocusBlockBean = new PersonBlockBean();
    /*导航*/
    public NavigatorBlockBean mNavigatorBlockBean = new NavigatorBlockBean();
    /*推荐*/
    public PersonBlockBean mRecommend = new PersonBlockBean();
    /*猜你喜欢*/
    public List<PersonBlockBean> channelBlockList = new ArrayList<>();

    /**
     * A named item list plus ads. Both insertBlockAD methods leave lists of fewer than six items
     * untouched.
     */
    public static class NormalBlockBean implements BBBaseBean {
        public String name = "";
        public ArrayList<ThirdSourceBean> albumList = new ArrayList<>();
        /**
         * 广告块插入
         * key value
         * 插入块号 广告item
         **/
        public SparseArray<DQBaseFeedItem> ads = new SparseArray<>();

        /*按位置列表（从1开始）把对应位置的数据替换为广告*/
        public void insertBlockAD(List<Integer> posList, SparseArray<DQBaseFeedItem> ads) {
            if (albumList != null && albumList.size() >= 6) {
                for (int i = 0; i < posList.size(); i++) {
                    // The i-th position is used only while ads holds at least i+1 entries, and
                    // ads.get(i) looks the ad up by key i, not by index. Example: posList [2, 5]
                    // with ads keyed 0 and 1 puts ad 0 at index 1 and ad 1 at index 4.
                    if (ads.size() >= i + 1) {
                        // Positions are 1-based: a listed 3 replaces albumList index 2. A 0 maps
                        // to -1 and is skipped. A position past the list end is skipped.
                        int position = posList.get(i) - 1;
                        if (position != -1 && position < albumList.size()) {
                            albumList.set(position, new ThirdSourceBean<>(ads.get(i)));
                        }
                    }
                }

            }
        }

        public int exchange_swtich = 1;
        public int exchange_pagesize = 6;

        /*带标签的块插入广告：把第position个数据替换为第一个广告*/
        public void insertBlockAD(int position, SparseArray<DQBaseFeedItem> ads) {
            if (albumList != null && albumList.size() >= 6) {
                // Position is 1-based and must lie in 2..size-1, so the first item is never
                // replaced. With 6 items, position 3 replaces index 2 with the ad at key 0, and
                // position 6 is ignored.
                if (albumList.size() >= position + 1 && position > 1) {
                    if (ads.size() > 0) {
                        albumList.set(position - 1, new ThirdSourceBean<Object>(ads.get(0)));
                    }
                }
            }
        }

    }

    public static class NavigatorBlockBean implements BBBaseBean {
        public String name = "";
        public List<Navigator> navigatorList = new ArrayList<>();
    }

    public static class FocusBlockBean implements BBBaseBean {
        public String name = "";
        public List<AlbumInfo> albumList = new ArrayList<>();
    }

    public static class Navigator implements BBBaseBean {
        public String name = "";
        public String categoryEn = "";
        public String areaEn = "";

        /**
         * optString returns "" for a missing key, so every field stays non-null.
         */
        public static Navigator parse(JSONObject data) {
            Navigator navigator = new Navigator();
            navigator.name = data.optString("name");
            navigator.categoryEn = data.optString("categoryEn");
            navigator.areaEn = data.optString("areaEn");
            return navigator;
        }
    }


}
