/*
 * Static helpers that fill the title, subtitle and corner-label TextViews of an episode item and
 * show or hide them according to their text. getViewVisible treats label text as absent when it is
 * empty or the literal "null", sets the view's visibility and text, and returns whether it is
 * shown. That result drives the background colour in setLable and setRightView and the container
 * visibility in setBottomLable. Colour strings go through getIntColor, which returns ERROR_COLOR
 * when they can't be parsed, so callers fall back to fixed colour resources.
 */
package com.quavolin.android.client.component.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavolin.android.client.component.R;

public class EpisodeTitleUtils {

    /**
     * Returned by getIntColor for an empty or unparseable colour string; callers compare against
     * it to pick a fallback resource.
     */
    public static final int ERROR_COLOR=-100;

    public static void setTitle( String titleStr,
                          View titleLayout,  TextView mTitle,
                          String subTitleStr,  TextView mSubTitle,  String pc){
        // For pc "76" or "77", only the title text is set, and only when it is non-empty; the
        // layout, the subtitle and all visibilities are left untouched.
        if ( TextUtils.equals(pc, "76") ||  TextUtils.equals(pc, "77")){
            if (null != mTitle) {
                if (!TextUtils.isEmpty(titleStr)) {
                    mTitle.setText(titleStr);
                }
            }
        } else {
            setTitle(titleStr,titleLayout,mTitle,subTitleStr,mSubTitle);
        }

    }

    public static void setTitle( String titleStr,
                         View titleLayout,  TextView mTitle,
                         String subTitleStr,  TextView mSubTitle){
        // All three views are required; if any of them is null, nothing changes.
        if(mTitle == null || mSubTitle == null || titleLayout == null){
            return;
        }
        if (TextUtils.isEmpty(titleStr)){
            mSubTitle.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }else {
            titleLayout.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            // A subtitle of the literal "null" is treated the same as an empty one.
            if(TextUtils.isEmpty(subTitleStr) || TextUtils.equals(subTitleStr,"null")){ //副标题为空时标题最多显示两行
                mTitle.setSingleLine(false);
                mTitle.setMaxLines(2);
                mSubTitle.setVisibility(View.GONE);
            }else{//两行显示，充分利用空间
                mTitle.setMaxLines(1);
                mSubTitle.setAlpha(0.8f);
                mSubTitle.setMaxLines(1);
                mSubTitle.setVisibility(View.VISIBLE);
                mSubTitle.setText(subTitleStr);
            }
            mTitle.setText( titleStr);
        }
    }


    /**
     * Expects a non-null mLabel; empty text hides the label, otherwise VIP labels get the ffe2b26d
     * background and other labels get 5895ed.
     */
    public static void setLabel(TextView mLabel, String label_text, boolean isVip){
        if (TextUtils.isEmpty(label_text)){
            mLabel.setVisibility(View.GONE);
        }else {
            mLabel.setText(label_text);
            if(isVip){
                mLabel.setBackgroundResource(R.color.bb_color_ffe2b26d);
            } else {
                mLabel.setBackgroundResource(R.color.bb_color_5895ed);
            }
            mLabel.setVisibility(View.VISIBLE);

        }

    }

    public static void setRightView(TextView rightView,   String bottomLable, String corner_color) {
        setRightView(rightView,bottomLable,corner_color,true);
    }

    /**
     * Does nothing beyond hiding when the text is absent. With isShowRightPadding, the background
     * is a drawable chosen by getShapeResourseId; without it, the background is a flat colour
     * parsed from corner_color, falling back to the 888888 colour when parsing fails.
     */
    public static void setRightView(TextView rightView,   String bottomLable, String corner_color, boolean isShowRightPadding) {
        if (getViewVisible(rightView, bottomLable)) {
            if(isShowRightPadding){
                rightView.setBackgroundResource(getShapeResourseId(corner_color));
            }else {
                int color = getIntColor(corner_color);
                if (color != ERROR_COLOR) {
                    rightView.setBackgroundColor(color);
                } else {
                    rightView.setBackgroundResource(R.color.bb_color_888888);
                }
            }
        }

    }

    public static void setLable(TextView leftView,  String  bottomLable, String num_color, TextView rightView, String right_bottom, String corner_color) {
        setLable(leftView,bottomLable,num_color,rightView,right_bottom,corner_color,true);
    }

    /**
     * The left view is coloured from num_color only when its text is present. The right view is
     * handled on its own afterwards, so either view can show without the other.
     */
    public static void setLable(TextView leftView,  String  bottomLable, String num_color, TextView rightView, String right_bottom, String corner_color,boolean isShowRightPadding) {
        if (getViewVisible(leftView, bottomLable)) {
            int color = getIntColor(num_color);
            if (color != ERROR_COLOR) {
                leftView.setBackgroundColor(color);
            } else {
                leftView.setBackgroundResource(R.color.bb_color_ffe2b26d);
            }
        }
        setRightView(rightView, right_bottom, corner_color,isShowRightPadding);
    }
    public static void setBottomLable(View lableView, TextView leftBottonLabel, String leftBottomLabelText, TextView rightBottonLabel, String rightBottomLabelText) {
        if (null == lableView) {
            return;
        }
        boolean isleftViewVisible = getViewVisible(leftBottonLabel, leftBottomLabelText);
        boolean isrightViewVisible = getViewVisible(rightBottonLabel, rightBottomLabelText);

        // Both labels have already been updated, so each keeps its own visibility; the container
        // shows when at least one of them has text.
        if (isleftViewVisible | isrightViewVisible) {
            lableView.setVisibility(View.VISIBLE);
        } else {
            lableView.setVisibility(View.GONE);
        }
    }

    /**
     * A null view yields false and nothing is changed.
     */
    private static boolean getViewVisible(TextView tv, String label_text) {
        if (null == tv) {
            return false;
        }
        boolean isVisibility = false;
        if (TextUtils.isEmpty(label_text) || TextUtils.equals(label_text, "null")) {
            isVisibility = false;
            tv.setVisibility(View.GONE);
        } else {
            isVisibility = true;
            tv.setVisibility(View.VISIBLE);
            tv.setText(label_text);
        }

        return isVisibility;
    }


    public static int getIntColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return ERROR_COLOR;
        }
        int num_color_int = ERROR_COLOR;
        try {
            // Color.parseColor throws on input it cannot read, and the catch leaves ERROR_COLOR in
            // place; for example, "#5895ED" yields a real colour int.
            num_color_int = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num_color_int;
    }

    public static int getShapeResourseId( String textColor) {
        // Only four hex codes, compared case-insensitively, map to tinted drawables; any other
        // value, including null, gets the 888888 drawable.
        int id=R.drawable.lable_right_top_888888;
        if ("#EF534E".equalsIgnoreCase(textColor)) {
            id= R.drawable.lable_right_top_ef534e;
        } else if ("#A2C21D".equalsIgnoreCase(textColor)) {
            id= R.drawable.lable_right_top_a2c21d;
        } else if ("#5895ED".equalsIgnoreCase(textColor)) {
            id= R.drawable.lable_right_top_5895ed;
        } else if ("#FB7822".equalsIgnoreCase(textColor)) {
            id= R.drawable.lable_right_top_fb7822;
        }
        return id;
    }
}
