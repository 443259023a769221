/*
 * Defines string event keys for a BaseObservable subclass, each built by appending a number to
 * TAG.
 */
package com.quavolin.android.closureLib.half.detail;

import com.quavolin.core.utils.BaseObservable;

public class AlbumPlayFlowObservable extends BaseObservable {
    private static final String TAG="PlayAlbumFlowObservable";
    public static final String ON_START_FETCHING=TAG+"1";

    /**
     * Adding an int to a String concatenates, so the key ends in digits.
     */
    public static final String ON_SHOW_3G=TAG+10;
    public static final String ON_HIDE_3G=TAG+11;
}
