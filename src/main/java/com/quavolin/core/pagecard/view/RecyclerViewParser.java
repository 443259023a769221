/*
 * Builds a RecyclerView from layout attributes. The view is made once in the constructor,
 * parseAtts adjusts its scroll bars and layout manager as each attribute arrives, and fetchView
 * returns that same instance. createView refuses to build when there is no parent view.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.core.pagecard.BaseViewParser;
import com.quavolin.core.pagecard.LayoutParser;

import org.xmlpull.v1.XmlPullParser;

public class RecyclerViewParser extends BaseViewParser {

    /**
     * Attribute name that parseAtts compares case-insensitively.
     */
    public static final String SCROLL_BAR = "scrollbars";

    private RecyclerView mRecyclerView;

    public RecyclerViewParser(Context context, LayoutParser layoutParser) {
        super(context, layoutParser);
        mRecyclerView = new RecyclerView(context);
    }

    @Override
    public boolean createView(XmlPullParser parser, View parent) {
        // A missing parent returns false before the base class does any work.
        if(parent == null) {
            return false;
        }
        return super.createView(parser, parent);
    }

    @Override
    public void parseAtts(String name, String value) {
        super.parseAtts(name, value);
        if(name.equalsIgnoreCase(SCROLL_BAR)) {
            // Only "none" changes anything, and it turns off both scroll bars; other values keep
            // the view's defaults.
            if (value.equalsIgnoreCase("none")) {
                mRecyclerView.setHorizontalScrollBarEnabled(false);
                mRecyclerView.setVerticalScrollBarEnabled(false);
            }
        } else if(name.equalsIgnoreCase("orientation")) {
            // Each orientation attribute builds a fresh manager that replaces any earlier one. Any
            // value except "horizontal", in any case, gives a vertical list.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setAutoMeasureEnabled(true);
            linearLayoutManager.setOrientation(value.equalsIgnoreCase("horizontal") ?
                    LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    @Override
    public View fetchView() {
        return mRecyclerView;
    }
}
