/*
 * Parses a linear-layout element into one LinearLayout. Orientation and weight sum are recorded
 * from attributes and applied, with gravity, in createView. A root element with no parent parses
 * its own attributes there. It then receives LinearLayout params with the size, optional weight
 * and layout gravity, margins and padding. RadioGroupParser reuses all of this by replacing the
 * view.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quavolin.core.pagecard.BaseViewParser;
import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.utils.BaseTypeUtils;

import org.xmlpull.v1.XmlPullParser;

/**
 * linearlayout类型
 */
public class LinearLayoutParser extends BaseViewParser {

    protected LinearLayout mLayout;
    private boolean mIsVertical = false;
    /**
     * 1 doubles as the unset marker. createView skips setWeightSum when the value is 1, so
     * weightSum="1" behaves the same as leaving it out.
     */
    private int mWeightSum = 1;

    public static final String ORIENTATION = "orientation";
    public static final String ORIENTATION_NEW = "original";
    public static final String WEIGHT_SUM_NEW = "weightSum";
    public static final String WEIGHT_SUM = "weightSum";

    public LinearLayoutParser(Context context, LayoutParser layoutParser) {
        super(context, layoutParser);
        mLayout = new LinearLayout(mContext);
    }

    @Override
    public boolean createView(XmlPullParser parser, View parent) {

        if (!super.createView(parser, parent)) {
            return false;
        }

        // Root params are handled first, so the attributes parsed there are in place before the
        // weight sum, gravity and orientation are applied below.
        if (parent == null) {
            createViewWithNoParent(parser);
        }

        if (mWeightSum != 1) {
            mLayout.setWeightSum(mWeightSum);
        }

        if (mGravity != -1) {
            mLayout.setGravity(mGravity);
        }

        // Set on every call, so the layout is horizontal unless a vertical value was parsed.
        mLayout.setOrientation(mIsVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        return true;
    }

    @Override
    public void parseAtts(String firstKey, String firstValue) {
        // TODO::
        // 对于该类型中特殊类型的属性解析需要写在此处
        super.parseAtts(firstKey, firstValue);
        if (firstKey.equalsIgnoreCase(ORIENTATION) || firstKey.equalsIgnoreCase(ORIENTATION_NEW)) {
            // Only vertical or v, in any case, switch to vertical. Other values leave the flag as
            // it was rather than resetting it to horizontal.
            if (firstValue.equalsIgnoreCase("vertical") || firstValue.equalsIgnoreCase("v")) {
                mIsVertical = true;
            }
        }  else if (firstKey.equalsIgnoreCase(WEIGHT_SUM) || firstKey.equalsIgnoreCase(WEIGHT_SUM_NEW)) {
            // Read as an integer, with 1 passed as stoi's default value.
            mWeightSum = BaseTypeUtils.stoi(firstValue, 1);
        }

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

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mSize[0], mSize[1]);
        // -1 marks an unset weight or layout gravity, and either one then keeps the params'
        // default.
        if (mWeight != -1) {
            lp.weight = mWeight;
        }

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
