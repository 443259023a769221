/*
 * Hands the response object to ParserUrlBean.pares and returns the resulting bean, also keeping it
 * in mParserUrlBean.
 */
package com.quavolin.core.parser;

import com.quavolin.core.bean.ParserUrlBean;

import org.json.JSONObject;

/**
 * 播放解析Url结果
 */
public class ParserUrlParser extends MobileParser<ParserUrlBean> {

    private ParserUrlBean mParserUrlBean;

    @Override
    public ParserUrlBean parse(JSONObject jsonObject) throws Exception {
        mParserUrlBean = new ParserUrlBean().pares(jsonObject);
        return mParserUrlBean;
    }

}
