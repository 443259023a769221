/*
 * Contract for building a View from the parser, returning it and applying one attribute.
 */
package com.quavolin.core.pagecard;

import android.view.View;

import org.xmlpull.v1.XmlPullParser;

public interface ViewMakerFactory {
    boolean createView(XmlPullParser parser, View parent);

    View fetchView();

    void parseAtts( String mAttr,String mVal);
}
