/*
 * Holds the online and test domains read from the "server_domain" object of a config JSON.
 */
package com.quavolin.core.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 域名动态配置
 *
 */

public class ConfigDomainBean implements Serializable {

    public String onlineDomain; //线上
    public String testDomain; // 测试域名

    /**
     * Ignores the instance it is called on and returns a new bean.
     */
    public ConfigDomainBean parse(JSONObject obj) {
        ConfigDomainBean domainBean = new ConfigDomainBean();
        JSONObject serverObj = obj.optJSONObject("server_domain");
        // Without "server_domain" both domain fields stay null, instead of being set to "".
        if (serverObj != null) {
            domainBean.onlineDomain = serverObj.optString("online");
            domainBean.testDomain = serverObj.optString("test");

        }
        return domainBean;
    }



}
