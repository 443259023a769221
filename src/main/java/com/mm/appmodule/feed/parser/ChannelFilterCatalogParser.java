/*
 * Builds a filter catalog bean from the JSON array stored under this parser's channel id key. Each
 * element becomes a key bean appended to categoryList. After the last one, an extra entry with a
 * fixed label and the last element's category is appended. Null is returned when the id is empty
 * or the key holds no array.
 */
package com.mm.appmodule.feed.parser;

import android.text.TextUtils;

import com.quavolin.android.client.component.bean.ChannelFilterCatalogBean;
import com.quavolin.core.parser.MobileParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 筛选目录接口  \<br>
 */
public class ChannelFilterCatalogParser extends MobileParser<ChannelFilterCatalogBean> {

    /**
     * Replaced with a fresh bean at the start of every parse call.
     */
    private ChannelFilterCatalogBean mFilterCatalogBean;
    /**
     * Static, holds the latest constructed parser's cid; each instance parses with its own cid.
     */
    public static String mCid;

    /**
     * Per-instance copy, so parsers created later do not change which key this one reads.
     */
    private final String mOwnCid;

    public ChannelFilterCatalogParser(String cid) {
        mCid = cid;
        mOwnCid = cid;
    }

    @Override
    public ChannelFilterCatalogBean parse(JSONObject data) throws Exception {
        mFilterCatalogBean = new ChannelFilterCatalogBean();

        // A null or empty cid returns null before any lookup, leaving an empty bean in the field.
        if (TextUtils.isEmpty(mOwnCid)) return null;
        mFilterCatalogBean.cid = "" + mOwnCid;
        // optJSONArray yields null when the key is missing or its value is not an array.
        JSONArray jsonArray = data.optJSONArray(mOwnCid);
        if (jsonArray == null) return null;
        for (int i = 0; i < jsonArray.length(); i++) {
            // The cast throws ClassCastException if an element is not an object, aborting the
            // whole parse.
            JSONObject obj = (JSONObject) jsonArray.get(i);
            ChannelFilterCatalogBean.ChannelFilterKeyBean mFilterKeyBean = new ChannelFilterCatalogBean.ChannelFilterKeyBean();
            mFilterKeyBean = ChannelFilterCatalogBean.ChannelFilterKeyBean.parse(obj);
            mFilterCatalogBean.categoryList.add(mFilterKeyBean);
            // Three elements yield four entries, the last copying element 2's category; an empty
            // array returns a bean with no entries.
            if (i == (jsonArray.length() - 1)) {
                ChannelFilterCatalogBean.ChannelFilterKeyBean bean = new ChannelFilterCatalogBean.ChannelFilterKeyBean();
                bean.show_name = "筛选";
                bean.category = mFilterKeyBean.category;
                mFilterCatalogBean.categoryList.add(bean);
            }

        }
        return mFilterCatalogBean;

    }

}
