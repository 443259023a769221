/*
 * Carries the hot search words parsed by Gson; each entry holds only its word.
 */
package com.android.baselibrary.service.bean.search;

import com.android.baselibrary.service.bean.BBBaseBean;

import java.util.List;

/**
 * The hot search words, read by Gson from {data:[{searchName}]}.
 */
public class SearchBean implements BBBaseBean {
    /**
     * Null when the JSON has no data key.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements BBBaseBean {
        private String searchName;

        public String getSearchName() {
            return searchName;
        }
    }
}
