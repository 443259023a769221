/*
 * Builds styled text for Android views by copying a string into a spannable and attaching one span
 * over begin to end, plus string-resource lookups delegated to a Context. The color and appearance
 * helpers use SPAN_EXCLUSIVE_INCLUSIVE, so text appended at end inherits the style. The clickable
 * helper wraps a listener in TextClickSpan, which paints its range and forwards clicks.
 */
package com.quavolin.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;

public class TextUtils {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static SpannableStringBuilder changePartialTextColor(int color, String text, int begin, int end) {

        SpannableStringBuilder partialStyle = new SpannableStringBuilder(text);
        // begin and end must satisfy 0 <= begin <= end <= text.length(), or setSpan throws; for
        // example, "Total: 42" with 7 and 9 colors "42".
        partialStyle.setSpan(new ForegroundColorSpan(color), begin, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return partialStyle;
    }

    public static SpannableStringBuilder changePartialTextAppearance(String text, int style, int size,
                                                                     int color, int begin, int end) {
        // A single-color list applies the same color in every view state.
        ColorStateList colorList = ColorStateList.valueOf(color);

        SpannableStringBuilder partialStyle = new SpannableStringBuilder(text);
        // Passing null for the family and link color keeps those from the view; size is in pixels.
        partialStyle.setSpan(new TextAppearanceSpan(null, style, size, colorList, null), begin, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return partialStyle;
    }

    public static SpannableString setSpanText(String text, int color, int begin, int end, View.OnClickListener listener) {
        SpannableString spannableString = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the clickable range.
        spannableString.setSpan(new TextClickSpan(listener, color), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static class TextClickSpan extends ClickableSpan implements View.OnClickListener {
        private View.OnClickListener listener;

        private int color;

        public TextClickSpan(View.OnClickListener listener, int color) {
            this.listener = listener;
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);//无下划线
            // This replaces the paint's default link color with the caller's color.
            ds.setColor(color);
        }

        @Override
        public void onClick(View v) {
            // A null listener given to the constructor makes this throw NullPointerException on
            // click.
            listener.onClick(v);
        }
    }
}
