/*
 * Turns layout attributes into a TextView, or a TouchTextView when the touchable flag is "1".
 * parseAtts lets the base class see each attribute first, then applies most text settings to the
 * view at once. Shadow values and the four compound drawables are only stored, because each group
 * must be set in a single call. createView requires a parent and a successful base step, then
 * applies gravity, the stored shadow and the drawables. Subclasses may swap mTextView after
 * construction, and fetchView returns whatever it holds.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.R;
import com.quavolin.core.pagecard.BaseViewParser;
import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.pagecard.ViewResLoader;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.view.TouchTextView;

import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;

public class TextViewParser extends BaseViewParser {

    public static final String INPUT_TYPE = "inputType";
    public static final String SHADOW_COLOR = "shadowColor";
    public static final String SHADOW_DX = "shadowDx";
    public static final String SHADOW_DY = "shadowDy";
    public static final String SHADOW_RADIUS = "shadowRadius";
    public static final String DRAWABLE_LEFT = "drawableLeft";
    public static final String DRAWABLE_RIGHT = "drawableRight";
    public static final String DRAWABLE_TOP = "drawableTop";
    public static final String DRAWABLE_BOTTOM = "drawableBottom";
    public static final String DRAWABLE_PADDING = "drawablePadding";
    public static final String HINT = "hint";
    public static final String HINT_COLOR = "textColorHint";
    public static final String CURSOR_VISIBLE = "cursorVisible";
    public static final String MAX_WIDTH = "maxWidth";
    public static final String MAX_HEIGHT = "maxHeight";
    public static final String MIN_LINES = "minLines";
    public static final String MAX_LINES = "maxLines";
    public static final String LINES = "lines";
    public static final String LINE = "line";
    public static final String SINGLE_LINE = "singleLine";
    public static final String SINGLE_LINE_NEW = "aSingleLine";
    public static final String TEXT_COLOR = "textColor";
    public static final String TEXT_COLOR_NEW = "color";
    public static final String TEXT_STYLE = "textStyle";
    public static final String TEXT_SIZE = "textSize";
    public static final String TEXT_SIZE_NEW = "size";
    public static final String ELLIPSIZE = "ellipsize";
    public static final String ELLIPSIZE_NEW = "aEllipsize";
    public static final String SHADOW_COLOR_NEW = "shadow";
    public static final String TEXT = "text";
    public static final String NUMERIC = "numeric";
    public static final String TEXT_CURSOR_DRAWABLE = "textCursorDrawable";
    /**
     * A value of -1 marks that no shadow color was given; the shadow floats start at 0.
     */
    private int mShadowColor = -1;
    private float mShadowDx, mShadowDy, mShadowRadius;

    /**
     * Filled from the drawable attributes and applied together in createView. A side that is not
     * given stays null.
     */
    private Drawable mDrawableLeft, mDrawableRight, mDrawableTop, mDrawableBottom;
    /**
     * Protected so a subclass can replace the view after this constructor runs, as the superscript
     * parser does.
     */
    protected TextView mTextView;

    public TextViewParser(Context context, LayoutParser layoutParser) {
        // Passes a null flag, which TextUtils.equals treats as not "1", so a plain TextView is
        // made.
        this(context, layoutParser, null);
    }

    public TextViewParser(Context context, LayoutParser layoutParser, String touchable) {
        super(context, layoutParser);
        if(TextUtils.equals(touchable, "1")){
            mTextView = new TouchTextView(mContext);
        } else {
            mTextView = new TextView(context);
        }
    }

    @Override
    public boolean createView(XmlPullParser parser, View parent) {
        if(parent == null) {
            return false;
        }
        if (!super.createView(parser, parent)) {
            return false;
        }
        // mGravity comes from the base class, and -1 means none was given.
        if(mGravity != -1) {
            mTextView.setGravity(mGravity);
        }
        // Any positive radius or offset, or a color above -1, is enough to trigger the layer, and
        // the missing parts keep their defaults. For example, shadowDx="2" alone calls
        // setShadowLayer(0, 2, 0, -1).
        if(mShadowRadius > 0 || mShadowDx > 0 || mShadowDy > 0 || mShadowColor > -1) {
            mTextView.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
        }
        if(mDrawableLeft != null || mDrawableTop != null
                || mDrawableRight != null || mDrawableBottom != null) {
            // All four sides are set in one call with intrinsic bounds, which is why they are
            // gathered first. Sides that were not given pass null and show nothing.
            mTextView.setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
        }
        return true;
    }

    @Override
    public void parseAtts(String name, String value) {
        // The base class handles shared attributes first. Every name below is compared
        // case-insensitively except "line".
        super.parseAtts(name, value);
        if(name.equalsIgnoreCase(TEXT)) {
            mTextView.setText(ViewResLoader.getTextByStringName(value));
        } else if(name.equalsIgnoreCase(TEXT_SIZE) || name.equalsIgnoreCase(TEXT_SIZE_NEW)) {
            // For example, "14dp" is stripped to "14" and set as 14 dp. An "@dimen/" name uses
            // that resource's pixel size. A bare "14" is also read as dp.
            if(value.contains("dp")) {
                String newSize = value.replace("dp", "");
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseTypeUtils.stof(newSize));
            } else if(value.startsWith("@dimen/")) {
                int size = ViewResLoader.getSizeByDimenName(value);
                // A result of -1 leaves the current text size unchanged.
                if(size != -1) {
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            } else {
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseTypeUtils.stof(value));
            }
        } else if(name.equalsIgnoreCase(TEXT_COLOR) || name.equalsIgnoreCase(TEXT_COLOR_NEW)) {
            // The attribute name is passed along with the value, as for the hint color, so one
            // loader call serves both.
            ViewResLoader.setTextColor(mTextView, name, value);
        } else if(name.equalsIgnoreCase(LINES)) {
            // BaseTypeUtils.stoi gets 1 as its fallback here, as it does for minLines and
            // maxLines.
            mTextView.setLines(BaseTypeUtils.stoi(value, 1));
        } else if(name.equalsIgnoreCase(SINGLE_LINE) || name.equalsIgnoreCase(SINGLE_LINE_NEW)) {
            // The value is never read, so any singleLine attribute turns single line on, even
            // "false".
            mTextView.setSingleLine(true);
        } else if(name.equalsIgnoreCase(MIN_LINES)) {
            mTextView.setMinLines(BaseTypeUtils.stoi(value, 1));
        } else if(name.equalsIgnoreCase(MAX_LINES)) {
            mTextView.setMaxLines(BaseTypeUtils.stoi(value, 1));
        } else if(name.equalsIgnoreCase("minWidth")) {
            // Widths and heights are evaluated by the layout parser, so unit strings can be used
            // as well as plain numbers.
            mTextView.setMinWidth(mLayoutParser.getExpressionResult(value));
        } else if(name.equalsIgnoreCase("minHeight")) {
            mTextView.setMinHeight(mLayoutParser.getExpressionResult(value));
        } else if(name.equalsIgnoreCase(MAX_WIDTH)) {
            mTextView.setMaxWidth(mLayoutParser.getExpressionResult(value));
        } else if(name.equalsIgnoreCase(MAX_HEIGHT)) {
            mTextView.setMaxHeight(mLayoutParser.getExpressionResult(value));
        } else if(name.equalsIgnoreCase(ELLIPSIZE) || name.equalsIgnoreCase(ELLIPSIZE_NEW)) {
            // Values are matched case-sensitively, and anything else leaves the ellipsize mode
            // unchanged.
            if (value.equals("start")) {
                mTextView.setEllipsize(TextUtils.TruncateAt.START);
            } else if (value.equals("middle")) {
                mTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else if (value.equals("end")) {
                mTextView.setEllipsize(TextUtils.TruncateAt.END);
            } else if (value.equals("marquee")) {
                mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
        } else if(name.equalsIgnoreCase(SHADOW_COLOR) || name.equalsIgnoreCase(SHADOW_COLOR_NEW)) {
            // Shadow attributes are only stored here; createView builds the layer from them.
            mShadowColor = ViewResLoader.getColor(value);
        } else if(name.equalsIgnoreCase(SHADOW_DX)) {
            mShadowDx = BaseTypeUtils.stof(value);
        } else if(name.equalsIgnoreCase(SHADOW_DY)) {
            mShadowDy = BaseTypeUtils.stof(value);
        } else if(name.equalsIgnoreCase(SHADOW_RADIUS)) {
            mShadowRadius = BaseTypeUtils.stof(value);
        } else if(name.equalsIgnoreCase(DRAWABLE_LEFT)) {
            // If ViewResLoader returns null, that side simply stays empty when the drawables are
            // applied.
            mDrawableLeft = ViewResLoader.getDrawable(value);
        } else if(name.equalsIgnoreCase(DRAWABLE_TOP)) {
            mDrawableTop = ViewResLoader.getDrawable(value);
        } else if(name.equalsIgnoreCase(DRAWABLE_RIGHT)) {
            mDrawableRight = ViewResLoader.getDrawable(value);
        } else if(name.equalsIgnoreCase(DRAWABLE_BOTTOM)) {
            mDrawableBottom = ViewResLoader.getDrawable(value);
        } else if(name.equalsIgnoreCase(DRAWABLE_PADDING)) {
            // setCompoundDrawablePadding takes pixels, so the evaluated expression is used as a
            // pixel count.
            mTextView.setCompoundDrawablePadding(mLayoutParser.getExpressionResult(value));
        } else if(name.equalsIgnoreCase(HINT)) {
            mTextView.setHint(ViewResLoader.getTextByStringName(value));
        } else if(name.equalsIgnoreCase(HINT_COLOR)) {
            ViewResLoader.setTextColor(mTextView, name, value);
        } else if(name.equalsIgnoreCase(CURSOR_VISIBLE)) {
            // Only the exact lowercase "true" shows the cursor; any other value hides it.
            mTextView.setCursorVisible(TextUtils.equals(value, "true"));
        } else if(name.equalsIgnoreCase(NUMERIC)) {
            if(value.equals("integer")) {
                // setRawInputType changes the input type without replacing the key listener.
                // Values other than these three are ignored.
                mTextView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            } else if(value.equals("signed")) {
                mTextView.setRawInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if(value.equals("decimal")) {
                mTextView.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        } else if(name.equalsIgnoreCase(INPUT_TYPE)) {
            if(value.equals("none")) {
                // Each known value maps to an InputType class, usually combined with a variation
                // flag. For example, "textPassword" becomes TYPE_CLASS_TEXT |
                // TYPE_TEXT_VARIATION_PASSWORD. Unknown values change nothing.
                mTextView.setInputType(InputType.TYPE_NULL);
            } else if(value.equals("textPassword")) {
                mTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if(value.equals("textEmailAddress")) {
                mTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if(value.equals("textEmailSubject")) {
                mTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);
            } else if(value.equals("textUri")) {
                mTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            } else if(value.equals("textPhonetic")) {
                mTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
            } else if(value.equals("numberPassword")) {
                mTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            } else if(value.equals("text")) {
                mTextView.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if(value.equals("phone")) {
                mTextView.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if(value.equals("date")) {
                mTextView.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
            } else if(value.equals("datetime")) {
                mTextView.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_NORMAL);
            }
        } else if(name.equalsIgnoreCase("style") && value.startsWith("@style/") && BloomBaseApplication.sStyleCls != null) {
            try {
                value = value.replace("@style/", "");
                // Reflection looks up the field on sStyleCls named by the rest of the value, and
                // its int is used as the style resource id. For example, "@style/Title" reads the
                // field Title.
                Field field = BloomBaseApplication.sStyleCls.getDeclaredField(value);
                int resouceId = field.getInt(value);
                mTextView.setTextAppearance(mContext, resouceId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (name.equalsIgnoreCase(TEXT_STYLE)) {
            if(TextUtils.equals(value, "bold")) {
                // Bold is faked on the paint rather than set through a bold typeface.
                mTextView.getPaint().setFakeBoldText(true);
            } else if(TextUtils.equals(value, "italic")) {
                mTextView.setTypeface(Typeface.MONOSPACE,  Typeface.ITALIC);
            }
        }  else if(name.equals(LINE)) {
            // Stored as a view tag under R.id.view_line, with -1 passed as the stoi fallback.
            mTextView.setTag(R.id.view_line, BaseTypeUtils.stoi(value, -1));
        }
    }

    @Override
    public View fetchView() {
        // Returns the view held at this moment, which may be a subclass's replacement.
        return mTextView;
    }

}
