/*
 * Turns a search response into per-category result lists. parse reads the current channel "ch" and
 * the query, then builds one Category for each key of the "category" object, in the order names()
 * gives. Category.parse turns each element of its "result" array into a CardBaseBean from that
 * element's "_source" object. The lookup methods scan categoryList linearly by key name.
 */
package com.mm.appmodule.feed.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultBean implements Serializable {
    ArrayList<Category> categoryList = new ArrayList<Category>();
    String currentCategory;
    String query;

    /**
     * A missing "category" object, or an empty one whose names() returns null, yields a bean
     * with no categories.
     */
    public static SearchResultBean parse(JSONObject json) {
        SearchResultBean bean = new SearchResultBean();

        bean.currentCategory = json.optString("ch");
        bean.query = json.optString("query");

        JSONObject categorys = json.optJSONObject("category");
        JSONArray keynames = categorys == null ? null : categorys.names();
        if (keynames == null) {
            return bean;
        }
        int size = keynames.length();
        for (int i = 0; i < size; i++) {
            String keyname = keynames.optString(i);
            // The JSON key serves both to fetch the category object and as Category.keyname for
            // later lookups.
            Category category = Category.parse(categorys.optJSONObject(keyname), keyname);
            bean.categoryList.add(category);
        }
        return bean;
    }

    public ArrayList<Category> getCategoryList() {
        return categoryList;
    }

    /**
     * Returns the first matching category's own result list, not a copy, or null when no key name
     * matches.
     */
    public ArrayList<CardBaseBean> getResultList(String keyname) {
        int size = categoryList.size();
        for (int i = 0; i < size; i++) {
            if (keyname.contentEquals(categoryList.get(i).keyname))
                return categoryList.get(i).result;
        }

        return null;

    }

    public String getCurrentCategory() {
        return currentCategory;
    }

    /**
     * A later match overwrites an earlier one, and no match gives 0, the first tab. Example: keys
     * [all, movie, tv] with ch "tv" give 2, and ch "music" gives 0.
     */
    public int getCurrentTabIndex() {
        int size = categoryList.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            if (currentCategory.contentEquals(categoryList.get(i).keyname))
                index = i;
        }
        return index;
    }

    /**
     * Returns the last category whose key name matches, or null when none does.
     */
    public Category getCategoryByname(String name) {
        int size = categoryList.size();
        Category c = null;
        for (int i = 0; i < size; i++) {
            if (name.contentEquals(categoryList.get(i).keyname))
                c = categoryList.get(i);
        }
        return c;
    }

    public static class Category implements Serializable {
        /**
         * 类别
         */
        public String keyname;

        /**
         * 类别中文名
         */
        public String name;

        /**
         * 该类别总数
         */
        public String count;

        public String page;

        public String pagesize;//分页大小

        /**
         * Starts empty, so a category without results reports an empty list rather than null.
         */
        ArrayList<CardBaseBean> result = new ArrayList<CardBaseBean>();

        public static Category parse(JSONObject json, String keyname) {
            Category category = new Category();
            category.keyname = keyname;
            category.count = json.optString("count");
            category.name = json.optString("name");
            category.page = json.optString("page");
            category.pagesize = json.optString("pagesize");

            // isNull is true both for a missing key and for a JSON null, so the result array is
            // read only when present.
            if (!json.isNull("result")) {
                //当存在结果
                JSONArray array = json.optJSONArray("result");
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    CardBaseBean cardBase = CardBaseBean.parse(array.optJSONObject(i).optJSONObject("_source"));
                    category.result.add(cardBase);
                }
            }
            return category;
        }
    }
}
