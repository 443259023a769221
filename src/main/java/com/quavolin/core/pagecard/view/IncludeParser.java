/*
 * Handles an include element by inflating the referenced layout with a separate LayoutParser
 * during construction, so the included view exists before createView runs. createView then
 * registers that child parser in the owning parser under the include's parsed id name.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavolin.core.pagecard.BaseViewParser;
import com.quavolin.core.pagecard.LayoutParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * 使用"include"标签的view，通过单独的LayoutParser解析被引用的布局生成view
 */
public class IncludeParser extends BaseViewParser {

    public static final String LAYOUT = "layout";
    private String mLayoutName = "";
    private View mView;
    private LayoutParser mIncludeLayoutParser;
    private String idName = "";

    public IncludeParser(Context context, LayoutParser parser, XmlPullParser xmlPullParser) {
        super(context, parser);

        // Must run after the super constructor, because parsing the id uses mLayoutParser. It must
        // also run before inflating, which needs mLayoutName.
        findLayoutName(xmlPullParser);
        mIncludeLayoutParser = LayoutParser.from(context, parser.getIncludeCallBack());
        // Inflated with a null parent, so the included layout's top element is handled as a root
        // of its own layout.
        mView = mIncludeLayoutParser.inflate(parser.getXmlByIncludeName(mLayoutName), null);
    }

    @Override
    public boolean createView(XmlPullParser parser, View parent) {
        boolean result = super.createView(parser, parent);

        // Include中的子layout单独需要解析layout
        mLayoutParser.putParserByIncludeName(idName, mIncludeLayoutParser);
        return result;
    }

    private void findLayoutName(XmlPullParser xmlPullParser) {
        int attCount = xmlPullParser.getAttributeCount();

        if (attCount <= 0) {
            return;
        }

        for (int i = 0; i < attCount; i++) {
            String firstKey = xmlPullParser.getAttributeName(i);
            String firstValue = xmlPullParser.getAttributeValue(i);
            if (firstKey.equalsIgnoreCase(LAYOUT)) {

                if (!TextUtils.isEmpty(firstValue)) {
                    // For example, "@layout/item_card" splits into an empty string and
                    // "item_card", which gives the name item_card. A value without the prefix
                    // yields one part and leaves the name empty.
                    String[] names = firstValue.split("@layout/");

                    if (null != names && names.length == 2) {
                        mLayoutName = names[1];
                    }
                }
            } else if (firstKey.equalsIgnoreCase("id")) {
                idName = this.mLayoutParser.parseIdName(firstValue);
            }
        }
    }

    @Override
    public View fetchView() {
        return mView;
    }

}
