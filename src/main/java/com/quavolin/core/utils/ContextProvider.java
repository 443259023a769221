/*
 * Hands out the application object as a Context, which outlives any activity.
 */
package com.quavolin.core.utils;

import android.content.Context;

import com.quavolin.core.BloomBaseApplication;

public class ContextProvider {

    public static Context getApplicationContext() {
        return BloomBaseApplication.getInstance();
    }
}
