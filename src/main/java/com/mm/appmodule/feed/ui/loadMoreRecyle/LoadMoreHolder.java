/*
 * Shows the footer state held in a LoadMoreModel: a spinner that shows only while loading, and a
 * message string chosen by the state.
 */
package com.mm.appmodule.feed.ui.loadMoreRecyle;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.appmodule.R;

/**
 * The load-more footer row: a spinner while a page loads and a line of text for each state.
 */
public class LoadMoreHolder extends RecyclerView.ViewHolder {
    /**
     * The layout this holder is built from; it must contain load_more_progress and load_more_text.
     */
    public static final int LAYOUTID = R.layout.mv_load_more_item;

    private final Context mContext;
    private final ProgressBar mProgress;
    private final TextView mText;

    public LoadMoreHolder(Context context, View itemView) {
        super(itemView);
        // Kept to resolve the message strings in onBind.
        mContext = context;
        mProgress = itemView.findViewById(R.id.load_more_progress);
        mText = itemView.findViewById(R.id.load_more_text);
    }

    public void onBind(LoadMoreModel model, int position) {
        // The state is kept in the model's extra tag.
        int state = model.getExtraTag();
        // GONE rather than INVISIBLE, so the text takes the spinner's space when no page is
        // loading.
        mProgress.setVisibility(state == LoadMoreModel.STATE_LOADING ? View.VISIBLE : View.GONE);
        int text;
        switch (state) {
            case LoadMoreModel.STATE_LOADING: text = R.string.mv_load_more_loading; break;
            case LoadMoreModel.STATE_NO_MORE: text = R.string.mv_load_more_no_more; break;
            case LoadMoreModel.STATE_FAILED: text = R.string.mv_load_more_failed; break;
            // Any state other than loading, no more or failed shows the idle text.
            default: text = R.string.mv_load_more_idle; break;
        }
        mText.setText(mContext.getString(text));
    }
}
