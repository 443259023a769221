/*
 * Builds in code a centred row holding a small spinner and a text, padded by 12dp. showLoading
 * puts it back in its loading state after a message has been shown.
 */
package com.quavolin.android.client.component.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavolin.android.client.component.R;

/**
 * Footer row of a list that is loading more: a spinner and "加载中".
 */
public class ChannelListFootView extends LinearLayout {

    private final ProgressBar mProgress;
    private final TextView mText;

    public ChannelListFootView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12dp in pixels. On a screen of density 3, 12 × 3 = 36 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mText = new TextView(context);
        // Left padding only, which spaces the text away from the spinner.
        mText.setPadding(padding, 0, 0, 0);
        addView(mProgress);
        addView(mText);
    }

    public void showLoading() {
        // The spinner is shown again because FootViewUtil hides it for messages.
        mProgress.setVisibility(VISIBLE);
        mText.setText(R.string.channel_list_foot_loading);
        setVisibility(VISIBLE);
    }
}
