/*
 * Parses a button element by putting a Button into the inherited text-view parser, so every
 * attribute is still handled by TextViewParser.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.widget.Button;

import com.quavolin.core.pagecard.LayoutParser;

public class ButtonParser extends TextViewParser {

    public ButtonParser(Context context, LayoutParser layoutParser) {
        super(context, layoutParser);
        mTextView = new Button(mContext);
        mTextView.setBackgroundDrawable(null);
    }

}
