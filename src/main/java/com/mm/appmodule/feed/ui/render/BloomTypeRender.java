/*
 * Extends the base render contract with a renderView overload that also receives the RecyclerView
 * payload list for partial rebinding.
 */
package com.mm.appmodule.feed.ui.render;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.appmodule.feed.ui.BaseTypeRenderAdapter;

import java.util.List;

public interface BloomTypeRender<A extends BaseTypeRenderAdapter, VH extends RecyclerView.ViewHolder>
        extends com.mm.appmodule.render.BloomTypeRender<A,VH> {

    void renderView(A adapter, VH holder, int position, List<Object> payloads);
}
