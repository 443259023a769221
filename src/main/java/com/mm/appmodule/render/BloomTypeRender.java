package com.mm.appmodule.render;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.appmodule.feed.ui.BaseTypeRenderAdapter;

/**
 * Renders one item type in a RecyclerView: getViewHolder creates the holder for a parent, and
 * renderView binds position pos using the adapter.
 */
public interface BloomTypeRender<A extends BaseTypeRenderAdapter,VH extends RecyclerView.ViewHolder> {

    VH getViewHolder(ViewGroup parent);

    void renderView(A adapter,VH holder, int pos);

}
