/*
 * Contract for sending string data, optionally with a CallBackFunction for replies.
 */
package com.android.baselibrary.widget.jsbridge;

public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String data, CallBackFunction responseCallback);

}
