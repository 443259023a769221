/*
 * Plain mutable bounds record filled by CommonNavigator on each layout; width and height come from
 * the outer bounds, not the text bounds.
 */
package com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.model;

/**
 * Bounds of one tab (m*) and of its text (mContent*), in the tab row's coordinates.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int height() {
        return mBottom - mTop;
    }
}
