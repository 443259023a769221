/*
 * Hands the response object to VipParserBean.pares and returns the resulting bean, also keeping it
 * in mVipParserBean.
 */
package com.quavolin.core.parser;

import com.quavolin.core.bean.VipParserBean;

import org.json.JSONObject;

/**
 * 关联诺迅用户结果解析
 */
public class NuoXunParser extends MobileParser<VipParserBean>{

    private VipParserBean mVipParserBean;

    @Override
    public VipParserBean parse(JSONObject jsonObject) throws Exception {
        mVipParserBean = new VipParserBean().pares(jsonObject);
        return mVipParserBean;
    }

}
