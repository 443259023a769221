/*
 * Factory for PreferenceManager objects. The one-argument from opens the BLOOM_PREFERENCE_MOVIE
 * file, not BLOOM_PREFERENCE, and the two-argument form opens any named file. Each call builds a
 * new wrapper.
 */
package com.quavolin.core.config;

import android.content.Context;

public class BloomPreferenceManager {

    /*public preference name*/
    static final public String BLOOM_PREFERENCE = "BLOOM_PREFERENCE";
    /* for movie module preference name*/
    public static final String BLOOM_PREFERENCE_MOVIE = BLOOM_PREFERENCE + "_MOVIE";

    /**
     * 存放第三方广告渲染的记录数据
     */
    public static final String BLOOM_PREFERENCE_MOVIE_THIRD_BLOCK = BLOOM_PREFERENCE_MOVIE + "_THIRD_BLOCK";


    public static PreferenceManager from(Context context) {
        return new PreferenceManager(BLOOM_PREFERENCE_MOVIE,context);
    }

    public static PreferenceManager from(Context context, String name) {
        return new PreferenceManager(name, context);
    }

    private BloomPreferenceManager() { }
}
