/*
 * Handles an include element whose content comes from the owning PageCardInflate's include
 * listener instead of being inflated here. The constructor starts from an empty placeholder View.
 * It replaces that View with the listener's root only when the parser is a PageCardInflate, the
 * listener is set, and the listener returns an inflate for the name in the use attribute.
 * createView then registers that inflate under the id or name attribute.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavolin.core.pagecard.BaseViewParser;
import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.pagecard.PageCardInflate;

import org.xmlpull.v1.XmlPullParser;

public class NewIncludeParser extends BaseViewParser {

    private String mLayoutName = "";
    private View mView;
    private PageCardInflate mItemInflate;
    private String idName;


    public NewIncludeParser(Context context, LayoutParser parser, XmlPullParser xmlPullParser) {
        super(context, parser);

        // The placeholder keeps fetchView non-null on every early return below.
        mView = new View(mContext);
        if (!(parser instanceof PageCardInflate)) {
            return;
        }

        PageCardInflate layoutParser = (PageCardInflate) parser;
        if (null == layoutParser.mIncludeListener) {
            return;
        }

        findLayoutName(xmlPullParser);
        mItemInflate = layoutParser.mIncludeListener.getIncludeInflate(mLayoutName);

        if (null != mItemInflate) {
            mView = mItemInflate.getRoot();
        }
    }

    @Override
    public boolean createView(XmlPullParser parser, View parent) {
        boolean result = super.createView(parser, parent);

        // Registration is skipped when no id or name was given or when no inflate was found.
        if (!TextUtils.isEmpty(idName) && null != mItemInflate) {
            // Include中的子layout单独需要解析layout
            mLayoutParser.putParserByIncludeName(idName, mItemInflate);
        }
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
            // The use value is taken as-is, with no @layout/ prefix to strip. If both id and name
            // appear, the later one wins.
            if (firstKey.equalsIgnoreCase("use")) {
                mLayoutName = firstValue;
            } else if (firstKey.equalsIgnoreCase("id") || firstKey.equalsIgnoreCase("name")) {
                idName = this.mLayoutParser.parseIdName(firstValue);
            }
        }
    }

    @Override
    public View fetchView() {
        return mView;
    }

}
