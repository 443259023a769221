/*
 * Holds a channel id and its filter keys; each ChannelFilterKeyBean maps the short JSON keys
 * "cat", "y", "a" and "scat" onto readable fields.
 */
package com.quavolin.android.client.component.bean;

import com.quavolin.core.bean.BBBaseBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChannelFilterCatalogBean implements BBBaseBean {

    public String cid;
    public ArrayList<ChannelFilterKeyBean> categoryList = new ArrayList<ChannelFilterKeyBean>();

    public static class ChannelFilterKeyBean implements BBBaseBean {
        public String show_name;
        public String category;
        public String year;
        public String area;
        public String subCat;

        /**
         * Returns null for a null object, so code filling categoryList has to handle null entries;
         * absent keys become empty strings through optString.
         */
        public static ChannelFilterKeyBean parse(JSONObject jobj) {
            if (jobj == null) return null;
            ChannelFilterKeyBean bean = new ChannelFilterKeyBean();
            bean.show_name = jobj.optString("show_name");
            bean.category = jobj.optString("cat");
            bean.year = jobj.optString("y");
            bean.area = jobj.optString("a");
            bean.subCat = jobj.optString("scat");
            return bean;
        }
    }
}
