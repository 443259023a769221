/*
 * Builds a pull-to-refresh header in code: a centered row holding a small spinner beside a column
 * of two text views, the state label above a last-updated line. The owning view calls
 * pullToRefresh, releaseToRefresh, refreshing and reset as the pull changes. Each of these only
 * swaps the state label's text, and only refreshing and reset touch the spinner. The label setters
 * store text for the next state call and do not redraw the current label.
 */
package com.quavolin.android.client.widget.pulltorefresh.interlayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavolin.android.client.component.R;

/**
 * Header (or footer) of a pull-to-refresh view: a spinner, the state label (pull / release /
 * refreshing) and an optional last-updated line.
 */
public class LoadingLayout extends FrameLayout {

    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final TextView mSubLabel;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;

    public LoadingLayout(Context context) {
        super(context);
        LinearLayout inner = new LinearLayout(context);
        inner.setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        inner.addView(mProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Left padding of 10dp converted to pixels, e.g. 20 px at density 2.0, so the texts stand
        // clear of the spinner.
        texts.setPadding((int) (10 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        mLabel = new TextView(context);
        mSubLabel = new TextView(context);
        texts.addView(mLabel);
        texts.addView(mSubLabel);
        inner.addView(texts);
        addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPullLabel = context.getString(R.string.mv_ptr_pull_label);
        mReleaseLabel = context.getString(R.string.mv_ptr_release_to_refresh_label);
        mRefreshingLabel = context.getString(R.string.mv_ptr_refreshing_label);
        // Null text hides the sub-label, so the layout starts with the state label alone.
        setLastUpdatedLabel(null);
        // Runs after the labels are loaded so the pull text shows and the spinner starts
        // INVISIBLE, which keeps its space unlike GONE.
        reset();
    }

    /**
     * Takes effect at the next pullToRefresh or reset call; the text already on screen stays until
     * then.
     */
    public void setPullLabel(CharSequence label) {
        mPullLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        mReleaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        mRefreshingLabel = label;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        // GONE for null or empty text collapses the line, so the state label sits centered alone.
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public void pullToRefresh() {
        mLabel.setText(mPullLabel);
    }

    public void releaseToRefresh() {
        mLabel.setText(mReleaseLabel);
    }

    public void refreshing() {
        mLabel.setText(mRefreshingLabel);
        mProgress.setVisibility(View.VISIBLE);
    }

    public void reset() {
        mLabel.setText(mPullLabel);
        mProgress.setVisibility(View.INVISIBLE);
    }
}
