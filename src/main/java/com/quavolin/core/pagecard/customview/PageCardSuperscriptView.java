/*
 * Text view used as a card's corner stamp, sized by its caller through initWithLeftTop rather than
 * by its text.
 */
package com.quavolin.core.pagecard.customview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The corner stamp of a card ("stamp" / "left_stamp" in templates): a one-line label of fixed
 * size sitting at the card's left top corner.
 */
public class PageCardSuperscriptView extends TextView {

    public PageCardSuperscriptView(Context context) {
        super(context);
    }

    /**
     * Fixes the stamp to width x height and keeps it at least minWidth x minHeight; the view must
     * already have its layout params.
     */
    public void initWithLeftTop(Context context, int width, int height, int minWidth, int minHeight) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = height;
        // Setting the changed params back makes the view lay itself out again at the new size.
        setLayoutParams(lp);
        setMinWidth(minWidth);
        setMinHeight(minHeight);
        setSingleLine(true);
        // Dropping the font padding keeps the single line inside a small fixed height.
        setIncludeFontPadding(false);
    }
}
