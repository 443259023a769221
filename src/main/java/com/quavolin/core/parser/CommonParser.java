/*
 * Null-tolerant readers over the org.json types that subclass parsers call while walking a
 * response, plus one static helper that flattens an object's keys or values into a list.
 */
package com.quavolin.core.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * JSON helpers for the parsers. None of them throws: a missing key, a wrong type or a null
 * container gives "", 0, null or false.
 */
public class CommonParser {

    /**
     * The keys of obj in its own order when mode is "key", else its values as strings.
     */
    public static List<String> analyzeJsonToArray(JSONObject obj, String mode) {
        List<String> list = new ArrayList<>();
        if (obj == null) {
            return list;
        }
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Only the exact lowercase "key" picks keys; any other mode, null included, picks
            // values, e.g. {"a":1,"b":"x"} gives [a, b] or [1, x].
            list.add("key".equals(mode) ? key : obj.optString(key));
        }
        return list;
    }

    protected boolean has(JSONObject obj, String key) {
        return obj != null && obj.has(key);
    }

    protected boolean isNull(Object obj) {
        // Covers both a Java null and the JSONObject.NULL marker that org.json uses for a JSON
        // null.
        return obj == null || obj == JSONObject.NULL;
    }

    protected String getString(JSONObject obj, String key) {
        // isNull is true for a missing key and for a JSON null, so both give "" instead of
        // whatever optString would return.
        return obj == null || obj.isNull(key) ? "" : obj.optString(key);
    }

    protected String getString(JSONArray array, int index) {
        return array == null || array.isNull(index) ? "" : array.optString(index);
    }

    protected int getInt(JSONObject obj, String key) {
        // A missing or non-numeric value gives optInt's default 0, which cannot be told apart from
        // a real 0.
        return obj == null ? 0 : obj.optInt(key);
    }

    protected long getLong(JSONObject obj, String key) {
        return obj == null ? 0 : obj.optLong(key);
    }

    protected JSONObject getJSONObject(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONObject(key);
    }

    protected JSONObject getJSONObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    protected JSONArray getJSONArray(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONArray(key);
    }
}
