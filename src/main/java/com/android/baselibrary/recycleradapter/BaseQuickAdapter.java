/*
 * Drives a list in three modes chosen by data and settings. With no rows and an empty view set it
 * shows one empty row. Otherwise it shows the data rows, followed by one footer row while load
 * more is active. The four load flags move together: setOnLoadMoreListener and setNewData open
 * loading, a footer bind sets mLoading and asks for a page, and loadMoreComplete or loadMoreEnd
 * closes the request.
 */
package com.android.baselibrary.recycleradapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter that binds each item of mData to a row inflated from one layout (convert), with item
 * clicks, an empty view shown while the list is empty, and a load-more footer: when the footer is
 * bound the listener is asked for the next page once, until loadMoreComplete or loadMoreEnd.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /**
     * View types of the two special rows; data rows use type 0, so neither may be 0.
     */
    private static final int EMPTY_VIEW = 0x555;
    private static final int LOADING_VIEW = 0x222;

    protected Context mContext;
    private final int mLayoutResId;
    /**
     * The live list returned by getData; setNewData replaces it and addData appends to it in
     * place.
     */
    private List<T> mData;
    private FrameLayout mEmptyLayout;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    /**
     * Turned on and off by setEnableLoadMore; the footer is shown only while this is true.
     */
    private boolean mLoadMoreEnable;
    /**
     * Cleared by loadMoreEnd, which makes the footer show its end text and stop asking for pages.
     */
    private boolean mNextLoadEnable;
    /**
     * True from a footer bind until loadMoreComplete or loadMoreEnd; it stops a second request
     * while one is pending.
     */
    private boolean mLoading;
    /**
     * Set by loadMoreEnd(true); while mNextLoadEnable is false it removes the footer row.
     */
    private boolean mLoadMoreEndGone;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        // A null list becomes an empty ArrayList, so addData and isEmpty never meet null.
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces the list and opens load more again.
     */
    public void setNewData(List<T> data) {
        // The load flags reset only when a listener exists, so a fresh first page can ask for page
        // two again.
        mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mNextLoadEnable = true;
            mLoading = false;
            mLoadMoreEndGone = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list itself, so a list handed to the constructor or setNewData must
     * be modifiable, and the caller sees the additions.
     */
    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        // One wrapper is made and kept, so a later call swaps the content and the existing empty
        // holder shows it.
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * The RecyclerView is required because the footer bind posts the page request through it.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadMoreEnable = true;
        mNextLoadEnable = true;
        mLoading = false;
    }

    /**
     * The page asked for has arrived (or none was asked): the next bind of the footer may ask again.
     */
    public void loadMoreComplete() {
        mLoading = false;
        mNextLoadEnable = true;
    }

    /**
     * No more pages: the footer says so, or goes away when gone is true.
     */
    public void loadMoreEnd(boolean gone) {
        // With no footer row there is nothing to update, and the call returns before touching the
        // flags.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreEndGone = gone;
        if (gone) {
            // The footer always sits at mData.size(); with 20 rows it is position 20.
            notifyItemRemoved(mData.size());
        } else {
            notifyItemChanged(mData.size());
        }
    }

    public void setEnableLoadMore(boolean enable) {
        // Comparing the count before and after tells whether exactly one footer row appeared or
        // disappeared, so only that row is animated.
        int before = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(mData.size());
        } else if (before == 0 && after == 1) {
            notifyItemInserted(mData.size());
        }
    }

    private int getLoadMoreViewCount() {
        // No footer without a listener, while disabled, on an empty list, or after
        // loadMoreEnd(true).
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()
                || (!mNextLoadEnable && mLoadMoreEndGone)) {
            return 0;
        }
        return 1;
    }

    private boolean isEmptyShown() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Empty with an empty view gives 1; 20 rows with a footer give 21; 20 rows after
        // loadMoreEnd(true) give 20.
        return isEmptyShown() ? 1 : mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return EMPTY_VIEW;
        }
        // The position just past the data can only be the footer, since getItemCount adds at most
        // that one row.
        return position == mData.size() ? LOADING_VIEW : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent at each create, so mContext is null until the first holder exists;
        // convert can rely on it.
        mContext = parent.getContext();
        if (viewType == EMPTY_VIEW) {
            return (K) new BaseViewHolder(mEmptyLayout);
        }
        if (viewType == LOADING_VIEW) {
            TextView footer = new TextView(mContext);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            // 12dp in pixels; at density 3 this is 36 px above and below the text.
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(0, padding, 0, padding);
            return (K) new BaseViewHolder(footer);
        }
        final K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read when the tap happens, so it matches the current layout
                    // even after rows above have moved.
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                ((TextView) holder.itemView).setText(mNextLoadEnable ? "正在加载..." : "没有更多了");
                // Rebinding the footer while a page is pending asks nothing, because mLoading
                // stays true until loadMoreComplete or loadMoreEnd.
                if (mNextLoadEnable && !mLoading) {
                    mLoading = true;
                    // Posting moves the listener call out of the bind pass, since RecyclerView
                    // rejects adapter changes made while it is laying out.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mRequestLoadMoreListener.onLoadMoreRequested();
                        }
                    });
                }
                break;
            default:
                // Reached only for positions below mData.size(), so the get stays in range.
                convert(holder, mData.get(position));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
