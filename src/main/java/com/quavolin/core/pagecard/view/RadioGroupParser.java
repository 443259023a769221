/*
 * Parses a radio-group element with all of LinearLayoutParser's handling by putting a RadioGroup,
 * which is itself a LinearLayout, into mLayout.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.widget.RadioGroup;

import com.quavolin.core.pagecard.LayoutParser;

/**
 * radiogroup类型
 */
public class RadioGroupParser extends LinearLayoutParser {

    public RadioGroupParser(Context context, LayoutParser layoutParser) {
        super(context, layoutParser);
        // 注意此处，需要将LinearLayout的类型改成自己需要
        mLayout = new RadioGroup(mContext);

    }
}
