/*
 * Event key strings for the play flow, each built by appending a numeric suffix to TAG, so
 * ON_SHOW_3G is TAG plus "10".
 */
package com.quavolin.android.closureLib.observable;

import com.quavolin.core.utils.BaseObservable;

public class ClosurePlayFlowObservable extends BaseObservable {
    private static final String TAG = "PlayClosureFlowObservable";
    public static final String ON_START_FETCHING  = TAG+"1";//开始获取

    public static final String ON_SHOW_3G  = TAG+"10"; //显示3G
    public static final String ON_HIDE_3G  = TAG+"11"; //隐藏3G
}
