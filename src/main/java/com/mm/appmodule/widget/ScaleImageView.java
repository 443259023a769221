/*
 * Measures an ImageView so its box keeps a fixed width-to-height ratio read from the ScaleView
 * attributes. The constructor reads scale_width, scale_height and base_on. onMeasure takes each
 * dimension from the helper measure. If both ratio values are nonzero, it keeps the base dimension
 * and derives the other from the ratio. If either is zero, it uses the two measured sizes as they
 * are.
 */
package com.mm.appmodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mm.appmodule.R;

/**
 * 按比例伸缩的ImageView
 *
 */
public class ScaleImageView extends ImageView {

    /**
     * 伸缩基准
     */
    private final int BASE_ON_WIDTH = 0, BASE_ON_HEIGHT = 1,
            DEFAULT_BASE_ON = BASE_ON_WIDTH;

    /**
     * 伸缩基准值
     */
    private int scaleBaseOn, scaleWidth, scaleHeight;

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray defStyles = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ScaleView, defStyle, 0);
        // A zero here or in scale_height, which is the default, turns off ratio sizing in
        // onMeasure.
        scaleWidth = defStyles.getInt(R.styleable.ScaleView_scale_width, 0);
        scaleHeight = defStyles.getInt(R.styleable.ScaleView_scale_height, 0);
        // Any value other than 1 falls through to width-based scaling in onMeasure.
        scaleBaseOn = defStyles.getInt(R.styleable.ScaleView_base_on,
                DEFAULT_BASE_ON);
        defStyles.recycle();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 父容器传入模式和大小
        // 视图的最终显示大小由widthMeasureSpec＋heightMeasureSpec决定
        int measuredWidth = measure(widthMeasureSpec, true);
        int measuredHeight = measure(heightMeasureSpec, false);
        // The math is integer and truncates. For example, with a 16:9 ratio based on width and a
        // measured width of 1000, the height becomes 9*1000/16 = 562. The derived dimension is set
        // without consulting its own measure spec.
        if (scaleWidth != 0 && scaleHeight != 0) {
            if (scaleBaseOn == BASE_ON_HEIGHT) {
                // 以高度基准进行伸缩
                setMeasuredDimension(scaleWidth * measuredHeight / scaleHeight, measuredHeight);
            } else {
                // 以宽度基准进行伸缩
                setMeasuredDimension(measuredWidth, scaleHeight * measuredWidth / scaleWidth);
            }
        } else {
            // This gives the same values as measuredWidth and measuredHeight above.
            setMeasuredDimension(measure(widthMeasureSpec, true),
                    measure(heightMeasureSpec, false));
        }
    }

    private int measure(int measureSpec, boolean isWidth) {
        int result;
        // 获取边界模式和大小
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // 设置宽度为最小尺寸:padding*+SuggestedMinimumWidth
        int padding = isWidth ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();
        // Padding plus the suggested minimum is the fallback size, and it is what UNSPECIFIED
        // returns.
        result = padding
                + (isWidth ? getSuggestedMinimumWidth()
                : getSuggestedMinimumHeight());// 默认内部宽度
        switch (mode) {
            case MeasureSpec.EXACTLY:// 确切的大小
                result = size;
                break;
            case MeasureSpec.AT_MOST:// 小于指定大小
                // Width takes the larger of the minimum and the offered size, so it fills the
                // space. Height takes the smaller. For example, with a minimum of 40 and a size of
                // 300, the width is 300 and the height is 40.
                result = isWidth ? Math.max(result, size) : Math.min(result,
                        size);
                break;
            case MeasureSpec.UNSPECIFIED:// 其他
                break;
        }
        return result;
    }
}
