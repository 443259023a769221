/*
 * Parses local JSON text into an object without letting parse errors escape.
 */
package com.quavolin.core.utils;

import com.google.gson.Gson;

public class GsonUtils {

    /**
     * Parses the JSON text into clazz; null when the text is null or malformed.
     */
    public static <T> T fromLocalJson(String json, Class<T> clazz) {
        try {
            // Gson returns null for null text, and malformed JSON throws; the catch prints the
            // trace and returns null, so null covers both cases.
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
