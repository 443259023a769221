/*
 * Shows a list of BBBaseBean items as RecyclerView rows, with the subclass supplying the row view,
 * a per-row holder object of type E built from that view, and the binding. onCreateViewHolder
 * creates the view, builds E from it and stores it in ItemViewHolder.mCardHolder; onBindViewHolder
 * passes each item to the subclass and sets a click listener. setList must run before appendItems
 * or insertItems, which change the stored list in place.
 */
package com.quavolin.android.client.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.UIsUtils;

import java.util.List;

public abstract class PageCardRecyclerAdapterNew<T extends BBBaseBean, E> extends RecyclerView.Adapter<PageCardRecyclerAdapterNew.ItemViewHolder<E>> {

    /**
     * The caller's own list object, not a copy.
     */
    private List<T> mList;
    private final Context mContext;
    /**
     * Always empty and not passed to any factory method here.
     */
    private final String mParent;
    private OnItemClickListener<T> mOnItemClickListener;
    /**
     * Used only to restore the scroll position after insertItems; null with the one-argument
     * constructor.
     */
    private RecyclerView mRecyclerView;

    public PageCardRecyclerAdapterNew(Context mContext) {
        this(mContext, null);
    }

    public PageCardRecyclerAdapterNew(Context mContext, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.mRecyclerView = recyclerView;
        mParent = "";
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<T> list) {
        // A null list keeps the previous contents and skips the refresh.
        if (list == null) return;
        mList = list;
        notifyDataSetChanged();
    }

    //获取列表数据
    public List<T> getList() {
        return mList;
    }

    public abstract View createCardItemView();

    public abstract E createCardItemHolder(View parent);

    public abstract void onBindViewHolder(final ItemViewHolder<E> holder, T t, int position);

    public PageCardRecyclerAdapterNew.ItemViewHolder<E> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutParser.from(mContext);
        View itemView = createCardItemView();
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        // The holder receives the row view itself, so it can look up child views from it.
        E itemViewHolderHolder = createCardItemHolder(itemView);
        itemViewHolder.bindCardItemHolder(itemViewHolderHolder);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder<E> holder, final int position) {
        final T t = mList.get(position);
        // Null entries are counted but left unbound and without a click listener.
        if (t != null) {
            onBindViewHolder(holder, t, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Reports the item and the position captured when this row was last bound.
                        mOnItemClickListener.onItemClick(t, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero for a null or empty list.
        return BaseTypeUtils.isListEmpty(mList) ? 0 : mList.size();
    }

    public void appendItems(List<T> insertItems) {
        mList.addAll(insertItems);
        notifyDataSetChanged();
    }

    public void insertItems(final List<T> insertItems) {
        mList.addAll(0, insertItems);
        notifyDataSetChanged();
        // For example, after 2 items are prepended, scrolling to position 2 with a 20dp offset
        // keeps the previously first item in view; other layout managers are not scrolled.
        if(mRecyclerView != null &&
                mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LogInfo.log("pagecard", "-------- CardView 前方插入数据 ----------");
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(insertItems.size(), UIsUtils.dipToPx(20));
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public static class ItemViewHolder<E>
            extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Subclass holder set once per row at creation time.
         */
        public E mCardHolder;

        void bindCardItemHolder(E itemViewHolderHolder) {
            mCardHolder = itemViewHolderHolder;
        }
    }

}
