/*
 * Factory for PreferenceManager objects: from(context) opens the store named
 * BLOOM_PREFERENCE_MOVIE, and from(context, key) opens the store named by key.
 */
package com.quavolin.android.closureLib.playRecord;

import android.content.Context;

/**
 * 偏好管理工具类
 */
public class ClosurePreferenceManager {

    public static final String BLOOM_PREFERENCE_MOVIE = "BLOOM_PREFERENCE_MOVIE";

    /**
     * Private so the class is used only through its static factories, each of which builds a new
     * PreferenceManager.
     */
    private ClosurePreferenceManager() {

    }

    public static PreferenceManager from(Context context) {
        return new PreferenceManager(BLOOM_PREFERENCE_MOVIE, context);
    }

    public static PreferenceManager from(Context context, String key) {
        return new PreferenceManager(key, context);
    }
}
