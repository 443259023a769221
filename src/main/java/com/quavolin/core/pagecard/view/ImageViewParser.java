/*
 * Parses an image element into one ImageView and maps the scale type and maximum size attributes
 * straight onto the view. Style, corner radius and placeholder attributes are only stored while
 * parsing. createView then bundles them into an ImageDownloader.CustomConfig tag on the view,
 * where image loading can read them. An image element must have a parent, otherwise createView
 * fails.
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

import org.xmlpull.v1.XmlPullParser;

public class ImageViewParser extends BaseViewParser {

    protected ImageView mImageView;

    public static final String SCALE_TYPE = "scaleType";
    public static final String MAX_WIDTH = "maxWidth";
    public static final String MAX_HEIGHT = "maxHeight";
    public static final String STYLE = "style";
    public static final String STYLE_NEW = "imageStyle";
    public static final String CORNER_RADIUS = "cornerRadius";
    public static final String PLACEHOLD_KEEP_INTACT = "placeholdKeep";


    public ImageViewParser(Context context, LayoutParser layoutParser) {
        super(context, layoutParser);
        mImageView = new ImageView(mContext);
    }

    /**
     * Stays null until a style attribute names round or corner; while it is null no config tag is
     * set, and the stored radius and placeholder values go unused.
     */
    private ImageDownloader.BitmapStyle mStyle;

    private int mCornerRadius;

    private boolean mPlaceHolderKeepIntact = false;

    @Override
    public boolean createView(XmlPullParser parser, View parent) {
        // With no parent, the base createView is never called and the element is rejected, so an
        // image cannot be a layout's root.
        if (parent == null || !super.createView(parser, parent)) {
            return false;
        }

        // 设置了图片样式时，把圆角等配置挂到view的tag上供图片下载使用
        if (mStyle != null) {
            // A keyed tag under R.id.custom_image leaves the view's plain tag free. For example,
            // imageStyle="corner" with placeholdKeep="1" stores CORNER, the evaluated cornerRadius
            // and true.
            mImageView.setTag(R.id.custom_image, new ImageDownloader.CustomConfig(mStyle, mCornerRadius, mPlaceHolderKeepIntact));
        }

        return true;
    }


    @Override
    public void parseAtts(String firstKey, String firstValue) {
        // TODO::
        // 对于该类型中特殊类型的属性解析需要写在此处

        super.parseAtts(firstKey, firstValue);
        // Scale-type names match case-insensitively; an unknown name leaves the view's current
        // scale type unchanged.
        if (firstKey.equalsIgnoreCase(SCALE_TYPE)) {
            if (firstValue.equalsIgnoreCase("matrix")) {
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            } else if (firstValue.equalsIgnoreCase("fitXY")) {
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (firstValue.equalsIgnoreCase("fitStart")) {
                mImageView.setScaleType(ImageView.ScaleType.FIT_START);
            } else if (firstValue.equalsIgnoreCase("fitCenter")) {
                mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (firstValue.equalsIgnoreCase("fitEnd")) {
                mImageView.setScaleType(ImageView.ScaleType.FIT_END);
            } else if (firstValue.equalsIgnoreCase("center")) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER);
            } else if (firstValue.equalsIgnoreCase("centerCrop")) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (firstValue.equalsIgnoreCase("centerInside")) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        } else if (firstKey.equalsIgnoreCase(MAX_WIDTH)) {
            // Sizes go through the layout parser's expression evaluation rather than being read as
            // plain numbers.
            int maxWidth = mLayoutParser.getExpressionResult(firstValue);
            mImageView.setMaxWidth(maxWidth);

        } else if (firstKey.equalsIgnoreCase(MAX_HEIGHT)) {
            int maxHeight = mLayoutParser.getExpressionResult(firstValue);
            mImageView.setMaxHeight(maxHeight);
        } else if (firstKey.equalsIgnoreCase(STYLE) || firstKey.equalsIgnoreCase(STYLE_NEW)) {
            if (firstValue.equalsIgnoreCase("round")) {
                mStyle = ImageDownloader.BitmapStyle.ROUND;
            } else if (firstValue.equalsIgnoreCase("corner")) {
                mStyle = ImageDownloader.BitmapStyle.CORNER;
            }
        } else if (firstKey.equalsIgnoreCase(CORNER_RADIUS)) {
            int radius = mLayoutParser.getExpressionResult(firstValue);
            mCornerRadius = radius;
        } else if (firstKey.equalsIgnoreCase(PLACEHOLD_KEEP_INTACT)) {
            // Only the exact value 1 enables it; any other value, including true, turns it off
            // again.
            mPlaceHolderKeepIntact = TextUtils.equals(firstValue, "1");
        }
    }

    @Override
    public View fetchView() {
        return mImageView;
    }

}
