/*
 * Reads the generic attributes of one template element into fields, then builds layout params of
 * the class the parent expects. Size, margins, weight and layout gravity go into those params, and
 * padding goes onto the view. Subclasses supply the view through fetchView. The values live in
 * fields that createView does not reset, so one instance reflects the last element it read.
 */
package com.quavolin.core.pagecard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.xmlpull.v1.XmlPullParser;

/**
 * Common part of every view builder: reads the attributes shared by all views (id, size, margin,
 * padding, background, visibility, gravity, weight, clipping) and gives the view layout params
 * that match its parent. Subclasses build the view and read their own attributes in parseAtts.
 * The old format names ids "id" and sizes "layout_width"/"layout_height"; the new format
 * (PageCardInflate) names ids "name" and sizes "width"/"height".
 */
public abstract class BaseViewParser implements ViewMakerFactory {
    protected Context mContext;
    protected LayoutParser mLayoutParser;
    /** width, height */
    protected int[] mSize = {ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT};
    /** left, top, right, bottom */
    protected int[] mMargin = new int[4];
    /**
     * Same left, top, right, bottom order as mMargin, passed to setPadding as is.
     */
    protected int[] mPadding = new int[4];
    /**
     * Stored from the gravity attribute but left to subclasses, because createView does not apply
     * it; -1 means unset.
     */
    protected int mGravity = -1;
    /**
     * -1 means unset; only LinearLayout and FrameLayout params receive it.
     */
    protected int mLayoutGravity = -1;
    /**
     * -1 means unset; only LinearLayout params receive it, and an unparseable value keeps the
     * previous one.
     */
    protected float mWeight = -1;
    /** -1 unset, 1 true, 0 false */
    protected int mClipChildren = -1;
    /**
     * Same three states as mClipChildren; createView applies neither.
     */
    protected int mClipToPadding = -1;
    /**
     * Chooses the id attribute name in parseAtts, so it must be set before createView reads the
     * element.
     */
    protected boolean mIsNew;

    public BaseViewParser(Context context, LayoutParser layoutParser) {
        mContext = context;
        mLayoutParser = layoutParser;
    }

    public void setIsNew(boolean isNew) {
        mIsNew = isNew;
    }

    /**
     * A root (no parent) is left to the subclass, which reads its attributes itself. Any other
     * view gets its attributes read and layout params of its parent's kind.
     */
    @Override
    public boolean createView(XmlPullParser parser, View parent) {
        // A root returns without reading any attribute or setting layout params.
        if (parent == null) {
            return true;
        }
        View view = fetchView();
        int count = parser.getAttributeCount();
        // All attributes are read before the params are built, because the params take their size,
        // weight and gravity from the fields these calls fill.
        for (int i = 0; i < count; i++) {
            parseAtts(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        ViewGroup.MarginLayoutParams lp;
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(mSize[0], mSize[1]);
            if (mWeight != -1) {
                llp.weight = mWeight;
            }
            if (mLayoutGravity != -1) {
                llp.gravity = mLayoutGravity;
            }
            lp = llp;
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(mSize[0], mSize[1]);
            // Relative rules need the raw attributes, so a second pass hands each name and value
            // to the anchor parser and the parent alignment parser.
            for (int i = 0; i < count; i++) {
                mLayoutParser.parseAlignAnchor(parser.getAttributeName(i), parser.getAttributeValue(i), rlp);
                mLayoutParser.parseAlignParent(parser.getAttributeName(i), parser.getAttributeValue(i), rlp);
            }
            lp = rlp;
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(mSize[0], mSize[1]);
            if (mLayoutGravity != -1) {
                flp.gravity = mLayoutGravity;
            }
            lp = flp;
        } else {
            // Any other parent gets plain margin params, which carry size and margins but drop
            // weight and layout gravity.
            lp = new ViewGroup.MarginLayoutParams(mSize[0], mSize[1]);
        }
        // Every branch yields MarginLayoutParams, so margins apply whatever the parent is; mMargin
        // starts at zeros.
        lp.setMargins(mMargin[0], mMargin[1], mMargin[2], mMargin[3]);
        view.setLayoutParams(lp);
        view.setPadding(mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
        return true;
    }

    @Override
    public void parseAtts(String name, String value) {
        // In the new format an "id" attribute matches none of these cases and falls through to the
        // margin and padding parsers; in the old format a "name" attribute does the same.
        if (name.equalsIgnoreCase(mIsNew ? "name" : "id")) {
            mLayoutParser.parseId(name, value, fetchView());
        } else if (name.equalsIgnoreCase("layout_width") || name.equalsIgnoreCase("width")) {
            mSize[0] = mLayoutParser.getSize(value);
        } else if (name.equalsIgnoreCase("layout_height") || name.equalsIgnoreCase("height")) {
            mSize[1] = mLayoutParser.getSize(value);
        } else if (name.equalsIgnoreCase("background") || name.equalsIgnoreCase("src")) {
            mLayoutParser.parseBackground(name, value, fetchView());
        } else if (name.equalsIgnoreCase("visibility")) {
            mLayoutParser.parseVisibility(name, value, fetchView());
        } else if (name.equalsIgnoreCase("gravity")) {
            mGravity = mLayoutParser.parseGravity(value);
        } else if (name.equalsIgnoreCase("layout_gravity") || name.equalsIgnoreCase("layoutGravity")) {
            mLayoutGravity = mLayoutParser.parseGravity(value);
        } else if (name.equalsIgnoreCase("layout_weight") || name.equalsIgnoreCase("weight")) {
            try {
                mWeight = Float.parseFloat(value);
            } catch (NumberFormatException ignored) {
            }
        } else if (name.equalsIgnoreCase("clipChildren")) {
            // Any value other than true, in any case and including an empty one, stores 0 for
            // false.
            mClipChildren = "true".equalsIgnoreCase(value) ? 1 : 0;
        } else if (name.equalsIgnoreCase("clipToPadding")) {
            mClipToPadding = "true".equalsIgnoreCase(value) ? 1 : 0;
        } else {
            // Every attribute not matched above is offered to both the margin parser and the
            // padding parser.
            mLayoutParser.parseMargin(name, value, mMargin);
            mLayoutParser.parsePadding(name, value, mPadding);
        }
    }
}
