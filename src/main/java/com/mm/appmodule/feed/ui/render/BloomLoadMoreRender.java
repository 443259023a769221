/*
 * Renders the load-more footer of the feed list. It inflates LoadMoreHolder's layout and binds it
 * only when the row is the adapter's last item. The first such bind fetches the adapter's
 * load-more model and caches it for all later binds.
 */
package com.mm.appmodule.feed.ui.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.appmodule.feed.ui.BloomAlbumAdapter;
import com.mm.appmodule.feed.ui.loadMoreRecyle.LoadMoreHolder;
import com.mm.appmodule.feed.ui.loadMoreRecyle.LoadMoreModel;

public class BloomLoadMoreRender implements com.mm.appmodule.render.BloomTypeRender<BloomAlbumAdapter, LoadMoreHolder> {
    private Context mContext;
    /**
     * Filled lazily on the first bind of the last row. After that the adapter is not asked again.
     */
    private LoadMoreModel loadMoreModel;

    public BloomLoadMoreRender(Context context){
        this.mContext = context;
    }

    @Override
    public LoadMoreHolder getViewHolder(ViewGroup parent) {
        // Inflates with the parent's context, but builds the holder with the context given to the
        // constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(LoadMoreHolder.LAYOUTID, parent, false);
        LoadMoreHolder holder = new LoadMoreHolder(mContext,view);
        return holder;
    }

    @Override
    public void renderView(BloomAlbumAdapter adapter, LoadMoreHolder holder, final int position) {
        // Binds only the last position; with 21 items, only position 20 calls onBind, and other
        // positions leave the holder as it is.
        if ((position + 1) == adapter.getItemCount()) {
            if (loadMoreModel == null) {
                loadMoreModel = adapter.getListLoadMoreModel();
            }
            holder.onBind(loadMoreModel, position);
        }
    }
}
