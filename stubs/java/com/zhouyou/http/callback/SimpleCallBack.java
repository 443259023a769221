// Stands in for the unserved EasyHttp library (com.zhouyou.http): a CallBack needing only onError and onSuccess.
package com.zhouyou.http.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }
}
