/*
 * A filter option's name and value, with parse reading those two keys from a JSON object;
 * optString gives an empty string rather than null for a missing key, and parse leaves arrayList
 * null.
 */
package com.quavolin.core.bean.channel;

import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.SiftKVP;

import java.util.ArrayList;

import org.json.JSONObject;

public class FilterBean implements BBBaseBean {
    private static final long serialVersionUID = -4156580034068480040L;
    public String name;
    public String value;
    public ArrayList<SiftKVP> arrayList;

    public static FilterBean parse(JSONObject jsonObject) {
        FilterBean filterBean = new FilterBean();
        filterBean.name = jsonObject.optString("name");
        filterBean.value = jsonObject.optString("value");
        return filterBean;
    }
}
