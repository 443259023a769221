/*
 * Builds a RelativeLayout, or a TouchRelativeLayout when the touchable flag is "1", from layout
 * attributes. createView runs the base step first. For an element with no parent, it then reads
 * every attribute itself and sets layout params, margins and padding from the sizes the base class
 * collected. Gravity is applied last.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavolin.core.pagecard.BaseViewParser;
import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.view.TouchRelativeLayout;

import org.xmlpull.v1.XmlPullParser;

public class RelativeLayoutParser extends BaseViewParser {

    private RelativeLayout mLayout;

    public RelativeLayoutParser(Context context, LayoutParser layoutParser, String touchable) {
        super(context, layoutParser);
        // TextUtils.equals accepts null, so a missing flag gives the plain layout.
        if(TextUtils.equals(touchable, "1")){
            mLayout = new TouchRelativeLayout(context);
        } else{
            mLayout = new RelativeLayout(context);
        }
    }

    @Override
    public boolean createView(XmlPullParser parser, View parent) {
        boolean result = super.createView(parser, parent);
        if(!result) {
            return false;
        }
        // Without a parent the layout is still built here, while the text, image and list parsers
        // return false instead.
        if(parent == null) {
            createViewWithNoParent(parser);
        }
        // A value of -1 means no gravity was given.
        if (mGravity != -1) {
            mLayout.setGravity(mGravity);
        }
        return true;
    }

    private void createViewWithNoParent(XmlPullParser parser) {
        int count = parser.getAttributeCount();
        for(int i=0;i<count;i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            parseAtts(name, value);
        }
        // The attributes are parsed just above, so mSize, mMargin and mPadding hold their values
        // by this point. The margin and padding arrays are read in left, top, right, bottom order.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSize[0], mSize[1]);
        params.setMargins(mMargin[0], mMargin[1], mMargin[2], mMargin[3]);
        mLayout.setLayoutParams(params);
        mLayout.setPadding(mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
    }

    @Override
    public View fetchView() {
        return mLayout;
    }

}
