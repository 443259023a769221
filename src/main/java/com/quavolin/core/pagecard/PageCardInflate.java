/*
 * Builds a view tree from page card XML, where each tag picks its view kind through style, type,
 * use and name attributes instead of its tag name. It extends LayoutParser and replaces its
 * attribute vocabulary: ids are plain names, padding and margin use aPadding and aMargin names,
 * relative rules drop the layout_ prefix, and sizes are fill or wrap. inflate builds the view for
 * the tag the parser stands on, then walks its children depth first and attaches each under a
 * ViewGroup parent; getRoot returns the result. Expression sizes, gravity, visibility and include
 * lookups come unchanged from LayoutParser.
 */
package com.quavolin.core.pagecard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavolin.core.utils.BaseTypeUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PageCardInflate extends LayoutParser {
    /**
     * Top view built by inflate(XmlPullParser). The inherited getRootView does not return it,
     * since that returns the field set by the string inflate.
     */
    private View mRoot;
    public NewIncludeListener mIncludeListener;

    public interface NewIncludeListener {
        PageCardInflate getIncludeInflate(String name);
    }

    /**
     * Reachable only through from. No include callback is set, so inherited include XML lookups
     * return an empty string.
     */
    private PageCardInflate(Context context) {
        super(context);
    }

    public static PageCardInflate from(Context context) {
        return new PageCardInflate(context);
    }

    /**
     * The parser must already be on the element to build, because its style attribute is read
     * before any event is consumed; rInflate then reads up to that element's end tag. Returns this
     * so the caller can chain getRoot or the name lookups.
     */
    public PageCardInflate inflate(XmlPullParser parser) throws Exception {
        String style = BaseTypeUtils.ensureStringValidate(parser.getAttributeValue(null, "style"));
        this.mRoot = ViewBuilder.buildView(this.mContext, this, style, parser, null, true);
        rInflate(parser, this.mRoot);
        return this;
    }

    public View getRoot() {
        return this.mRoot;
    }

    /**
     * Private, so it does not replace LayoutParser's rInflate; inflate here uses this version. It
     * stops at an end tag at or above the starting depth, or at the end of the document, just as
     * the superclass walk does.
     */
    private void rInflate(XmlPullParser parser, View parent) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG && parser.getDepth() <= depth) {
                return;
            }
            if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
            if (event == XmlPullParser.START_TAG) {
                String style = parser.getAttributeValue(null, "style");
                String type = parser.getAttributeValue(null, "type");
                String use = parser.getAttributeValue(null, "use");
                String name = parser.getAttributeValue(null, "name");
                View view;
                // The builder key is chosen in order: a container style wins, then a non-empty use
                // builds new_include, then a stamp type not named left_stamp builds label, and
                // otherwise the type itself is used, even if null. Unlike the style check, the
                // stamp and name tests are case-sensitive. Example: type stamp with name
                // right_stamp builds label, while name left_stamp builds stamp.
                if (isViewGroup(style)) {
                    view = ViewBuilder.buildView(this.mContext, this, style, parser, parent, true);
                } else {
                    if (!TextUtils.isEmpty(use)) {
                        view = ViewBuilder.buildView(this.mContext, this, "new_include", parser, parent, true);
                    } else {
                        // Stamps other than the left stamp are rendered as labels
                        if (TextUtils.equals(type, "stamp") && !TextUtils.equals(name, "left_stamp")) {
                            view = ViewBuilder.buildView(this.mContext, this, "label", parser, parent, true);
                        } else {
                            view = ViewBuilder.buildView(this.mContext, this, type, parser, parent, true);
                        }
                    }
                }
                // As in the superclass, children of a non-ViewGroup parent are built but neither
                // recursed into nor added.
                if (parent != null && (parent instanceof ViewGroup)) {
                    ViewGroup group = (ViewGroup) parent;
                    rInflate(parser, view);
                    if (view != null) {
                        group.addView(view);
                    }
                }
            }
        }
    }

    /**
     * Matches the three container style names ignoring case; null or empty gives false.
     */
    private boolean isViewGroup(String style) {
        boolean result = false;
        if (!TextUtils.isEmpty(style) && (style.equalsIgnoreCase("linear") || style.equalsIgnoreCase("relate") || style.equalsIgnoreCase("frame"))) {
            result = true;
        }
        return result;
    }

    @Override
    public void parseId(String atts, String value, View view) {
        int id;
        if (!TextUtils.isEmpty(value)) {
            if (BaseTypeUtils.isMapContainsKey(this.mNameIdMap, value)) {
                id = this.mNameIdMap.get(value).intValue();
            } else {
                id = GenerateViewId.generateViewId();
                this.mNameIdMap.put(value, Integer.valueOf(id));
            }
            view.setId(id);
            this.mNameViewMap.put(value, view);
        }
    }

    /**
     * Same left, top, right, bottom array scheme as the superclass, keyed on aPadding names; the
     * padding names of the superclass are not recognized here.
     */
    @Override
    public int[] parsePadding(String atts, String value, int[] padding) {
        if (atts.equalsIgnoreCase("aPadding")) {
            for (int j = 0; j < 4; j++) {
                padding[j] = getExpressionResult(value);
            }
        } else if (atts.equalsIgnoreCase("aPaddingLeft")) {
            padding[0] = getExpressionResult(value);
        } else if (atts.equalsIgnoreCase("aPaddingTop")) {
            padding[1] = getExpressionResult(value);
        } else if (atts.equalsIgnoreCase("aPaddingRight")) {
            padding[2] = getExpressionResult(value);
        } else if (atts.equalsIgnoreCase("aPaddingBottom")) {
            padding[3] = getExpressionResult(value);
        }
        return padding;
    }

    /**
     * Margin counterpart of parsePadding, using aMargin names.
     */
    @Override
    public int[] parseMargin(String atts, String value, int[] margin) {
        if (atts.equalsIgnoreCase("aMargin")) {
            for (int j = 0; j < 4; j++) {
                margin[j] = getExpressionResult(value);
            }
        } else if (atts.equalsIgnoreCase("aMarginLeft")) {
            margin[0] = getExpressionResult(value);
        } else if (atts.equalsIgnoreCase("aMarginTop")) {
            margin[1] = getExpressionResult(value);
        } else if (atts.equalsIgnoreCase("aMarginRight")) {
            margin[2] = getExpressionResult(value);
        } else if (atts.equalsIgnoreCase("aMarginBottom")) {
            margin[3] = getExpressionResult(value);
        }
        return margin;
    }

    /**
     * Anchor values are plain names passed to this class's own getIdByName, which creates an id
     * for a name not seen yet, so an anchor may point to a view declared later.
     */
    @Override
    public void parseAlignAnchor(String atts, String value, RelativeLayout.LayoutParams params) {
        int id;
        if (atts.equalsIgnoreCase("alignLeft")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.ALIGN_LEFT, id);
            }
        } else if (atts.equalsIgnoreCase("alignTop")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.ALIGN_TOP, id);
            }
        } else if (atts.equalsIgnoreCase("alignRight")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.ALIGN_RIGHT, id);
            }
        } else if (atts.equalsIgnoreCase("alignBottom")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.ALIGN_BOTTOM, id);
            }
        } else if (atts.equalsIgnoreCase("above")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.ABOVE, id);
            }
        } else if (atts.equalsIgnoreCase("below")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.BELOW, id);
            }
        } else if (atts.equalsIgnoreCase("toRightOf")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.RIGHT_OF, id);
            }
        } else if (atts.equalsIgnoreCase("toLeftOf")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.LEFT_OF, id);
            }
        }
    }

    /**
     * Only the attribute name matters; value is not read.
     */
    @Override
    public void parseAlignParent(String atts, String value, RelativeLayout.LayoutParams params) {
        if (atts.equalsIgnoreCase("alignParentLeft")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (atts.equalsIgnoreCase("alignParentTop")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (atts.equalsIgnoreCase("alignParentRight")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (atts.equalsIgnoreCase("alignParentBottom")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (atts.equalsIgnoreCase("centerInParent")) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (atts.equalsIgnoreCase("centerHorizontal")) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (atts.equalsIgnoreCase("centerVertical")) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
    }

    /**
     * Like the superclass helper but without prefix stripping, matching parseId here. An empty
     * name gives 0, which parseAlignAnchor skips.
     */
    private int getIdByName(String name) {
        int id;
        if (!TextUtils.isEmpty(name)) {
            if (BaseTypeUtils.isMapContainsKey(this.mNameIdMap, name)) {
                id = this.mNameIdMap.get(name).intValue();
            } else {
                id = GenerateViewId.generateViewId();
                this.mNameIdMap.put(name, Integer.valueOf(id));
            }
            return id;
        }
        return 0;
    }

    /**
     * fill and wrap, ignoring case, take the place of match_parent and wrap_content. The longer
     * names are not recognized here and go on to getExpressionResult like any other size.
     */
    @Override
    public int getSize(String value) {
        if (value.equalsIgnoreCase("fill")) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (value.equalsIgnoreCase("wrap")) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return getExpressionResult(value);
    }
}
