/*
 * Lets RecyclerView-style adapter code drive a widget that uses BaseAdapter. getView creates a
 * holder through onCreateViewHolder, wraps its itemView in a new FrameLayout and stores the holder
 * as that frame's tag. When a recycled frame comes back, it reuses that holder. Subclasses supply
 * getItemCount, onCreateViewHolder and onBindViewHolder, and getCount is final so the count always
 * comes from getItemCount.
 */
package com.mm.appmodule.feed.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 用于兼容RecyclerView的BaseAdapter
 */
public abstract class AdaptRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends BaseAdapter {
    @Override
    final public int getCount() {
        return getItemCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecyclerView.ViewHolder vh;
        if (convertView == null) {
            // The view type is read only when a new frame is built, so a recycled frame keeps the
            // holder of whatever type it was first created with.
            vh = onCreateViewHolder(parent, getItemViewType(position));
            convertView = new FrameLayout(parent.getContext());
            ((FrameLayout) convertView).addView(vh.itemView);
            convertView.setTag(vh);
        } else {
            vh = (RecyclerView.ViewHolder) convertView.getTag();
        }
        onBindViewHolder((T) vh, position);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract int getItemCount();

    public abstract T onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(T holder, int position);
}
