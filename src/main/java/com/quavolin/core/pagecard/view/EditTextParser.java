/*
 * Parses an edit-text element by putting an EditText into the inherited text-view parser; all
 * attribute parsing stays in TextViewParser.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.widget.EditText;

import com.quavolin.core.pagecard.LayoutParser;

//========================================================================
// TODO::
// 对于edittext类需要额外添加的属性，只需要添加到此类即可，
// 例如IME额外属性等
//========================================================================
public class EditTextParser extends TextViewParser {

    public EditTextParser(Context context, LayoutParser layoutParser) {
        super(context, layoutParser);
        mTextView = new EditText(mContext);
    }


}
