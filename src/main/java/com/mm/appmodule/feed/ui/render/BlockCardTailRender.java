/*
 * Provides the tail row for a feed block. It inflates the home_title_block layout and keeps its
 * navigator grid in a holder. On bind it only reads the item at the given position as a
 * DQCardTitleItem.
 */
package com.mm.appmodule.feed.ui.render;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.core.BloomBaseApplication;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.DQCardTitleItem;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;

/**
 * 模块的尾部
 */
public class BlockCardTailRender implements com.mm.appmodule.render.BloomTypeRender<BloomAlbumAdapter,BlockCardTailRender.BlockCardTailViewHolder> {
    /**
     * Category passed to either constructor; the two-argument form also stores an adapter.
     */
    private ChannelCategoryBean.CategoryItem mCurrentNavi;
    public static final int TYPE_FILTER = 1;//筛选
    public static final int TYPE_EXCHANGE = 2;//换一批
    public static final int TYPE_MORE_EXCHANGE = 3;//更多和换一批

    private BloomAlbumAdapter mAdapter;

    /**
     * Leaves mAdapter null; only the two-argument constructor sets it.
     */
    public BlockCardTailRender(ChannelCategoryBean.CategoryItem currentNavi) {
        this.mCurrentNavi = currentNavi;
    }

    /**
     * The second argument is kept as the adapter reference, whatever its parameter name suggests.
     */
    public BlockCardTailRender(ChannelCategoryBean.CategoryItem currentNavi, BloomAlbumAdapter listener) {
       this.mCurrentNavi = currentNavi;
       this.mAdapter = listener;
    }

    @Override
    public BlockCardTailRender.BlockCardTailViewHolder getViewHolder(ViewGroup parent) {
        // Inflates with the application context and attachToRoot false, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.home_title_block, parent, false);

        BlockCardTailRender.BlockCardTailViewHolder viewHolder = new BlockCardTailRender.BlockCardTailViewHolder(view);

        return viewHolder;
    }

    @Override
    public void renderView(final BloomAlbumAdapter adapter, final BlockCardTailRender.BlockCardTailViewHolder holder, final int position) {
        // The adapter's item at this position must be a DQCardTitleItem, or the cast throws
        // ClassCastException.
        final DQCardTitleItem model = (DQCardTitleItem) adapter.getItemList().get(position);
    }

    /**
     * 尾部
     */
    public static class BlockCardTailViewHolder extends RecyclerView.ViewHolder {

        public GridLayout navigatorGrid;


        public BlockCardTailViewHolder(View itemView) {
            super(itemView);
            // The grid is looked up once per holder, so recycled rows reuse the same GridLayout
            // instance.
            navigatorGrid = (GridLayout) itemView.findViewById(R.id.navigator_grid_layout);
        }
    }

}
