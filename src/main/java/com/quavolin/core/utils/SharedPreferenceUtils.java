/*
 * Typed reads from the private preference file share_data, where the runtime class of the default
 * value picks which getter runs.
 */
package com.quavolin.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
    private static final String FILE_NAME = "share_data";

    /**
     * Reads key with the type of defaultValue (String, Integer, Boolean, Float or Long) and
     * returns defaultValue when the key is missing.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // If the stored value has a different type than the default, SharedPreferences throws
        // ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any other default ends up here, including null; a non-null default that isn't a String
        // (a Double, say) throws ClassCastException at this cast.
        return sp.getString(key, (String) defaultValue);
    }
}
