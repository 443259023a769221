/*
 * Contract for handling a string payload and answering through a CallBackFunction.
 */
package com.android.baselibrary.widget.jsbridge;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);

}
