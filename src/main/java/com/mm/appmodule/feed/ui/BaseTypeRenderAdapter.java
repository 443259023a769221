/*
 * Sends creation and binding for each view type to one render object, so subclasses only register
 * renders and report item types. Full binds and payload binds both look up the render by the
 * position's current type.
 */
package com.mm.appmodule.feed.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.appmodule.feed.ui.render.DefaultRender;
import com.mm.appmodule.render.BloomTypeRender;

import java.util.List;

/**
 * RecyclerView adapter that hands each view type to the render registered for it; types without
 * a render get a DefaultRender (an empty row).
 */
public abstract class BaseTypeRenderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keyed by view type; registering a type again replaces its earlier render.
     */
    private final SparseArray<BloomTypeRender> mRenders = new SparseArray<>();
    /**
     * One shared fallback for every type with no registered render.
     */
    private final BloomTypeRender mDefaultRender = new DefaultRender();

    protected void registerRender(int viewType, BloomTypeRender render) {
        mRenders.put(viewType, render);
    }

    protected BloomTypeRender getRender(int viewType) {
        // The default is returned for any unregistered type, so lookup never yields null.
        return mRenders.get(viewType, mDefaultRender);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getRender(viewType).getViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read again at bind time, so getItemViewType must give the same answer it
        // gave when the holder was created.
        getRender(getItemViewType(position)).renderView(this, holder, position);
    }

    /**
     * Payload updates go to renders that take them; the others rebind the whole row.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        BloomTypeRender render = getRender(getItemViewType(position));
        // Only renders of the feed.ui.render BloomTypeRender type get partial updates; an empty
        // payload list means RecyclerView wants a full bind.
        if (!payloads.isEmpty() && render instanceof com.mm.appmodule.feed.ui.render.BloomTypeRender) {
            ((com.mm.appmodule.feed.ui.render.BloomTypeRender) render).renderView(this, holder, position, payloads);
        } else {
            onBindViewHolder(holder, position);
        }
    }
}
