/*
 * Base for recycler adapters in which every row is a card. Subclasses supply the card view, a
 * typed holder E built from that view, and a bind step. This class owns the bean list and wraps E
 * inside ItemViewHolder. Each time a row is bound, it also attaches a click listener that reports
 * the bean and position. The list is kept by reference, so appendItems and insertItems also change
 * the caller's list, and setList must have been called before either of them.
 */
package com.quavolin.android.closureLib.half.detail.adapter;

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

public abstract class BaseRecyclerAdapter<T extends BBBaseBean,E> extends RecyclerView.Adapter<BaseRecyclerAdapter.ItemViewHolder<E>> {
    private final Context mContext;
    private RecyclerView mRecyclerView;
    private final String mParent;
    private List<T> mList;

    public static interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    private OnItemClickListener<T> mOnItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this(context,null);
    }

    public BaseRecyclerAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView=recyclerView;
        mParent = "";
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * A null list is ignored, so the previous list and its rows stay.
     */
    public void setList(List<T> list) {
        if (list == null) {
            return;
        }
        this.mList = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public abstract View createCardItemView();
    public abstract E createCardItemHolder(View view);

    @Override
    public ItemViewHolder<E> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutParser.from(mContext);
        View cardView = createCardItemView();
        // The view is created first and the subclass holder is then built from that same view, so
        // E can look up the card's subviews.
        ItemViewHolder<E> holder=new ItemViewHolder<>(cardView);
        holder.bindCardItemHolder(createCardItemHolder(cardView));
        return holder;
    }

    public abstract void onBindViewHolder(final ItemViewHolder<E> viewHolder, T cardUnit, int position);

    @Override
    public void onBindViewHolder(final ItemViewHolder<E> viewHolder, final int position) {

        final T bean = mList.get(position);
        // A null bean skips both binding and the click listener, so the recycled view keeps
        // whatever was bound to it last.
        if (bean == null) {
            return;
        }
        onBindViewHolder(viewHolder,bean,position);
        // Bean and position are captured at bind time. The listener field is read on each click,
        // so a listener set later still receives clicks.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean,position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return BaseTypeUtils.isListEmpty(mList)?0:mList.size();
    }

    public void appendItems(List<T> items) {
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds the items at the front. For a linear layout, it then scrolls so the former first item
     * stays in view. For example, inserting 5 items scrolls to position 5, set 20dp below the top
     * edge.
     */
    public void insertItems(final List<T> items) {
        mList.addAll(0,items);
        notifyDataSetChanged();
        if(null!=mRecyclerView && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager ) {
            LogInfo.log("rowans", "-------- CardView 前方插入数据 ----------");
            ((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(items.size(), UIsUtils.dipToPx(20));
        }
    }

    /**
     * Pairs the row view with the subclass's typed holder, which is set once in
     * onCreateViewHolder.
     */
    public static class ItemViewHolder<E> extends RecyclerView.ViewHolder {
        public E mCardHolder;
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        void bindCardItemHolder(E cardUnitHolder){
            mCardHolder=cardUnitHolder;
        }
    }
}
