/*
 * Parses a checkbox element. The text-view and button attribute handling is inherited, and two
 * extra attributes set the checked state and the button drawable.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.pagecard.ViewResLoader;

public class CheckBoxParser extends ButtonParser {
    public static final String CHECKED = "checked";
    public static final String BUTTON = "button";

    public CheckBoxParser(Context context, LayoutParser layoutParser) {
        super(context, layoutParser);
        // Replaces the Button made by the super constructor, so the later CheckBox casts in
        // parseAtts hold.
        mTextView = new CheckBox(mContext);
    }

    @Override
    public void parseAtts(String firstKey, String firstValue) {
        super.parseAtts(firstKey, firstValue);

        // Keys match case-insensitively, but only the exact value "true" checks the box; "True" or
        // "1" uncheck it.
        if (firstKey.equalsIgnoreCase(CHECKED)) {
            ((CheckBox) mTextView).setChecked(TextUtils.equals(firstValue, "true"));
        } else if (firstKey.equalsIgnoreCase(BUTTON)) {
            ViewResLoader.setButton((CheckBox) mTextView, firstKey, firstValue);
        }
    }
}
