/*
 * Reuses the TextView attribute handling for a PageCardSuperscriptView, which replaces the plain
 * TextView made by the parent constructor. After a successful creation, it calls initWithLeftTop
 * with four sizes evaluated from the fixed strings "36dp" and "14dp", then centres the text. A
 * failed creation returns false and leaves the view untouched.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.pagecard.customview.PageCardSuperscriptView;

import org.xmlpull.v1.XmlPullParser;

public class SuperscriptViewParser extends TextViewParser {

    public SuperscriptViewParser(Context context, LayoutParser layoutParser) {
        super(context, layoutParser);
        mTextView = new PageCardSuperscriptView(context);
    }

    @Override
    public boolean createView(XmlPullParser parser, View parent) {
        boolean hasCreated = super.createView(parser, parent);
        if (hasCreated) {
            ((PageCardSuperscriptView) mTextView).initWithLeftTop(mContext,
                    mLayoutParser.getExpressionResult("36dp"),
                    mLayoutParser.getExpressionResult("14dp"),
                    mLayoutParser.getExpressionResult("36dp"),
                    mLayoutParser.getExpressionResult("14dp"));
            mTextView.setGravity(Gravity.CENTER);
        }
        return hasCreated;
    }
}
