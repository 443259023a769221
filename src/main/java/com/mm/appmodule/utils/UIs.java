/*
 * Static helpers that use the application instance's display metrics and the shared main colour
 * constant.
 */
package com.mm.appmodule.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.constant.BBConstant;

public class UIs {

    public static int dipToPx(float dip) {
        // Rounds to the nearest pixel: e.g. 1.5 dip at density 3 is 4.5 + 0.5 = 5 px.
        return (int) (dip * BloomBaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * text with the characters start..end (end exclusive) in the main colour.
     */
    public static SpannableStringBuilder setTextHighlightColor(String text, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // start and end must lie within text, with start not after end, or setSpan throws.
        builder.setSpan(new ForegroundColorSpan(BBConstant.COLOR_MAIN_PURPLE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
