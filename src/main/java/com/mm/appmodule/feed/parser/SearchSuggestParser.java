/*
 * Builds a SearchSuggestBean by passing the whole root object to its pares method. getData is
 * overridden so the body is turned into JSON only for certain status values.
 */
package com.mm.appmodule.feed.parser;

import com.quavolin.core.parser.MobileParser;
import com.mm.appmodule.feed.bean.SearchSuggestBean;

import org.json.JSONObject;

public class SearchSuggestParser extends MobileParser<SearchSuggestBean> {
    private SearchSuggestBean mSearchSuggestData;

    @Override
    public SearchSuggestBean parse(JSONObject object) throws Exception {
        mSearchSuggestData = new SearchSuggestBean();
        mSearchSuggestData = mSearchSuggestData.pares(object);
        return mSearchSuggestData;
    }

    /**
     * Only a status of 1, 2, 6 or 200 lets the raw string be parsed. Any other status returns
     * null, and malformed text makes the JSONObject constructor throw JSONException.
     */
    @Override
    protected JSONObject getData(String data) throws Exception {
        if (status != 1 && status != 6 && status != 2 && status != 200) {
            return null;
        }
        JSONObject resultObj = new JSONObject(data);
        if (isNull(resultObj)) return null;
        return resultObj;
    }
}
