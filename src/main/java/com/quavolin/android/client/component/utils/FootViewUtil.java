/*
 * Pairs the ListView inside a PullToRefreshListView with one footer it creates, and switches that
 * footer between its spinner and a text message.
 */
package com.quavolin.android.client.component.utils;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolin.android.client.component.R;
import com.quavolin.android.client.component.view.ChannelListFootView;
import com.quavolin.android.client.component.view.PullToRefreshListView;

/**
 * The footer row of a pull-to-refresh list: loading the next page, no more pages, or loading failed.
 * The footer is added to the list when first shown and taken off by removeFootView.
 */
public class FootViewUtil {

    private final ListView mListView;
    private final ChannelListFootView mFootView;

    public FootViewUtil(PullToRefreshListView pullListView) {
        // The footer goes on the inner ListView, not on the pull-to-refresh wrapper.
        mListView = pullListView.getRefreshableView();
        mFootView = new ChannelListFootView(pullListView.getContext());
    }

    public ChannelListFootView getChannelListFootView() {
        return mFootView;
    }

    public void showLoadingView() {
        addFootView();
        mFootView.showLoading();
    }

    public void showFootNoMore() {
        showMessage(R.string.mv_load_more_no_more);
    }

    public void showFootError() {
        showMessage(R.string.mv_load_more_failed);
    }

    public void removeFootView() {
        mListView.removeFooterView(mFootView);
    }

    private void addFootView() {
        // Checks for any footer rather than this one, so repeated show calls add it only once.
        if (mListView.getFooterViewsCount() == 0) {
            // Added as not selectable, so tapping the footer row does not act as an item click.
            mListView.addFooterView(mFootView, null, false);
        }
    }

    /** The footer's spinner (child 0) hidden and its text (child 1) set. */
    private void showMessage(int resId) {
        addFootView();
        // The indexes follow ChannelListFootView's constructor, which adds the spinner first and
        // the text second.
        mFootView.getChildAt(0).setVisibility(View.GONE);
        ((TextView) mFootView.getChildAt(1)).setText(resId);
        // Made visible again in case it was hidden elsewhere.
        mFootView.setVisibility(View.VISIBLE);
    }
}
