/*
 * Single-method callback that receives a string result, as BridgeHandler's reply channel.
 */
package com.android.baselibrary.widget.jsbridge;

public interface CallBackFunction {

	void onCallBack(String data);

}
