/*
 * Turns one channel-filter response into a list of CardBaseBean results plus the filter rows for
 * the filter UI. parse reads "total" as text and converts each "result" element through
 * CardBaseBean.parse. Only if "conditions" exists does it build four rows in fixed order:
 * category, year, area and subcategory. Each row fills two lists that share the same FilterBean
 * objects: a flat list on ChannelFilterTypes that begins with an extra all-entry, and the row
 * item's channelFilterList without it. When "conditions" is missing, conditions keeps the empty
 * instance from the field initializer.
 */
package com.mm.appmodule.feed.bean;

import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.channel.ChannelFilterTypes;
import com.quavolin.core.bean.channel.FilterBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelFilterResultBean implements BBBaseBean {
    /**
     * Kept as the raw "total" text, which is empty when the key is missing; a caller that needs a
     * number must parse it.
     */
    public String totalNum;
    /**
     * Starts as an empty list, so an empty "result" array still leaves a list to iterate.
     */
    public ArrayList<CardBaseBean> resultList = new ArrayList<>();
    public ChannelFilterTypes conditions = new ChannelFilterTypes();

    public ChannelFilterResultBean() {
    }

    /**
     * Throws NullPointerException when "result" is absent, because optJSONArray then returns null.
     * A missing "cat", "y", "a" or "scat" array leaves its row empty.
     */
    public static ChannelFilterResultBean parse(JSONObject jsonObject) {
        ChannelFilterResultBean dqChannelFilterResultBean = new ChannelFilterResultBean();
        dqChannelFilterResultBean.totalNum = jsonObject.optString("total");

        JSONArray jsonArray = jsonObject.optJSONArray("result");
        int n = jsonArray.length();
        for (int i = 0; i < n; i++) {
            // A non-object element gives null here, and CardBaseBean.parse then throws
            // NullPointerException.
            JSONObject item = jsonArray.optJSONObject(i);
            CardBaseBean cardBaseBean = CardBaseBean.parse(item);
            dqChannelFilterResultBean.resultList.add(cardBaseBean);
        }

        // Built separately and assigned to conditions only after all four rows are parsed, so a
        // missing "conditions" object leaves the default instance in place.
        ChannelFilterTypes channelFilterTypes = new ChannelFilterTypes();
        JSONObject jsonConditionsObj = jsonObject.optJSONObject("conditions");
        if(jsonConditionsObj != null) {
            ChannelFilterTypes.ChannelFilterItemType catTypeItem = new ChannelFilterTypes.ChannelFilterItemType();
            catTypeItem.name = "cat";
            JSONArray jsonSubArray1 = jsonConditionsObj.optJSONArray("cat");
            for (int i = 0; jsonSubArray1 != null && i < jsonSubArray1.length(); i++) {
                // The extra entry, with name and value both "全部", is added once before the first
                // real entry and only to the flat list, so the flat list is one longer. Example: a
                // "cat" array of 3 entries gives channelTypeList 4 items and
                // catTypeItem.channelFilterList 3, while an empty array adds nothing.
                if (i == 0) {
                    FilterBean filterBean = new FilterBean();
                    filterBean.name = "全部";
                    filterBean.value = "全部";
                    channelFilterTypes.channelTypeList.add(filterBean);
                }
                JSONObject jsonObject1 = jsonSubArray1.optJSONObject(i);
                // The same FilterBean instance goes into both lists, so a change to one bean shows
                // in both.
                FilterBean filterBean = FilterBean.parse(jsonObject1);
                channelFilterTypes.channelTypeList.add(filterBean);
                catTypeItem.channelFilterList.add(filterBean);
            }
            // The "cat" item is stored under key 0 in mFilterItemList.
            channelFilterTypes.mFilterItemList.put(0, catTypeItem);

            // The variable gets a fresh item for each row; reusing the earlier instance would
            // merge rows that are stored under different keys.
            catTypeItem = new ChannelFilterTypes.ChannelFilterItemType();
            catTypeItem.name = "y";
            jsonSubArray1 = jsonConditionsObj.optJSONArray("y");
            for (int i = 0; jsonSubArray1 != null && i < jsonSubArray1.length(); i++) {
                if (i == 0) {
                    FilterBean filterBean = new FilterBean();
                    filterBean.name = "全部";
                    filterBean.value = "全部";
                    channelFilterTypes.yearList.add(filterBean);
                }
                JSONObject jsonObject1 = jsonSubArray1.optJSONObject(i);
                FilterBean filterBean = FilterBean.parse(jsonObject1);
                channelFilterTypes.yearList.add(filterBean);
                catTypeItem.channelFilterList.add(filterBean);
            }
            channelFilterTypes.mFilterItemList.put(1, catTypeItem);

            catTypeItem = new ChannelFilterTypes.ChannelFilterItemType();
            catTypeItem.name = "a";
            jsonSubArray1 = jsonConditionsObj.optJSONArray("a");
            for (int i = 0; jsonSubArray1 != null && i < jsonSubArray1.length(); i++) {
                if (i == 0) {
                    FilterBean filterBean = new FilterBean();
                    filterBean.name = "全部";
                    filterBean.value = "全部";
                    channelFilterTypes.areaList.add(filterBean);
                }
                JSONObject jsonObject1 = jsonSubArray1.optJSONObject(i);
                FilterBean filterBean = FilterBean.parse(jsonObject1);
                channelFilterTypes.areaList.add(filterBean);
                catTypeItem.channelFilterList.add(filterBean);
            }
            // After parsing, key 0 holds "cat", key 1 holds "y", key 2 holds "a" and key 3 holds "scat".
            channelFilterTypes.mFilterItemList.put(2, catTypeItem);

            catTypeItem = new ChannelFilterTypes.ChannelFilterItemType();
            catTypeItem.name = "scat";
            jsonSubArray1 = jsonConditionsObj.optJSONArray("scat");
            for (int i = 0; jsonSubArray1 != null && i < jsonSubArray1.length(); i++) {
                if (i == 0) {
                    FilterBean filterBean = new FilterBean();
                    filterBean.name = "全部";
                    filterBean.value = "全部";
                    channelFilterTypes.subcatList.add(filterBean);
                }
                JSONObject jsonObject1 = jsonSubArray1.optJSONObject(i);
                FilterBean filterBean = FilterBean.parse(jsonObject1);
                channelFilterTypes.subcatList.add(filterBean);
                catTypeItem.channelFilterList.add(filterBean);
            }
            channelFilterTypes.mFilterItemList.put(3, catTypeItem);

            dqChannelFilterResultBean.conditions = channelFilterTypes;
        }
        return dqChannelFilterResultBean;
    }
}
