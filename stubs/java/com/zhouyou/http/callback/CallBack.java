// Stands in for the unserved EasyHttp library (com.zhouyou.http): a request's callbacks, all run on the main thread.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * T is the result type: String gets the raw body, any other type the body parsed with Gson.
 */
public abstract class CallBack<T> {

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);

    /** T as the subclass declares it (e.g. new SimpleCallBack<String>() {...}); String when not declared. */
    public Type getType() {
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
    }
}
