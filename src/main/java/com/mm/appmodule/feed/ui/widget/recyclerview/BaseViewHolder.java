/*
 * Adds two chainable setters that find views by id through the inherited getView.
 */
package com.mm.appmodule.feed.ui.widget.recyclerview;

import android.view.View;
import android.widget.ImageView;

/**
 * Holder of one row: the base library's holder (views looked up once and kept, setText) with the
 * setters this package's adapters also call.
 */
public class BaseViewHolder extends com.android.baselibrary.recycleradapter.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /** Shows the view, or makes it INVISIBLE (it keeps its space). */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        // INVISIBLE rather than GONE, so hiding never shifts the rest of the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        // getView's result is assigned to an ImageView, so viewId must name an ImageView or a
        // ClassCastException is thrown.
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }
}
