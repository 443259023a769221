/*
 * Wires a title bar's text view and left button, reporting taps to one listener.
 */
package com.android.baselibrary.widget.title;

import android.view.View;
import android.widget.TextView;

/**
 * Drives a screen's title bar: a title and a back button on the left whose taps are reported as
 * TitleButton.LEFT.
 */
public class TitleBuilder {
    private final TextView mTitleView;

    public TitleBuilder(View leftButton, TextView titleView, final OnTitleClickListener listener) {
        mTitleView = titleView;
        // The listener is required; every tap on the button calls it with LEFT.
        leftButton.setOnClickListener(v -> listener.onTitleClick(TitleButton.LEFT));
    }

    /**
     * Returns this so further setup can be chained.
     */
    public TitleBuilder setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public enum TitleButton {
        LEFT
    }

    public interface OnTitleClickListener {
        void onTitleClick(TitleButton button);
    }
}
