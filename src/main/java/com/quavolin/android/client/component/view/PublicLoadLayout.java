/*
 * Wraps a content view in a FrameLayout and stacks a spinner and a full-size error panel above it,
 * all built in code. The createPage factories are the only way to build one. Every state goes
 * through show, which sets the visibility of all three layers together, so the spinner and the
 * error panel are never visible at the same time. Each error state resets the panel's padding and
 * clickability, because dataFilterError changes them.
 */
package com.quavolin.android.client.component.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavolin.android.client.component.R;
import com.quavolin.core.utils.UIsUtils;

/**
 * A page's content with a loading spinner and an error view (message and retry button) over it.
 * The boolean of loading / netError / dataError / dataFilterError says whether the content stays
 * visible under the state; retry shows the spinner and calls the RefreshData set.
 */
public class PublicLoadLayout extends FrameLayout {

    public interface RefreshData {
        void refreshData();
    }

    /**
     * ARGB values: a grey text colour and an opaque pink for the button.
     */
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int BUTTON_COLOR = 0xFFE1428C;

    private final View mContent;
    private final ProgressBar mLoadingView;
    private final LinearLayout mErrorView;
    private final TextView mErrorText;
    private final TextView mRetryButton;
    private RefreshData mRefreshData;

    private PublicLoadLayout(Context context, View content, int backgroundColor) {
        super(context);
        // 0 leaves the default background. Because 0 is also fully transparent, a transparent
        // background cannot be set this way.
        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }
        mContent = content;
        if (content.getParent() instanceof ViewGroup) { // a view taken out of an inflated layout
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // Added first so it is drawn below the spinner and the error panel.
        addView(content);
        mLoadingView = new ProgressBar(context);
        mLoadingView.setId(R.id.public_load_loading);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrorView = new LinearLayout(context);
        mErrorView.setId(R.id.public_load_error);
        mErrorView.setOrientation(LinearLayout.VERTICAL);
        mErrorView.setGravity(Gravity.CENTER);
        // Clickable so that taps on the panel do not reach the content underneath.
        mErrorView.setClickable(true);
        mErrorText = new TextView(context);
        mErrorText.setId(R.id.public_load_error_text);
        mErrorView.addView(mErrorText);
        mRetryButton = new TextView(context);
        mRetryButton.setId(R.id.public_load_retry);
        mRetryButton.setText(R.string.public_load_retry);
        mRetryButton.setTextColor(0xFFFFFFFF);
        // 10dp unit: the button gets 20dp padding at the sides, 10dp above and below, and a 20dp
        // margin above it.
        int padding = UIsUtils.dipToPx(10);
        mRetryButton.setPadding(padding * 2, padding, padding * 2, padding);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding * 2;
        mErrorView.addView(mRetryButton, buttonParams);
        mRetryButton.setOnClickListener(v -> {
            // Retry hides the content as well as showing the spinner, then asks for the data.
            loading(false);
            if (mRefreshData != null) {
                mRefreshData.refreshData();
            }
        });
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts with only the content showing.
        finish();
    }

    public static PublicLoadLayout createPage(Context context, int layoutId) {
        return createPage(context, layoutId, false, 0);
    }

    /**
     * The page of layout layoutId, showing the spinner first when loading is set.
     */
    public static PublicLoadLayout createPage(Context context, int layoutId, boolean loading) {
        return createPage(context, layoutId, loading, 0);
    }

    public static PublicLoadLayout createPage(Context context, int layoutId, boolean loading, int backgroundColor) {
        // Inflated against a throwaway FrameLayout so the layout's own root parameters are read
        // without attaching it; the constructor adds the view afterwards.
        return createPage(context, LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false), loading, backgroundColor);
    }

    public static PublicLoadLayout createPage(Context context, View content) {
        return createPage(context, content, false, 0);
    }

    public static PublicLoadLayout createPage(Context context, View content, boolean loading, int backgroundColor) {
        PublicLoadLayout page = new PublicLoadLayout(context, content, backgroundColor);
        if (loading) {
            // Starts on the spinner with the content hidden.
            page.loading(false);
        }
        return page;
    }

    public void setRefreshData(RefreshData refreshData) {
        mRefreshData = refreshData;
    }

    /**
     * With keepContent false the content becomes INVISIBLE, not GONE, so it keeps its size under
     * the spinner.
     */
    public void loading(boolean keepContent) {
        show(true, false, keepContent);
    }

    /**
     * Content only.
     */
    public void finish() {
        show(false, false, true);
    }

    public void netError(boolean keepContent) {
        netError(keepContent, true, TEXT_COLOR, BUTTON_COLOR);
    }

    public void netError(boolean keepContent, boolean showRetry, int textColor, int buttonColor) {
        showError(R.string.public_load_net_error, keepContent, showRetry, textColor, buttonColor);
    }

    public void dataError(boolean keepContent) {
        dataError(keepContent, true, TEXT_COLOR, BUTTON_COLOR);
    }

    public void dataError(boolean keepContent, boolean showRetry, int textColor, int buttonColor) {
        showError(R.string.public_load_data_error, keepContent, showRetry, textColor, buttonColor);
    }

    /**
     * Nothing matches the chosen filter; with headShow the message sits in the lower half so the
     * filter at the top of the content stays in view.
     */
    public void dataFilterError(boolean keepContent, boolean showRetry, boolean headShow) {
        // headShow keeps the content visible regardless of keepContent, because the message sits
        // below it.
        showError(R.string.public_load_filter_empty, keepContent || headShow, showRetry, TEXT_COLOR, BUTTON_COLOR);
        // Example: a layout 800 px high pushes the message down 400 px. Before the first layout
        // getHeight is 0, so no offset is applied.
        mErrorView.setPadding(0, headShow ? getHeight() / 2 : 0, 0, 0);
        // Not clickable with headShow, so taps on the empty upper half reach the filter
        // underneath.
        mErrorView.setClickable(!headShow);
    }

    /**
     * Replaces the message of the error view.
     */
    public void error(String message) {
        // Changes only the text, not which layer is visible, so call it after one of the error
        // methods.
        mErrorText.setText(message);
    }

    private void showError(int message, boolean keepContent, boolean showRetry, int textColor, int buttonColor) {
        mErrorText.setText(message);
        mErrorText.setTextColor(textColor);
        mRetryButton.setBackgroundColor(buttonColor);
        mRetryButton.setVisibility(showRetry ? VISIBLE : GONE);
        mErrorView.setPadding(0, 0, 0, 0);
        mErrorView.setClickable(true);
        show(false, true, keepContent);
    }

    private void show(boolean loading, boolean error, boolean content) {
        mLoadingView.setVisibility(loading ? VISIBLE : GONE);
        mErrorView.setVisibility(error ? VISIBLE : GONE);
        // INVISIBLE rather than GONE, so the content keeps its layout space while hidden.
        mContent.setVisibility(content ? VISIBLE : INVISIBLE);
    }
}
