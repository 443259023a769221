/*
 * Measures a filter panel by counting its rows instead of measuring them. After the normal
 * RelativeLayout pass, it keeps the measured width but replaces the height with 44dp per row plus
 * the vertical padding of the filter_layout child. It requires a descendant filter_layout that
 * contains a LinearLayout filter_body, and the height it sets ignores the parent's height
 * constraint.
 */
package com.mm.appmodule.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.R;

public class PinnedFilterContainer extends RelativeLayout {
    private final static String TAG = "PinnedFilterContainer";

    public PinnedFilterContainer(Context context) {
        super(context);
    }

    public PinnedFilterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedFilterContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View filterLayout = findViewById(R.id.filter_layout);
        LinearLayout body = filterLayout.findViewById(R.id.filter_body);
        int bodyChildCount = body.getChildCount();
        Log.d(TAG,"body child="+bodyChildCount);
        int contentWidth = getMeasuredWidth();
        int contentHeight = 0;
        // Each LinearLayout child of the body is a row group that adds 44dp per child it holds,
        // and any other child counts as one 44dp title; a title plus a group of three gives 4 *
        // 44dp, while an empty group adds nothing.
        if (bodyChildCount > 0) {
            //calculate children
            for(int i  = 0;i < bodyChildCount; i++){
                View child = body.getChildAt(i);
                if(child instanceof LinearLayout){
                    int rowChildCount = ((LinearLayout) child).getChildCount();
                    if(rowChildCount > 0) {
                        for (int ii = 0; ii < rowChildCount; ii++) {
                            int height = UIsUtils.dipToPx(44);
                            contentHeight += height;
                            Log.d(TAG,"row height="+height);
                        }
                    }
                }else{
                    int height = UIsUtils.dipToPx(44);
                    contentHeight += height;
                    Log.d(TAG,"title height="+height);
                }
            }
        }
        // The padding of filter_layout is added last, so an empty body measures as just that
        // padding.
        int contentPadding = filterLayout.getPaddingBottom() + filterLayout.getPaddingTop();
        contentHeight += contentPadding;
        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d(TAG,"onLayout:"+l+"-"+t+"-"+r+"-"+b);
    }
}
