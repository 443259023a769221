/*
 * Shows a list of BBBaseBean items as RecyclerView rows, leaving the row view, a per-row holder
 * object of type E and the binding to subclasses. For each new row, onCreateViewHolder asks the
 * subclass for a view and an E built from one shared LayoutParser, then stores E in
 * ItemViewHolder.mCardHolder. The list reference is shared state: setList replaces it, while
 * appendItems and insertItems change it in place, so setList must run first.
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

public abstract class PageCardRecyclerAdapter<T extends BBBaseBean,
        E> extends RecyclerView.Adapter<PageCardRecyclerAdapter.ItemViewHolder<E>> {

    /**
     * The caller's own list object is kept, so later edits through getList change what the adapter
     * shows once a notify call runs.
     */
    private List<T> mList;
    private final Context mContext;
    /**
     * Always empty; it is passed to createCardItemHolder as its parent argument.
     */
    private final String mParent;
    private OnItemClickListener<T> mOnItemClickListener;
    /**
     * Read only by insertItems; it stays null with the one-argument constructor.
     */
    private RecyclerView mRecyclerView;

    public PageCardRecyclerAdapter(Context mContext) {
        this(mContext, null);
    }

    public PageCardRecyclerAdapter(Context mContext, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.mRecyclerView = recyclerView;
        mParent = "";
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * A null list is ignored, so the previous list and display stay unchanged.
     */
    public void setList(List<T> list) {
        if (list == null) {
            return;
        }
        mList = list;
        notifyDataSetChanged();
    }

    //获取列表数据
    public List<T> getList() {
        return mList;
    }

    public abstract View createCardItemView(LayoutParser cardParser);

    public abstract E createCardItemHolder(LayoutParser cardParser, String parent);

    public abstract void onBindViewHolder(final ItemViewHolder<E> holder, T t, int position);

    /**
     * One parser instance feeds both factory methods.
     */
    public PageCardRecyclerAdapter.ItemViewHolder<E> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutParser cardParser = LayoutParser.from(mContext);
        View itemView = createCardItemView(cardParser);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        E itemViewHolderHolder = createCardItemHolder(cardParser, mParent);
        itemViewHolder.bindCardItemHolder(itemViewHolderHolder);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder<E> holder, final int position) {
        final T t = mList.get(position);
        // Null entries still count in getItemCount but get no binding and no click listener.
        if (t != null) {
            onBindViewHolder(holder, t, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(t, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero when the list is null or empty.
        return BaseTypeUtils.isListEmpty(mList) ? 0 : mList.size();
    }

    public void appendItems(List<T> insertItems) {
        mList.addAll(insertItems);
        notifyDataSetChanged();
    }

    public void insertItems(final List<T> insertItems) {
        // Prepending shifts every existing item down by insertItems.size().
        mList.addAll(0, insertItems);
        notifyDataSetChanged();
        // After prepending 3 items, scrolling to position 3 with a 20dp offset keeps the former
        // first item near the top, so the view does not jump to the new items.
        if (mRecyclerView != null &&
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
         * Built by the subclass in onCreateViewHolder and read by subclasses when binding.
         */
        public E mCardHolder;

        void bindCardItemHolder(E itemViewHolderHolder) {
            mCardHolder = itemViewHolderHolder;
        }
    }
}
