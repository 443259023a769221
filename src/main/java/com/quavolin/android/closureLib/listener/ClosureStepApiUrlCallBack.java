/*
 * Single callback that receives the JSON data for a step API URL.
 */
package com.quavolin.android.closureLib.listener;

import org.json.JSONObject;

public interface ClosureStepApiUrlCallBack
{
	public void getStepApiUrlData(JSONObject json);
}
