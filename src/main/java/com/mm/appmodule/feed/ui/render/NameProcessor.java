/*
 * Turns a feed name string into styled, line-broken text for title views. A name is split on " | "
 * into segments, measured with a TextPaint at a fixed dp size against the view width minus a 30px
 * reserve, and returned as a ProcessedName with the text, a line count and optional extra info.
 * processName serves large cards, inserting a newline where the first segment overflows and
 * truncating with an ellipsis. processNameForSmallPic serves small cards and returns the last
 * segment as extra info. The two processNameAndSubName helpers apply these results to views and
 * must run after measurement, since they read getMeasuredWidth.
 */
package com.mm.appmodule.feed.ui.render;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.quavolin.core.utils.StringUtils;
import com.mm.appmodule.utils.BloomUtils;

public final class NameProcessor
{
    private static final String SPACING = "  ";

    private static final String ELLIPSIS = "...";

    /**
     * This is a regex for String.split. The pipe is escaped, so only a pipe with one space on each
     * side separates segments.
     */
    private static final String SEPARATOR = " \\| ";

    private static final String CHANGELINE = "\n";
    /**
     * Pixels kept free at the end of a line; it is subtracted from measured pixel widths.
     */
    private static final int MINLASTWIDTH = 30;

    public static void processNameAndSubName(Context context, TextView nameTxt,
        TextView subNameTxt, String name,
        String subName)
    {
        // A name broken onto more than one line hides the subtitle; otherwise BloomUtils.showText
        // handles it.
        ProcessedName processedName = processName(context, nameTxt.getMeasuredWidth(), name);
        nameTxt.setText(processedName.name);
        if(processedName.line > 1){
            subNameTxt.setVisibility(View.GONE);
        }
        else {
            BloomUtils.showText(subNameTxt, subName);
        }
    }

    public final static int DP_OF_TITLE_TEXTSIZE = 16;
    public final static int DP_OF_SMALLTITLE_TEXTSIZE = 14;
    public final static int DP_OF_OTHER_TEXTSIZE = 16;
    public final static int DP_OF_SMALLOTHER_TEXTSIZE = 11;
    public static void processNameAndSubNameForSmall(Context context, TextView nameTxt,
        TextView subNameTxt, String name,
        String subName, TextView extraTxt,
                                                     String titleCid)
    {
        // The subtitle is hidden for the "news" and "9" channel ids regardless of line count, and
        // titleCid must not be null. extraTxt gets the last name segment, or an empty string for a
        // single-segment name.
        ProcessedName processedName = processNameForSmallPic(context, nameTxt.getMeasuredWidth(), name, titleCid);
        nameTxt.setText(processedName.name);
        if(titleCid.equals("news") || (titleCid.equals("9"))){
            subNameTxt.setVisibility(View.GONE);
        } else {
            BloomUtils.showText(subNameTxt, subName);
        }
        extraTxt.setText(processedName.extraInfo);
    }

    public static ProcessedName processName(Context context, int width, String name) {
        if (StringUtils.equalsNull(name)) {
            return new ProcessedName( null,null, 0);
        } else {
            // split drops trailing empty strings, so a name that is only " | " gives an empty
            // array and falls to the final else.
            String[] array = name.split(SEPARATOR);
            if (null != array && 0 != array.length) {
                int line;
                String processedName;
                if (array.length == 1) {
                    line = 1;
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(BloomUtils.dp2px(context, DP_OF_TITLE_TEXTSIZE));
                    // breakText returns how many characters fit in width - 30. For example, with
                    // width 300 and 12 of 20 characters fitting in 270px, the text becomes those
                    // 12 characters, a newline and the other 8, and line becomes 2. Only one break
                    // is ever inserted.
                    int index = textPaint.breakText(array[0], true, (float) (width - MINLASTWIDTH), (float[]) null);
                    if (index != array[0].length()) {
                        processedName = array[0].substring(0, index) + CHANGELINE + array[0].substring(index, array[0].length());
                        line ++;
                    }else{
                        processedName = array[0];
                    }
                    SpannableString name2 = new SpannableString(processedName);
                    name2.setSpan(new AbsoluteSizeSpan(DP_OF_TITLE_TEXTSIZE, true), 0, processedName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    return new ProcessedName(name2, null, line);
                } else {
                    line = 2;
                    String postfix = "";
                    // Segments after the first are joined with two spaces: "A | B | C" gives
                    // postfix "B  C".
                    for (int i = 0; i < array.length; i++) {
                        if (i == 1) {
                            postfix = array[i];
                        } else if (i > 1) {
                            postfix += SPACING + array[i];
                        }
                    }
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(BloomUtils.dp2px(context, DP_OF_TITLE_TEXTSIZE));
                    float postfixWidth = textPaint.measureText(postfix, 0, postfix.length());

                    textPaint.setTextSize(BloomUtils.dp2px(context, DP_OF_TITLE_TEXTSIZE));
                    float actor = textPaint.measureText(array[0], 0, array[0].length());

                    textPaint.setTextSize(BloomUtils.dp2px(context, DP_OF_TITLE_TEXTSIZE));
                    // Width of an ellipsis plus the two-space gap, kept free when the second line
                    // is truncated.
                    float spcaeLength = textPaint.measureText("..." + SPACING, 0, 5);
                    // If the first segment and postfix fit together, everything stays on one line
                    // with two spaces between them. In every other case line remains 2.
                    if(actor + postfixWidth <= (width - MINLASTWIDTH)){
                        line = 1;
                        processedName = array[0] + SPACING;
                    }else{
                        if(actor > width - MINLASTWIDTH){
                            textPaint.setTextSize((float) BloomUtils.dp2px(context, DP_OF_TITLE_TEXTSIZE));
                            int breakLinenum = textPaint.breakText(array[0], true, width - MINLASTWIDTH, (float[]) null);
                            if(breakLinenum == array[0].length()){
                                processedName = array[0] + CHANGELINE;
                            }else if(breakLinenum == 0){
                                processedName = array[0];
                            }else {
                                // The first segment is cut where it overflows, and its rest must
                                // share the second line with postfix. If the width left after
                                // postfix exceeds 30px, the rest is kept whole when it fits, or
                                // cut short enough to leave room for "...  ". Otherwise the first
                                // line ends in an ellipsis, the rest of the segment is dropped,
                                // and postfix follows on the next line.
                                String firstLineText = array[0].substring(0, breakLinenum);
                                String secondLineText = array[0].substring(breakLinenum, array[0].length());
                                float secondLineRemainLength = width - postfixWidth;
                                if(secondLineRemainLength > MINLASTWIDTH) {
                                    int length = textPaint.breakText(secondLineText, true, secondLineRemainLength - MINLASTWIDTH, (float[]) null);
                                    if(length == secondLineText.length()){
                                        processedName = firstLineText + CHANGELINE + secondLineText + SPACING;
                                    }else{
                                        int margin = textPaint.breakText(secondLineText, true, secondLineRemainLength - spcaeLength - MINLASTWIDTH, (float[]) null);
                                        processedName = firstLineText + CHANGELINE + secondLineText.substring(0, margin) + ELLIPSIS + SPACING;
                                    }
                                }
                                else {
                                    processedName = firstLineText + ELLIPSIS + CHANGELINE;
                                }
                            }
                        }else{
                            // The first segment fits alone but not with postfix, so postfix moves
                            // to the next line.
                            processedName = array[0] + CHANGELINE;
                        }
                    }
                    name = processedName + postfix;
                    SpannableString name2 = new SpannableString(name);

                    // Both spans use the title size, and the boundary between them is where
                    // processedName ends.
                    name2.setSpan(new AbsoluteSizeSpan(DP_OF_TITLE_TEXTSIZE, true), 0, processedName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    name2.setSpan(new AbsoluteSizeSpan(DP_OF_TITLE_TEXTSIZE, true), processedName.length(), name2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    return new ProcessedName(name2, null, line);
                }

            } else {
                return new ProcessedName( null,null, 0);
            }
        }
    }

    public static  ProcessedName processNameForSmallPic(Context context, int viewW, String name, String titlecid) {
        if (StringUtils.equalsNull(name)) {
            return new ProcessedName(null, null, 0);
        }
        String[] nameArr = name.split(SEPARATOR);
        if (null != nameArr && 0 != nameArr.length) {
            if (nameArr.length == 1) {
                String title = "";
                int line;
                TextPaint oneLineTitlePaint = new TextPaint();
                oneLineTitlePaint.setTextSize(BloomUtils.dp2px(context, DP_OF_SMALLTITLE_TEXTSIZE));
                oneLineTitlePaint.setSubpixelText(true);
                int oneLineTitleLineNum = oneLineTitlePaint.breakText(nameArr[0], true, viewW - MINLASTWIDTH, null);
                // A single segment counts as two lines only when it overflows width - 30 and the
                // channel id is "news" or "9". The text itself is never broken.
                if ((oneLineTitleLineNum != nameArr[0].length())&&(titlecid.equals("news") || (titlecid.equals("9")))) {
                    title =nameArr[0];
                    line = 2; // 标题有两行
                } else {
                    title =nameArr[0];
                    line = 1; // 标题有一行
                }

                SpannableString titleStr = new SpannableString(title);

                titleStr.setSpan(new AbsoluteSizeSpan(DP_OF_SMALLTITLE_TEXTSIZE, true), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return new ProcessedName(titleStr, "", line);

            }

            // With two or more segments, the first is the displayed text and the last is returned
            // as extra info; middle segments are dropped. For example, "Title | Src | 10:00" gives
            // "Title" and extra info "10:00".
            String time = nameArr[nameArr.length-1];
            String source = nameArr[0];

            TextPaint paint = new TextPaint();
            boolean isSingleLine = true;
            paint.setTextSize(BloomUtils.dp2px(context, DP_OF_SMALLTITLE_TEXTSIZE));
            float titleFirstLineLength = paint.measureText(nameArr[0], 0, nameArr[0].length());
            // Same two-line rule as for one segment: only the "news" and "9" channel ids report 2.
            if(titleFirstLineLength > viewW - MINLASTWIDTH&&(titlecid.equals("news") || (titlecid.equals("9")))){
                isSingleLine = false;
            }
            SpannableString titleStr = new SpannableString(source);
            titleStr.setSpan(new AbsoluteSizeSpan(DP_OF_SMALLTITLE_TEXTSIZE, true), 0, source.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleStr.setSpan(new AbsoluteSizeSpan(DP_OF_SMALLOTHER_TEXTSIZE, true), source.length(), titleStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return new ProcessedName(titleStr, time, isSingleLine?1:2);

        }
        return new ProcessedName(null, null, 0);
    }

    /**
     * Result of either processing method. name is null and line is 0 for a name that
     * StringUtils.equalsNull rejects or that splits into nothing. extraInfo is non-null only from
     * processNameForSmallPic.
     */
    public static final class ProcessedName
    {

        public CharSequence name;

        public int line;

        public String extraInfo; //带有其他信息

        public ProcessedName(CharSequence name, String extraInfo, int line)
        {
            this.name = name;
            this.line = line;
            this.extraInfo = extraInfo;
        }
    }

}
