/*
 * Makes a TextView single-line with a marquee that repeats forever (-1). setData starts the scroll
 * by selecting the view, because a marquee only runs while its view is selected or focused, and
 * cancel deselects it.
 */
package com.quavolin.android.client.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line title that scrolls (marquee) when it is longer than the view.
 */
public class ScrollTextView extends TextView {

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** Shows the text and starts scrolling it. */
    public void setData(String text) {
        setText(text);
        setSelected(true);
    }

    /** Stops the scrolling. */
    public void cancel() {
        setSelected(false);
    }
}
