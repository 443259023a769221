/*
 * Holds the list of search suggestion words. pares replaces the list with the strings from the
 * response's "data" array, insertSearchWord puts a word at the front, and clearAll empties the
 * list.
 */
package com.mm.appmodule.feed.bean;

import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSuggestBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<String> mSuggestWold = new ArrayList<String>();

    public SearchSuggestBean() {
    }

    /**
     * When "data" is missing or not an array, this returns null and leaves the current list as it
     * was. Otherwise it clears the list, refills it and returns this.
     */
    public SearchSuggestBean pares(JSONObject in) {
        JSONArray mArray = in.optJSONArray("data");
        if (mArray == null) {
            return null;
        }
        int size = mArray.length();
        // 取相应数据
        clearAll();
        for (int i = 0; i < size; i++) {
            try {
                // An entry that getString rejects is logged and skipped, so the remaining entries
                // still load.
                String key = mArray.getString(i);
                mSuggestWold.add(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public List<String> getSuggestList() {
        return mSuggestWold;
    }

    /**
     * Stores the given list itself, so later inserts and clears act on the caller's list.
     */
    public void setSuggestList(List<String> suggestList) {
        this.mSuggestWold = suggestList;
    }

    /**
     * 插入建议词
     */
    public void insertSearchWord(String searchWord) {
        // Blank words are ignored, and duplicates are not removed.
        if (!StringUtils.isBlank(searchWord)) {
            mSuggestWold.add(0, searchWord);
        }
    }

    /**
     * 清空所有的suggest词
     */
    public void clearAll() {
        if (BaseTypeUtils.isListEmpty(mSuggestWold)) {
            return;
        }
        mSuggestWold.clear();
    }
}
