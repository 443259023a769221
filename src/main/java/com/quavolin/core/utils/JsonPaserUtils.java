/*
 * Reads a string value from JSON by a dotted path whose first segment names the root and is
 * skipped, with array steps written like list[0].
 */
package com.quavolin.core.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json解析的工具类
 */

public class JsonPaserUtils {
    /**
     * 按节点名获取子JSONObject，节点名可带数组下标，如 "list[0]"；
     * 取不到子对象时返回传入的obj
     */
	private static JSONObject getObj(JSONObject obj, String s) {
		try {
			if (s.contains("[")) {
				int index = s.indexOf("[");
				String arrayString = s.substring(0, index);
				JSONArray array = obj.getJSONArray(arrayString);
				for (int i = 0; i < array.length(); i++) {
					// The bracket text must equal the decimal form of i exactly, so an index past
					// the end returns null.
					if (("" + i).equals(s.substring(s.indexOf("["), s.indexOf("]")).replace("[", ""))) {
						return array.getJSONObject(i);
					}
				}
				return null;
			} else {
				return obj.getJSONObject(s);
			}
		} catch (Exception exp) {
			return obj;
		}
	}

	/**
     * 获取JSON中相应字段的值
     */
	public synchronized static  String getNodeValue(String jsonString, String nodeString) throws Exception {
            String[] nodeNameArray = nodeString.split("\\.");
            JSONObject obj = new JSONObject(jsonString);
            // Example: "root.data.name" on {"data":{"name":"x"}} moves into data, getObj on name
            // fails and returns data unchanged, and getString gives "x"; a single-segment path
            // skips the loop and returns null.
            for (int i = 1; i < nodeNameArray.length; i++) {
                if (obj != null)
                    obj = getObj(obj, nodeNameArray[i]);
                if ((i + 1) == nodeNameArray.length) {
                    try {
                        return obj.getString(nodeNameArray[i]);
                    } catch (Exception exception) {
                        return "JSONException:" + exception.getMessage() + ",NodeString:" + String.valueOf(obj);
                    }

                }
            }
            return null;
	}
}
