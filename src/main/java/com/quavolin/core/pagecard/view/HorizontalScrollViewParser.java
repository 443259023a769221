/*
 * Parses a horizontal-scroll element into one HorizontalScrollView. Each attribute goes to the
 * base parser first and then to this class's handling of scrollbars and the clip flags. For a root
 * element with no parent, createView parses all attributes itself. It then attaches FrameLayout
 * params with the size, optional layout gravity, margins and padding.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.quavolin.core.pagecard.BaseViewParser;
import com.quavolin.core.pagecard.LayoutParser;

import org.xmlpull.v1.XmlPullParser;

public class HorizontalScrollViewParser extends BaseViewParser {

    protected HorizontalScrollView mLayout;

    public HorizontalScrollViewParser(Context context, LayoutParser layoutParser) {
        super(context, layoutParser);
        mLayout = new HorizontalScrollView(mContext);
    }

    @Override
    public boolean createView(XmlPullParser parser, View parent) {
        if (!super.createView(parser, parent)) {
            return false;
        }

        if (parent == null) {
            createViewWithNoParent(parser);
        }
        return true;
    }

    @Override
    public void parseAtts(String firstKey, String firstValue) {
        // TODO::
        // 对于该类型中特殊类型的属性解析需要写在此处

        super.parseAtts(firstKey, firstValue);
        // Key and value both match case-sensitively, and only the value none turns the horizontal
        // scrollbar off; other values leave it as it is.
        if (firstKey.equals("scrollbars") && firstValue.equals("none")) {
            this.mLayout.setHorizontalScrollBarEnabled(false);
        }
        // The clip fields use -1 for unset and 1 for true, any other value meaning false. They are
        // re-applied after every attribute, so a flag takes effect as soon as it is set.
        if (this.mClipChildren != -1) {
            mLayout.setClipChildren(this.mClipChildren == 1);
        }
        if (this.mClipToPadding != -1) {
            mLayout.setClipToPadding(this.mClipToPadding == 1);
        }
    }

    private void createViewWithNoParent(XmlPullParser parser) {
        // 对于最外层布局，需要自己设置layoutparams
        int count = parser.getAttributeCount();

        for (int i = 0; i < count; i++) {
            String key = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);

            parseAtts(key, value);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mSize[0], mSize[1]);
        // -1 marks an unset layout gravity, which leaves the params' default gravity.
        if (mLayoutGravity != -1) {
            lp.gravity = mLayoutGravity;
        }

        lp.setMargins(mMargin[0], mMargin[1], mMargin[2], mMargin[3]);
        mLayout.setLayoutParams(lp);
        mLayout.setPadding(mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
    }

    @Override
    public View fetchView() {
        return mLayout;
    }

}
