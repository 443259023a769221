/*
 * Turns the response's adset array into a list of SougouADBean, one per element in order, by
 * handing each element to SougouADBean.parsers; returns null when isNull rejects the array.
 */
package com.quavolin.advertiselib.advert.SouGouAD.request;

import com.quavolin.core.parser.MobileParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SougouADParser extends MobileParser<ArrayList<SougouADBean>> {

    /**
     * Parsed beans are appended to this field and the same list object is returned to the caller.
     */
    public ArrayList<SougouADBean> adList = new ArrayList<>();

    @Override
    public ArrayList<SougouADBean> parse(JSONObject datas) throws Exception {
        JSONArray adset = datas.optJSONArray("adset");
        if (isNull(adset)) {
            return null;
        }
        int size = adset.length();
        for (int i = 0; i < size; i++) {
            JSONObject data = adset.optJSONObject(i);
            SougouADBean sougouADBean = new SougouADBean().parsers(data);
            adList.add(sougouADBean);
        }
        return adList;
    }
}
