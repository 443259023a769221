/*
 * Callback for requests that inherits the response and error callbacks and adds the error type
 * codes passed as errType.
 */
package com.mm.appmodule.framework.http.request;

import com.quavolin.android.client.component.bean.SerializableBaseBean;
import com.mm.appmodule.framework.provider.DataProvideListener;

public interface RequestListener<T extends SerializableBaseBean> extends DataProvideListener<T> {

    int ERROR_NET_ERROR = 0;
    int ERROR_DATA_ERROR = 1;
    int ERROR_SERVER_ERROR = 2;

    int ERROR_UNKNOWN = 2999;

    public void onResponse(T t, boolean isFromCache);

    public void onError(int errType, String errMsg);
}
