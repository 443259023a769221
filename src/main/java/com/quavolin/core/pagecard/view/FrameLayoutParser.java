/*
 * Parses a frame-layout element into one FrameLayout, which is created with the parser and
 * returned by fetchView. createView first defers to the base parser. Only for a root element with
 * no parent does it then apply every attribute itself and give the layout its own layout params,
 * margins and padding.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.quavolin.core.pagecard.BaseViewParser;
import com.quavolin.core.pagecard.LayoutParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * framelayout类型
 */
public class FrameLayoutParser extends BaseViewParser {

    private FrameLayout mLayout;

    public FrameLayoutParser(Context context, LayoutParser layoutParser) {
        super(context, layoutParser);
        mLayout = new FrameLayout(mContext);
    }

    @Override
    public boolean createView(XmlPullParser parser, View parent) {
        if (!super.createView(parser, parent)) {
            return false;
        }

        // A root layout has no parent to supply layout params, so they are built here from this
        // element's attributes.
        if (parent == null) {
            createViewWithNoParent(parser);
        }

        return true;
    }

    private void createViewWithNoParent(XmlPullParser parser) {
        int count = parser.getAttributeCount();

        for (int i = 0; i < count; i++) {
            String key = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            // The loop runs before the params are built, so the size, margin and padding fields
            // reflect this element's attributes when they are read below.
            parseAtts(key, value);
        }
        // 对于最外层布局，需要自己设置layoutparams
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mSize[0], mSize[1]);
        // Margin indices follow setMargins order: left, top, right, bottom; padding uses the same
        // order.
        lp.setMargins(mMargin[0], mMargin[1], mMargin[2], mMargin[3]);
        mLayout.setLayoutParams(lp);
        mLayout.setPadding(mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
    }


    @Override
    public View fetchView() {
        return mLayout;
    }
}
