/*
 * Holds one integer footer state, starting at STATE_IDLE. The setter stores any int without
 * checking it, so callers must keep to the four constants.
 */
package com.mm.appmodule.feed.ui.loadMoreRecyle;

/**
 * State of the list's load-more footer, kept in extraTag: STATE_LOADING, STATE_NO_MORE,
 * STATE_FAILED or STATE_IDLE.
 */
public class LoadMoreModel {
    public static final int STATE_LOADING = 0;
    public static final int STATE_NO_MORE = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_IDLE = 3;

    private int mExtraTag = STATE_IDLE;

    public int getExtraTag() {
        return mExtraTag;
    }

    public void setExtraTag(int extraTag) {
        mExtraTag = extraTag;
    }
}
