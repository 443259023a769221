/*
 * Maps an XML tag name to a view parser, lets that parser build the view from the current parser
 * position, and returns the result. Matching ignores case, and several tags have short aliases:
 * linear, relate, frame, HScrollView, image, label and stamp. Button, TextView and label all share
 * TextViewParser. A tag not in the list produces a plain empty View instead of an error.
 */
package com.quavolin.core.pagecard;

import android.content.Context;
import android.view.View;

import com.quavolin.core.pagecard.view.CheckBoxParser;
import com.quavolin.core.pagecard.view.EditTextParser;
import com.quavolin.core.pagecard.view.FrameLayoutParser;
import com.quavolin.core.pagecard.view.HorizontalScrollViewParser;
import com.quavolin.core.pagecard.view.ImageViewParser;
import com.quavolin.core.pagecard.view.IncludeParser;
import com.quavolin.core.pagecard.view.LinearLayoutParser;
import com.quavolin.core.pagecard.view.NewIncludeParser;
import com.quavolin.core.pagecard.view.RadioButtonParser;
import com.quavolin.core.pagecard.view.RadioGroupParser;
import com.quavolin.core.pagecard.view.RecyclerViewParser;
import com.quavolin.core.pagecard.view.RelativeLayoutParser;
import com.quavolin.core.pagecard.view.SimpleDraweeViewParser;
import com.quavolin.core.pagecard.view.SuperscriptViewParser;
import com.quavolin.core.pagecard.view.TextViewParser;
import com.quavolin.core.pagecard.view.ViewParser;

import org.xmlpull.v1.XmlPullParser;

public class ViewBuilder {

    /**
     * tagName must be non-null, since equalsIgnoreCase is called on it. aTouchTag is read from the
     * current tag on every call but is passed only to RelativeLayoutParser and TextViewParser.
     */
    public static View buildView(Context context, LayoutParser layoutMaker, String tagName, XmlPullParser parser, View parent, boolean isNew) {
        BaseViewParser viewMaker = null;
        String aTouchTag = parser.getAttributeValue(null, "aTouchTag");
        if (tagName.equalsIgnoreCase("LinearLayout") || tagName.equalsIgnoreCase("linear")) {
            viewMaker = new LinearLayoutParser(context, layoutMaker);
        } else if (tagName.equalsIgnoreCase("RelativeLayout") || tagName.equalsIgnoreCase("relate") ) {
            viewMaker = new RelativeLayoutParser(context, layoutMaker, aTouchTag);
        } else if (tagName.equalsIgnoreCase("FrameLayout") || tagName.equalsIgnoreCase("frame")) {
            viewMaker = new FrameLayoutParser(context, layoutMaker);
        } else if (tagName.equalsIgnoreCase("RadioGroup")) {
            viewMaker = new RadioGroupParser(context, layoutMaker);
        } else if (tagName.equalsIgnoreCase("HorizontalScrollView") || tagName.equalsIgnoreCase("HScrollView")) {
            viewMaker = new HorizontalScrollViewParser(context, layoutMaker);
        } else if (tagName.equalsIgnoreCase("View")) {
            viewMaker = new ViewParser(context, layoutMaker);
        } else if (tagName.equalsIgnoreCase("Button")) {
            viewMaker = new TextViewParser(context, layoutMaker, aTouchTag);
        } else if (tagName.equalsIgnoreCase("CheckBox")) {
            viewMaker = new CheckBoxParser(context, layoutMaker);
        } else if (tagName.equalsIgnoreCase("EditText")) {
            viewMaker = new EditTextParser(context, layoutMaker);
        } else if (tagName.equalsIgnoreCase("ImageView") || tagName.equalsIgnoreCase("image")) {
            viewMaker = new ImageViewParser(context, layoutMaker);
        } else if (tagName.equalsIgnoreCase("RadioButton")) {
            viewMaker = new RadioButtonParser(context, layoutMaker);
        } else if (tagName.equalsIgnoreCase("TextView") || tagName.equalsIgnoreCase("label")) {
            viewMaker = new TextViewParser(context, layoutMaker, aTouchTag);
        } else if (tagName.equalsIgnoreCase("SuperscriptView") || tagName.equalsIgnoreCase("stamp")) {
            viewMaker = new SuperscriptViewParser(context, layoutMaker);
        } else if (tagName.equalsIgnoreCase("simpleDraweeView")) {
            viewMaker = new SimpleDraweeViewParser(context, layoutMaker);
        } else if (tagName.equalsIgnoreCase("include")) {
            // Both include parsers receive the XmlPullParser when they are constructed, while the
            // others get it only through createView.
            viewMaker = new IncludeParser(context, layoutMaker, parser);
        } else if (tagName.equalsIgnoreCase("RecyclerView")) {
            viewMaker = new RecyclerViewParser(context, layoutMaker);
        } else if (tagName.equalsIgnoreCase("new_include")) {
            viewMaker = new NewIncludeParser(context, layoutMaker, parser);
        }

        // An unknown tag such as "ScrollView" leaves viewMaker null and yields a bare View with no
        // attributes applied.
        if(viewMaker == null){
            //防止crash
            return new View(context);
        }
        // The isNew flag is set before createView runs; createView's boolean result is ignored,
        // and fetchView supplies the built view.
        viewMaker.setIsNew(isNew);
        viewMaker.createView(parser, parent);
        return viewMaker.fetchView();
    }
}
