/*
 * Maps RecyclerView positions onto three kinds of row: position 0 is the single header row when
 * any header view exists, the next mData.size() positions are data rows, and one footer row
 * follows when load-more applies. getHeaderLayoutCount and getLoadMoreViewCount are recomputed on
 * every call, so each notify index is derived from them at the point in a state change where each
 * method reads them. Binding the footer calls autoLoadMore, which sets mLoading and asks the
 * listener for a page. The caller then reports the outcome with loadMoreComplete, loadMoreEnd or
 * loadMoreFail, which clear mLoading and set the footer status held in mLoadMoreView.
 */
package com.mm.appmodule.feed.ui.widget.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.appmodule.feed.ui.widget.recyclerview.loadmore.LoadMoreView;
import com.mm.appmodule.feed.ui.widget.recyclerview.loadmore.SimpleLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T with one row layout, an optional header row (a vertical layout that
 * holds every header view) and a load-more footer: when the footer is bound the listener is asked
 * for the next page; loadMoreComplete / loadMoreEnd / loadMoreFail report how that went.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Types a subclass returns from getDefItemViewType must differ from these two, or
     * onCreateViewHolder would build a header or footer holder for a data row.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;

    /**
     * Set from the parent in every onCreateViewHolder call, so it and mLayoutInflater stay null
     * until the first holder is created.
     */
    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    /**
     * Created lazily by the first addHeaderView call; it holds every header view in order and is
     * itself the one header row.
     */
    private LinearLayout mHeaderLayout;
    /**
     * Holds the footer status (default, loading, fail, end) and whether the end state hides the
     * footer; its status gates autoLoadMore.
     */
    private LoadMoreView mLoadMoreView = new SimpleLoadMoreView();
    private RequestLoadMoreListener mRequestLoadMoreListener;
    /**
     * Used only to post the load-more request; while it is null the request runs at once, inside
     * onBindViewHolder.
     */
    private RecyclerView mRecyclerView;
    /**
     * Footer switch; setOnLoadMoreListener sets it true, and so does setNewData when a listener
     * exists.
     */
    private boolean mLoadMoreEnable = false;
    /**
     * True from autoLoadMore until a loadMore result call or setNewData; it blocks a second
     * request while one is outstanding.
     */
    private boolean mLoading = false;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        // A null list becomes an empty ArrayList, so mData is never null; a list that is passed in
        // is kept, not copied, so addData writes into the caller's list.
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    /**
     * Binds one data row; position is the index into mData, with the header row already
     * subtracted.
     */
    protected abstract void convert(K helper, T item, int position);

    /** data may be a list of any element type the rows accept (callers pass raw or wider lists). */
    @SuppressWarnings("unchecked")
    public void setNewData(List data) {
        // Replacing the list resets load-more: the status returns to STATUS_DEFAULT and mLoading
        // clears, so the next footer bind asks for a page again, even after loadMoreEnd.
        mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mLoadMoreEnable = true;
        }
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void addData(List newData) {
        // The footer count is read before the add because it is 0 while mData is empty and becomes
        // 1 once data arrives; e.g. with no header, empty data and 3 new items, the range starts
        // at 0 and covers 3 + 1 - 0 = 4 rows, footer included.
        int oldLoadMoreCount = getLoadMoreViewCount();
        mData.addAll(newData);
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size() + getLoadMoreViewCount() - oldLoadMoreCount);
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * An out-of-range index gives null instead of throwing.
     */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    // ---- headers ----

    public int addHeaderView(View header) {
        // -1 means append after the existing headers.
        return addHeaderView(header, -1);
    }

    public int addHeaderView(View header, int index) {
        // The header layout takes the first header's Context.
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A view can have only one parent, so it is detached from any earlier one first.
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        int count = mHeaderLayout.getChildCount();
        // An index below zero or past the end clamps to appending; e.g. with 2 children, index 5
        // becomes 2.
        index = index < 0 || index > count ? count : index;
        mHeaderLayout.addView(header, index);
        // Only the first header view adds a row; later ones go inside the existing header row
        // without notifying the adapter.
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
        return index;
    }

    /** Puts header in the first header slot, replacing what was there. */
    public int setHeaderView(View header) {
        // With no header yet this falls back to adding one, which also inserts the header row.
        if (mHeaderLayout == null || mHeaderLayout.getChildCount() == 0) {
            return addHeaderView(header);
        }
        // The header row stays in place, so no adapter notification is sent.
        mHeaderLayout.removeViewAt(0);
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        mHeaderLayout.addView(header, 0);
        return 0;
    }

    public void removeHeaderView(View header) {
        // This guard also covers mHeaderLayout being null.
        if (getHeaderLayoutCount() == 0) return;
        mHeaderLayout.removeView(header);
        // The row is removed only when the last header view leaves.
        if (mHeaderLayout.getChildCount() == 0) {
            notifyItemRemoved(0);
        }
    }

    /** 1 while any header view is present (all headers share one row), else 0. */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getHeaderViewsCount() {
        return mHeaderLayout == null ? 0 : mHeaderLayout.getChildCount();
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        // Also enables the footer; no insertion is notified here, so with data already shown the
        // footer row appears only on a later notify.
        mRequestLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadMoreEnable = true;
    }

    public void setEnableLoadMore(boolean enable) {
        // Counts before and after are compared so that only a real change of the footer row is
        // notified; the footer sits at header count + data size.
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getHeaderLayoutCount() + mData.size());
        } else if (oldCount == 0 && newCount == 1) {
            // A reinserted footer starts from STATUS_DEFAULT, so binding it can request a page.
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            notifyItemInserted(getHeaderLayoutCount() + mData.size());
        }
    }

    public void loadMoreComplete() {
        // Returns early without touching any state when there is no footer row.
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getHeaderLayoutCount() + mData.size());
    }

    /** No more pages: gone hides the footer, else it says so. */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false;
        // With gone true, STATUS_END makes getLoadMoreViewCount return 0. The removed index,
        // header count + data size, is still the old footer position because neither count changes
        // here.
        mLoadMoreView.setLoadMoreEndGone(gone);
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        if (gone) {
            notifyItemRemoved(getHeaderLayoutCount() + mData.size());
        } else {
            notifyItemChanged(getHeaderLayoutCount() + mData.size());
        }
    }

    /** The page failed: the footer says so and a tap on it asks again. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getHeaderLayoutCount() + mData.size());
    }

    public int getLoadMoreViewCount() {
        // There is no footer without a listener, while it is disabled, or while the list is empty;
        // an end state marked gone removes it too.
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.size() == 0) return 0;
        if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_END && mLoadMoreView.isLoadEndMoreGone()) return 0;
        return 1;
    }

    private void autoLoadMore() {
        // One request at a time, and only from STATUS_DEFAULT; after loadMoreEnd or loadMoreFail,
        // rebinding the footer does not ask again.
        if (mLoading || mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) return;
        mLoading = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        // Posting defers the listener until after the current bind, so a listener that changes
        // adapter data does not run in the middle of layout.
        Runnable request = new Runnable() {
            @Override
            public void run() {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        };
        if (mRecyclerView != null) {
            mRecyclerView.post(request);
        } else {
            request.run();
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        // Header row (0 or 1) + data rows + footer row (0 or 1); e.g. 1 header, 10 items and an
        // active footer give 12.
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. one header and 10 items: position 0 is HEADER_VIEW, positions 1 to 10 map to
        // indexes 0 to 9, and 11 is LOADING_VIEW.
        int headers = getHeaderLayoutCount();
        if (position < headers) return HEADER_VIEW;
        int index = position - headers;
        return index < mData.size() ? getDefItemViewType(index) : LOADING_VIEW;
    }

    /**
     * Subclass hook for data row types, given the mData index; the base class uses the single type
     * 0.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /**
     * Fixed types take the full grid width in onAttachedToRecyclerView.
     */
    protected boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == HEADER_VIEW) {
            // The same header layout is reused for every header holder, so it is detached from an
            // earlier holder's parent first.
            if (mHeaderLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderLayout.getParent()).removeView(mHeaderLayout);
            }
            return createBaseViewHolder(mHeaderLayout);
        }
        if (viewType == LOADING_VIEW) {
            final K holder = createBaseViewHolder(mLayoutInflater.inflate(mLoadMoreView.getLayoutId(), parent, false));
            // A tap acts only in STATUS_FAIL: the status returns to default, and the rebind from
            // notifyItemChanged calls autoLoadMore, which asks again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(getHeaderLayoutCount() + mData.size());
                    }
                }
            });
            return holder;
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params, but the view is not attached to it.
        return createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Always builds a plain BaseViewHolder, so a subclass whose K is a subtype must override
        // this to build its own type.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Dispatch goes by the holder's type, not by position.
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW) return;
        if (type == LOADING_VIEW) {
            // Binding the footer is what starts loading: this happens when the footer scrolls into
            // view or is rebound by notifyItemChanged.
            autoLoadMore();
            mLoadMoreView.convert(holder);
            return;
        }
        // The header row offset is removed to get the mData index.
        int index = position - getHeaderLayoutCount();
        convert(holder, mData.get(index), index);
    }

    /** Header and footer rows span the whole width of a grid. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager present at attach time is handled; its previous span lookup is
        // kept and used for data rows.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // E.g. with spanCount 3, header and footer rows fill a whole line while data
                    // rows use the old lookup.
                    return isFixedViewType(getItemViewType(position)) ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }
}
