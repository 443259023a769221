/*
 * Callback that receives a cid, a header map and a URL.
 */
package com.quavolin.core.listener;

import java.util.Map;

/**
 * 获取解析url接口
 * 
 */
public interface GetParserUrlInterface {
    void getParserUrl(String cid, Map<String, String> headerMap, String url);

}
