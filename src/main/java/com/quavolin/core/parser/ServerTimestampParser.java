/*
 * Reads the integer "time" of a JSON body into a ServerTimestampBean, with NormalParser's fastjson
 * mapping as the fallback.
 */
package com.quavolin.core.parser;

import com.quavolin.core.bean.ServerTimestampBean;

import org.json.JSONObject;

/**
 * explain : 服务器时间
 */
public class ServerTimestampParser extends NormalParser<ServerTimestampBean> {
    @Override
    protected ServerTimestampBean parse(String responseBody) throws Exception {
        JSONObject jsonObject = new JSONObject(responseBody.toString());
        if (!isNull(jsonObject)) {
            ServerTimestampBean ServerTimestampBean = new ServerTimestampBean();
            // optInt gives 0 when "time" is missing or not a number.
            int time = jsonObject.optInt("time");
            ServerTimestampBean.time = time;
            return ServerTimestampBean;
        }
        return super.parse(responseBody);
    }
}
