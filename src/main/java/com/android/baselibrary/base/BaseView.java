package com.android.baselibrary.base;

/**
 * Marker for the screens a presenter reports to.
 */
public interface BaseView {
}
