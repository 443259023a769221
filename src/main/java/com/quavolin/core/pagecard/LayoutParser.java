/*
 * Builds an Android view tree from layout XML held in a string and turns attribute strings into
 * view settings. inflate(String) opens a pull parser and builds the first element with
 * ViewBuilder.buildView. rInflate then walks the children depth first, building each one, filling
 * its subtree and adding it to a ViewGroup parent. The parse* methods, getSize and
 * getExpressionResult convert attribute values into ids, padding and margin arrays, gravity flags,
 * RelativeLayout rules and pixel sizes. Id names and anchor names share one name-to-id map, so an
 * anchor may name a view that appears later, and parsers for included layouts are stored per
 * include id for view lookups.
 */
package com.quavolin.core.pagecard;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.R;
import com.quavolin.core.rpn.Calc;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.UIsUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LayoutParser {
    protected Context mContext;
    private IncludeCallback mIncludeCallback;
    protected Map<String, Integer> mNameIdMap = new HashMap<>();
    /**
     * Maps an id name to the last view given that name; a later duplicate replaces the earlier
     * entry.
     */
    protected Map<String, View> mNameViewMap = new HashMap<>();
    /**
     * Parsers of included layouts keyed by include id, filled through putParserByIncludeName and
     * read by getViewByName(parent, name, defaultView).
     */
    protected Map<String, LayoutParser> mIncludeMap = new HashMap<>();
    /**
     * Read once at construction; its density converts dp and unitless sizes to pixels, and it is
     * handed to Calc for expressions.
     */
    private final DisplayMetrics mMetrics;
    /**
     * Width holds the shorter screen side and height the longer, so the pair is the same in
     * portrait and landscape: a 1920x1080 report gives width 1080 and height 1920.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Result of the last inflate(String) call, also returned by getRootView.
     */
    private View mRootView;

    /**
     * Supplies the XML text of an included layout by name; see getXmlByIncludeName.
     */
    public interface IncludeCallback {
        String getIncludeLayout(String includeLayoutName);
    }

    /**
     * Both public entry points end here, and the include callback may be null, in which case
     * getXmlByIncludeName yields an empty string. The metrics come from the application's window
     * service rather than from the given context.
     */
    private LayoutParser(Context context, IncludeCallback includeCallback) {
        this.mContext = context;
        this.mIncludeCallback = includeCallback;
        this.mMetrics = new DisplayMetrics();
        ((WindowManager) BloomBaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.mMetrics);
        this.mScreenWidth = Math.min(UIsUtils.getScreenWidth(), UIsUtils.getScreenHeight());
        this.mScreenHeight = Math.max(UIsUtils.getScreenWidth(), UIsUtils.getScreenHeight());
    }

    public LayoutParser(Context context) {
        this(context, null);
    }

    public static LayoutParser from(Context context, IncludeCallback includeCallback) {
        return new LayoutParser(context, includeCallback);
    }

    public static LayoutParser from(Context context) {
        return new LayoutParser(context);
    }

    /**
     * Returns a plain empty View when xml is null or empty, or when parsing or building throws,
     * after printing the stack trace; otherwise it returns the built tree, or root when one is
     * passed. Either result is kept for getRootView.
     */
    public View inflate(String xml, ViewGroup root) {
        if (TextUtils.isEmpty(xml)) {
            return new View(this.mContext);
        }
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            this.mRootView = inflate(parser, root);
        } catch (Exception error) {
            error.printStackTrace();
            this.mRootView = new View(this.mContext);
        }
        return this.mRootView;
    }

    /**
     * Expects a fresh parser at the document start and reads forward to the first element, which
     * becomes the top view.
     */
    private View inflate(XmlPullParser parser, ViewGroup root) throws Exception {
        int event;
        // Skip ahead to the first start tag or the end of the document
        while (true) {
            event = parser.next();
            if (event == XmlPullParser.START_TAG || event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        // Input with no element at all, such as only comments or a prolog, ends here and is turned
        // into an empty View by the public inflate.
        if (event != XmlPullParser.START_TAG) {
            throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
        }
        String name = parser.getName();
        View view = ViewBuilder.buildView(this.mContext, this, name, parser, root, false);
        // Children are built and attached before this returns, so the tree is complete when the
        // caller gets it.
        rInflate(parser, view);
        // With a root given, the root is returned rather than the built top view.
        return root == null ? view : root;
    }

    public View getRootView() {
        return this.mRootView;
    }

    /**
     * Consumes events until the end tag that closes parent's element: depth is the parser depth at
     * parent's start tag, and any END_TAG at that depth or shallower ends the call. Each child
     * start tag is built, its own subtree is read by a recursive call, and only then is it added,
     * so a child is attached with its descendants already in place.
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
                String name = parser.getName();
                View view = ViewBuilder.buildView(this.mContext, this, name, parser, parent, false);
                // Recursion and attaching happen only under a ViewGroup parent; under any other
                // parent the child is built but not added, and its nested tags are consumed by
                // this same loop.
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

    public void parseId(String atts, String value, View view) {
        int id;
        String name = parseIdName(value);
        if (!TextUtils.isEmpty(name)) {
            if (BaseTypeUtils.isMapContainsKey(this.mNameIdMap, name)) {
                id = this.mNameIdMap.get(name).intValue();
            } else {
                id = GenerateViewId.generateViewId();
                this.mNameIdMap.put(name, Integer.valueOf(id));
            }
            view.setId(id);
            this.mNameViewMap.put(name, view);
        }
    }

    /**
     * Fills a caller-owned array in left, top, right, bottom order and returns that same array, so
     * it needs at least four slots. padding sets all four and each side name sets one, matched
     * ignoring case; any other attribute leaves the array unchanged. Example: padding "4dp" at
     * density 2 gives [8, 8, 8, 8].
     */
    public int[] parsePadding(String atts, String value, int[] padding) {
        if (atts.equalsIgnoreCase("padding")) {
            for (int j = 0; j < 4; j++) {
                padding[j] = getExpressionResult(value);
            }
        } else if (atts.equalsIgnoreCase("paddingLeft")) {
            padding[0] = getExpressionResult(value);
        } else if (atts.equalsIgnoreCase("paddingTop")) {
            padding[1] = getExpressionResult(value);
        } else if (atts.equalsIgnoreCase("paddingRight")) {
            padding[2] = getExpressionResult(value);
        } else if (atts.equalsIgnoreCase("paddingBottom")) {
            padding[3] = getExpressionResult(value);
        }
        return padding;
    }

    /**
     * Same scheme as parsePadding for the layout_margin attributes, writing the margin array in
     * left, top, right, bottom order.
     */
    public int[] parseMargin(String atts, String value, int[] margin) {
        if (atts.equalsIgnoreCase("layout_margin")) {
            for (int j = 0; j < 4; j++) {
                margin[j] = getExpressionResult(value);
            }
        } else if (atts.equalsIgnoreCase("layout_marginLeft")) {
            margin[0] = getExpressionResult(value);
        } else if (atts.equalsIgnoreCase("layout_marginTop")) {
            margin[1] = getExpressionResult(value);
        } else if (atts.equalsIgnoreCase("layout_marginRight")) {
            margin[2] = getExpressionResult(value);
        } else if (atts.equalsIgnoreCase("layout_marginBottom")) {
            margin[3] = getExpressionResult(value);
        }
        return margin;
    }

    public void parseBackground(String atts, String value, View view) {
        ViewResLoader.setBackground(view, atts, value);
    }

    /**
     * The value is matched ignoring case; any other value leaves the current visibility as it is.
     */
    public void parseVisibility(String atts, String value, View view) {
        if (value.equalsIgnoreCase("visible")) {
            view.setVisibility(View.VISIBLE);
        } else if (value.equalsIgnoreCase("invisible")) {
            view.setVisibility(View.INVISIBLE);
        } else if (value.equalsIgnoreCase("gone")) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Splits on | and ORs the flag of each known token, skipping unknown tokens. An empty value,
     * or one with no known token, gives -1 as the no-gravity result. Example:
     * "left|center_vertical" gives Gravity.LEFT | Gravity.CENTER_VERTICAL.
     */
    public int parseGravity(String value) {
        int flag;
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        String[] gravityArray = value.split("\\|");
        if (gravityArray != null && gravityArray.length != 0) {
            int gravity = -1;
            for (String item : gravityArray) {
                if (item.equalsIgnoreCase("left")) {
                    flag = Gravity.LEFT;
                } else if (item.equalsIgnoreCase("top")) {
                    flag = Gravity.TOP;
                } else if (item.equalsIgnoreCase("right")) {
                    flag = Gravity.RIGHT;
                } else if (item.equalsIgnoreCase("bottom")) {
                    flag = Gravity.BOTTOM;
                } else if (item.equalsIgnoreCase("center")) {
                    flag = Gravity.CENTER;
                } else if (item.equalsIgnoreCase("center_vertical")) {
                    flag = Gravity.CENTER_VERTICAL;
                } else if (item.equalsIgnoreCase("center_horizontal")) {
                    flag = Gravity.CENTER_HORIZONTAL;
                } else if (item.equalsIgnoreCase("fill")) {
                    flag = Gravity.FILL;
                } else if (item.equalsIgnoreCase("fill_vertical")) {
                    flag = Gravity.FILL_VERTICAL;
                } else if (item.equalsIgnoreCase("fill_horizontal")) {
                    flag = Gravity.FILL_HORIZONTAL;
                } else if (item.equalsIgnoreCase("clip_vertical")) {
                    flag = Gravity.CLIP_VERTICAL;
                } else if (item.equalsIgnoreCase("clip_horizontal")) {
                    flag = Gravity.CLIP_HORIZONTAL;
                } else if (item.equalsIgnoreCase("start")) {
                    flag = Gravity.START;
                } else {
                    flag = item.equalsIgnoreCase("end") ? Gravity.END : -1;
                }
                // -1 marks both an unknown token and a gravity not yet set, so the first known
                // flag replaces -1 instead of being ORed into it, which would set every bit.
                if (flag != -1) {
                    if (gravity == -1) {
                        gravity = flag;
                    } else {
                        gravity |= flag;
                    }
                }
            }
            return gravity;
        }
        return -1;
    }

    /**
     * Turns a relative-position attribute into a RelativeLayout rule anchored to the view named by
     * value. getIdByName creates the id if the name is new, so the anchor may be declared after
     * this view, and the anchor's own parseId call then reuses that id. Ids of 0 or less and
     * unknown attribute names add no rule.
     */
    public void parseAlignAnchor(String atts, String value, RelativeLayout.LayoutParams params) {
        int id;
        if (atts.equalsIgnoreCase("layout_alignLeft")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.ALIGN_LEFT, id);
            }
        } else if (atts.equalsIgnoreCase("layout_alignTop")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.ALIGN_TOP, id);
            }
        } else if (atts.equalsIgnoreCase("layout_alignRight")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.ALIGN_RIGHT, id);
            }
        } else if (atts.equalsIgnoreCase("layout_alignBottom")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.ALIGN_BOTTOM, id);
            }
        } else if (atts.equalsIgnoreCase("layout_above")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.ABOVE, id);
            }
        } else if (atts.equalsIgnoreCase("layout_below")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.BELOW, id);
            }
        } else if (atts.equalsIgnoreCase("layout_toRightOf")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.RIGHT_OF, id);
            }
        } else if (atts.equalsIgnoreCase("layout_toLeftOf")) {
            id = getIdByName(value);
            if (id > 0) {
                params.addRule(RelativeLayout.LEFT_OF, id);
            }
        }
    }

    /**
     * Only the attribute name is checked; value is not read, so the attribute's presence adds the
     * rule.
     */
    public void parseAlignParent(String atts, String value, RelativeLayout.LayoutParams params) {
        if (atts.equalsIgnoreCase("layout_alignParentLeft")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (atts.equalsIgnoreCase("layout_alignParentTop")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (atts.equalsIgnoreCase("layout_alignParentRight")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (atts.equalsIgnoreCase("layout_alignParentBottom")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (atts.equalsIgnoreCase("layout_centerInParent")) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (atts.equalsIgnoreCase("layout_centerHorizontal")) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (atts.equalsIgnoreCase("layout_centerVertical")) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
    }

    public String parseIdName(String value) {
        if (!TextUtils.isEmpty(value)) {
            String normalized = value.replace("@+id/", "@id/");
            String[] parts = normalized.split("@id/");
            if (parts != null && parts.length == 2) {
                value = parts[1];
            } else {
                value = normalized;
            }
        }
        return value;
    }

    /**
     * An empty or null name and a missing callback both give an empty string; otherwise the
     * callback's result is passed through unchanged.
     */
    public String getXmlByIncludeName(String includeLayoutName) {
        String empty = "";
        if (TextUtils.isEmpty(includeLayoutName)) {
            return empty;
        }
        if (this.mIncludeCallback != null) {
            return this.mIncludeCallback.getIncludeLayout(includeLayoutName);
        }
        return empty;
    }

    /**
     * Empty ids and null parsers are ignored; a repeated id replaces the earlier parser.
     */
    public void putParserByIncludeName(String includeId, LayoutParser parser) {
        if (!TextUtils.isEmpty(includeId) && parser != null) {
            this.mIncludeMap.put(includeId, parser);
        }
    }

    /**
     * Falls back to a new parser with empty maps, whose lookups return the default view.
     */
    private LayoutParser getLayoutParseByIncludeName(String includeId) {
        if (BaseTypeUtils.isMapContainsKey(this.mIncludeMap, includeId)) {
            return this.mIncludeMap.get(includeId);
        }
        return new LayoutParser(this.mContext);
    }

    /**
     * The cast is unchecked, so the caller's expected type must match the registered view or a
     * ClassCastException follows at the call site. For an unknown name the fallback is returned
     * with tag pagecard_view_default set to true, marking it as not taken from the layout.
     */
    public <T extends View> T getViewByName(String name, T defaultView) {
        if (BaseTypeUtils.isMapContainsKey(this.mNameViewMap, name)) {
            return (T) this.mNameViewMap.get(name);
        }
        if (defaultView != null) {
            defaultView.setTag(R.id.pagecard_view_default, Boolean.valueOf(true));
        }
        return defaultView;
    }

    /**
     * An empty parent searches this parser. Otherwise the lookup goes to the parser registered for
     * that include id, or to an empty parser when none is registered, which returns the tagged
     * default view.
     */
    public <T extends View> T getViewByName(String parent, String name, T defaultView) {
        if (TextUtils.isEmpty(parent)) {
            return getViewByName(name, defaultView);
        }
        LayoutParser includeParser = getLayoutParseByIncludeName(parent);
        if (includeParser != null) {
            return includeParser.getViewByName(name, defaultView);
        }
        if (defaultView != null) {
            defaultView.setTag(R.id.pagecard_view_default, Boolean.valueOf(true));
        }
        return defaultView;
    }

    /**
     * Same lookup-or-create as parseId but without touching a view: returns 0 for an empty name,
     * otherwise the mapped id, creating and storing one when the name is new.
     */
    private int getIdByName(String name) {
        int id;
        String idName = parseIdName(name);
        if (!TextUtils.isEmpty(idName)) {
            if (BaseTypeUtils.isMapContainsKey(this.mNameIdMap, idName)) {
                id = this.mNameIdMap.get(idName).intValue();
            } else {
                id = GenerateViewId.generateViewId();
                this.mNameIdMap.put(idName, Integer.valueOf(id));
            }
            return id;
        }
        return 0;
    }

    /**
     * match_parent and fill_parent map to MATCH_PARENT and wrap_content to WRAP_CONTENT, ignoring
     * case; every other value is a size for getExpressionResult.
     */
    public int getSize(String value) {
        if (value.equalsIgnoreCase("match_parent") || value.equalsIgnoreCase("fill_parent")) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (value.equalsIgnoreCase("wrap_content")) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return getExpressionResult(value);
    }

    public int getExpressionResult(String value) {
        if (value.startsWith("@dimen/")) {
            int dimenSize = ViewResLoader.getSizeByDimenName(value);
            // An unresolved dimen yields -2, which equals WRAP_CONTENT when the result is used as
            // a size.
            if (dimenSize == -1) {
                return -2;
            }
            return dimenSize;
        }
        // Both units are stripped, so "12dip" and "12dp" each parse as 12. A value that still
        // fails to parse falls through to the later steps instead of returning.
        if (value.contains("dp") || value.contains("dip")) {
            String number = value.replace("dp", "").replace("dip", "");
            try {
                float dp = Float.parseFloat(number);
                return (int) (dp * (this.mMetrics != null ? this.mMetrics.density : 2.0f));
            } catch (NumberFormatException ignored) {
            }
        }
        // Only whole pixel counts parse here: "10px" gives 10, while "10.5px" falls through to the
        // expression step.
        if (value.contains("px")) {
            String number = value.replace("px", "");
            try {
                return Integer.parseInt(number);
            } catch (NumberFormatException ignored) {
            }
        }
        // A bare number is treated as dp: "8" at density 3 gives 24.
        try {
            float dp = Float.parseFloat(value);
            return (int) (dp * (this.mMetrics != null ? this.mMetrics.density : 2.0f));
        } catch (NumberFormatException e) {
            // Not a plain number: evaluate it as an expression
            return new Calc(value, this.mMetrics, this.mScreenWidth, this.mScreenHeight).evaluate();
        }
    }

    public IncludeCallback getIncludeCallBack() {
        return this.mIncludeCallback;
    }
}
