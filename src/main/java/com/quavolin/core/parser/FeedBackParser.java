/*
 * Copies the response's "msg" string into FeedBackBean.content; org.json getString throws when
 * "msg" is missing.
 */
package com.quavolin.core.parser;

import com.quavolin.core.bean.FeedBackBean;

import org.json.JSONObject;

/**
 * 用户反馈解析
 * <p>
 */
public class FeedBackParser extends MobileParser<FeedBackBean> {
    @Override
    protected FeedBackBean parse(JSONObject jsonObject) throws Exception {
        FeedBackBean feedBackBean = new FeedBackBean();
        feedBackBean.content = jsonObject.getString("msg");
        return feedBackBean;
    }
}
