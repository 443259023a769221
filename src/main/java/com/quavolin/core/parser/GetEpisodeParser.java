/*
 * Hands the whole response object to GetEpisodeBean.parsers and returns the bean it yields, also
 * keeping it in mEpisodeBean.
 */
package com.quavolin.core.parser;

import com.quavolin.core.bean.GetEpisodeBean;

import org.json.JSONObject;

public class GetEpisodeParser extends MobileParser<GetEpisodeBean> {

    private GetEpisodeBean mEpisodeBean;

    @Override
    public GetEpisodeBean parse(JSONObject jsonObject) throws Exception {
        mEpisodeBean = new GetEpisodeBean().parsers(jsonObject);
        return mEpisodeBean;
    }

}
