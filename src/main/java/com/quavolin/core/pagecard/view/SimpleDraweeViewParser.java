/*
 * Builds a SimpleDraweeView from layout attributes. Scale type and maximum sizes go straight onto
 * the view during parseAtts. The style, corner radius and placeholder flag are only kept in
 * fields. Once the base createView succeeds, createView packs them into an
 * ImageDownloader.CustomConfig and stores it as a view tag under R.id.custom_image. Creation fails
 * without a parent, and fetchView returns the single view built in the constructor.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quavolin.core.R;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.pagecard.BaseViewParser;
import com.quavolin.core.pagecard.LayoutParser;
import com.facebook.drawee.view.SimpleDraweeView;

import org.xmlpull.v1.XmlPullParser;

public class SimpleDraweeViewParser extends BaseViewParser {

    public static final String SCALE_TYPE = "scaleType";
    public static final String MAX_WIDTH = "maxWidth";
    public static final String MAX_HEIGHT = "maxHeight";
    public static final String STYLE = "style";
    public static final String STYLE_NEW = "imageStyle";
    public static final String CORNER_RADIUS = "cornerRadius";
    public static final String PLACEHOLD_KEEP_INTACT = "placeholdKeep";
    /**
     * Set only by the placeholdKeep attribute, and true just for the value "1".
     */
    private boolean mPlaceHolderKeepIntact = false;
    /**
     * While this stays null, createView stores no config tag at all.
     */
    private ImageDownloader.BitmapStyle mStyle;
    private int mCornerRadius;
    protected SimpleDraweeView mImageView;

    public SimpleDraweeViewParser(Context context, LayoutParser layoutParser) {
        super(context, layoutParser);
        mImageView = new SimpleDraweeView(context);

    }

    @Override
    public boolean createView(XmlPullParser parser, View parent) {
        if(parent == null) {
            return false;
        }
        // mStyle is read after this returns, so only style values parsed by then reach the tag.
        if (!super.createView(parser, parent)) {
            return false;
        }
        // The radius and the placeholder flag reach the view only together with a style. A
        // cornerRadius given alone is dropped.
        if(mStyle != null) {
            mImageView.setTag(R.id.custom_image, new ImageDownloader.CustomConfig(mStyle, mCornerRadius, mPlaceHolderKeepIntact));
        }
        return true;
    }

    @Override
    public void parseAtts(String name, String value) {
        super.parseAtts(name, value);
        if(name.equalsIgnoreCase(SCALE_TYPE)) {
            // Values are matched case-insensitively, and an unknown value leaves the current scale
            // type in place.
            if(value.equalsIgnoreCase("matrix")) {
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            } else if(value.equalsIgnoreCase("fitXY")) {
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if(value.equalsIgnoreCase("fitStart")) {
                mImageView.setScaleType(ImageView.ScaleType.FIT_START);
            } else if(value.equalsIgnoreCase("fitCenter")) {
                mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if(value.equalsIgnoreCase("fitEnd")) {
                mImageView.setScaleType(ImageView.ScaleType.FIT_END);
            } else if(value.equalsIgnoreCase("center")) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER);
            } else if(value.equalsIgnoreCase("centerCrop")) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if(value.equalsIgnoreCase("centerInside")) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        } else if(name.equalsIgnoreCase(MAX_WIDTH)) {
            // The value goes through the layout parser's expression evaluator, so it may carry a
            // unit such as "36dp", as the superscript parser passes.
            mImageView.setMaxWidth(mLayoutParser.getExpressionResult(value));
        } else if(name.equalsIgnoreCase(MAX_HEIGHT)) {
            mImageView.setMaxHeight(mLayoutParser.getExpressionResult(value));
        } else if(name.equalsIgnoreCase(STYLE) || name.equalsIgnoreCase(STYLE_NEW)) {
            // Both "style" and "imageStyle" land here. Any value other than "round" or "corner"
            // keeps the previous style.
            if(value.equalsIgnoreCase("round")) {
                mStyle = ImageDownloader.BitmapStyle.ROUND;
            } else if(value.equalsIgnoreCase("corner")) {
                mStyle = ImageDownloader.BitmapStyle.CORNER;
            }
        } else if(name.equalsIgnoreCase(CORNER_RADIUS)) {
            mCornerRadius = mLayoutParser.getExpressionResult(value);
        }  else if(name.equalsIgnoreCase(PLACEHOLD_KEEP_INTACT)) {
            // Any value other than exactly "1" sets the flag back to false.
            mPlaceHolderKeepIntact = TextUtils.equals(value, "1");
        }
    }

    @Override
    public View fetchView() {
        return mImageView;
    }

}
