/*
 * Hands the response's "result" object to SearchResultBean.parse and returns whatever bean that
 * builds, replacing the field on every call.
 */
package com.mm.appmodule.feed.parser;

import com.quavolin.core.parser.MobileParser;
import com.mm.appmodule.feed.bean.SearchResultBean;

import org.json.JSONObject;

public class SearchResultParser extends MobileParser<SearchResultBean> {
    private SearchResultBean mSearchResultBean;

    @Override
    public SearchResultBean parse(JSONObject object) throws Exception {
        mSearchResultBean = new SearchResultBean();
        mSearchResultBean = SearchResultBean.parse(object.optJSONObject("result"));
        return mSearchResultBean;
    }

}
