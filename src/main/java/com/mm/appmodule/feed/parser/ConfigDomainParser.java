/*
 * Turns a domain-configuration JSON response into a ConfigDomainBean, returning null for null
 * input and otherwise the bean's parse result, which is also kept in a field.
 */
package com.mm.appmodule.feed.parser;

import com.quavolin.core.bean.ConfigDomainBean;
import com.quavolin.core.parser.MobileParser;

import org.json.JSONObject;

/**
 * 域名获取配置接口返回实体解析
 */
public class ConfigDomainParser extends MobileParser<ConfigDomainBean> {

    private ConfigDomainBean mDomainBean;

    @Override
    public ConfigDomainBean parse(JSONObject data) throws Exception {
        if (data == null) {
            return null;
        }
        ConfigDomainBean bean = new ConfigDomainBean();
        // The return value of parse, not necessarily the fresh instance it was called on, becomes
        // the result.
        bean = bean.parse(data);
        mDomainBean = bean;
        return mDomainBean;
    }
}
