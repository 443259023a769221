/*
 * Callback reporting a URL lookup's result, with three string maps, or its error message.
 */
package com.quavolin.core.listener;

import java.util.Map;

/**
 * 获取最终url接口
 * 
 */
public interface GetFinalUrlInterface {
    
    void getRealUrl(String url, Map<String, String> header, Map<String, String> opvarmap, Map<String, String> bstime);


    void onGetUrlError(String url, String errorMessage);
}
