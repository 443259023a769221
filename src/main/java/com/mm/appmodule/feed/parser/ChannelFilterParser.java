/*
 * Delegates the whole response to ChannelFilterResultBean.parse and keeps the result in a field as
 * well as returning it.
 */
package com.mm.appmodule.feed.parser;

import com.quavolin.core.parser.MobileParser;
import com.mm.appmodule.feed.bean.ChannelFilterResultBean;

import org.json.JSONObject;

/**
 * 筛选推荐接口  \<br>
 */
public class ChannelFilterParser extends MobileParser<ChannelFilterResultBean> {

    private ChannelFilterResultBean mFilterResultBean;

    @Override
    public ChannelFilterResultBean parse(JSONObject data) throws Exception {
        mFilterResultBean = new ChannelFilterResultBean();
        // The parse result replaces the bean constructed just above.
        mFilterResultBean = ChannelFilterResultBean.parse(data);
        return mFilterResultBean;
    }

}
