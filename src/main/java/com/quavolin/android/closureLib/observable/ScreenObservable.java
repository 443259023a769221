/*
 * Subclass of BaseObservable that adds a single event key string, ON_CONFIG_CHANGE.
 */
package com.quavolin.android.closureLib.observable;

import com.quavolin.core.utils.BaseObservable;

/**
 * 屏幕方向变化监听
 */
public class ScreenObservable extends BaseObservable {
    private static final String TAG = ScreenObservable.class.getSimpleName();
    public static final String ON_CONFIG_CHANGE = "ScreenObservable1"; //方向变化
}
