/*
 * Marks wrap-content children for re-measuring, resets the group's width and requests a new layout
 * pass, in that order.
 */
package com.quavolin.core.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a wrap-content layout fit its content again after the content changed size.
 */
public class LayoutWrapContentUpdateUtil {

    /** The group and its children take wrap-content widths again and are laid out anew. */
    public static void wrapContentAgain(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only children already set to a wrap-content width are marked; forceLayout makes them
            // measure again in the next pass even if their cached size looks current.
            if (child.getLayoutParams() != null && child.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                child.forceLayout();
            }
        }
        ViewGroup.LayoutParams params = group.getLayoutParams();
        if (params != null) {
            // Only the group's own width is reset; setLayoutParams and requestLayout then schedule
            // the new pass up the view tree.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            group.setLayoutParams(params);
        }
        group.requestLayout();
    }
}
