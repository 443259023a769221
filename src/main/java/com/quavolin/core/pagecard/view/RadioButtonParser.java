/*
 * Parses a radio-button element the way CheckBoxParser parses a checkbox, reusing its attribute
 * names for the checked state and the button drawable.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RadioButton;

import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.pagecard.ViewResLoader;

public class RadioButtonParser extends ButtonParser {

    public RadioButtonParser(Context context, LayoutParser layoutParser) {
        super(context, layoutParser);
        // Replaces the Button made by the super constructor, so the RadioButton casts in parseAtts
        // hold.
        mTextView = new RadioButton(mContext);
    }

    @Override
    public void parseAtts(String firstKey, String firstValue) {
        super.parseAtts(firstKey, firstValue);
        // Only the exact value "true" checks the button; anything else unchecks it.
        if (firstKey.equalsIgnoreCase(CheckBoxParser.CHECKED)) {
            ((RadioButton) mTextView).setChecked(TextUtils.equals(firstValue, "true"));
        } else if (firstKey.equalsIgnoreCase(CheckBoxParser.BUTTON)) {
            ViewResLoader.setButton((RadioButton) mTextView, firstKey, firstValue);
        }
    }
}
