package com.mm.appmodule.framework.provider;

import com.quavolin.android.client.component.bean.SerializableBaseBean;

/**
 * Title: DataProvideListener
 * <p>
 * Description:  数据提供者通用数据结果回传，有关错误处理可以根据反馈的错误数据来处理：
 */

public interface DataProvideListener<T extends SerializableBaseBean> {


    /**
     * 1、第一次使用缓存进行刷新数据，改变ui使用
     *2、第一次使用服务器进行刷新数据，改变ui使用
     */
    void onResponse(T response,boolean isFromCache);

    /**
     * 错误回调，传回错误码和错误描述
     */
    void onError(int errorCode, String errorInfo);
}
