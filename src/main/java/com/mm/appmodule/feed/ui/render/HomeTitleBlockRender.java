/*
 * Binds a home-feed section title row: getViewHolder inflates the title layout, and renderView
 * sets the DQCardTitleItem's text and an icon chosen by position. Unless layoutType is 0, it also
 * sets a click that dispatches a navigation message on the global bus. The arrow and mark views
 * are hidden in both branches.
 */
package com.mm.appmodule.feed.ui.render;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.baselibrary.util.ExtKt;
import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.config.ChannelListActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.DQCardTitleItem;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;
import com.mm.appmodule.render.BloomTypeRender;

public class HomeTitleBlockRender implements BloomTypeRender<BloomAlbumAdapter, HomeTitleBlockRender.HomeTitleBlockViewHolder> {

    /**
     * The channel navigation item is given at construction. The second constructor also keeps an
     * adapter, while renderView works with the adapter passed to it.
     */
    private ChannelCategoryBean.CategoryItem mCurrentNavi;
    private BloomAlbumAdapter mAdapter;

    public HomeTitleBlockRender(ChannelCategoryBean.CategoryItem type) {
        mCurrentNavi = type;
    }

    public HomeTitleBlockRender(ChannelCategoryBean.CategoryItem type, BloomAlbumAdapter adapter) {
        mCurrentNavi = type;
        mAdapter = adapter;
    }

    @Override
    public HomeTitleBlockViewHolder getViewHolder(ViewGroup container) {
        LayoutInflater localInflater = LayoutInflater.from(BloomBaseApplication.getInstance());
        View view = localInflater.inflate(R.layout.home_title_block, container, false);
        return new HomeTitleBlockViewHolder(view);
    }

    @Override
    public void renderView(BloomAlbumAdapter adapter, HomeTitleBlockViewHolder holder, final int position) {
        // The adapter must only route DQCardTitleItem rows here, or the cast throws
        // ClassCastException.
        final DQCardTitleItem item = (DQCardTitleItem) adapter.getItemList().get(position);
        holder.titleTv.setText(item.title);
        // Icons cycle by adapter position modulo 3: positions 0, 1 and 2 take the three icons in
        // order and position 3 starts over. Other rows placed between titles therefore shift which
        // icon a title gets.
        int[] iconS = {R.drawable.ic_last_hot_play, R.drawable.ic_hot_play, R.drawable.ic_guess_like};
        ExtKt.setTextDrawable(holder.titleTv, holder.titleTv.getContext(),
            iconS[position % 3], 1);
        if (item.layoutType == 0) {
            holder.arrow.setVisibility(View.GONE);
            holder.titleMark.setVisibility(View.GONE);
            // Setting a null listener drops any click left on a recycled holder.
            holder.root.setOnClickListener(null);

        }else{
            holder.arrow.setVisibility(View.GONE);
            holder.titleMark.setVisibility(View.GONE);
            // A click listener set on a recycled holder is cleared when a later item has
            // layoutType 0.
            holder.root.setOnClickListener((view)->{
                    // tvseries titles open the channel list for the item's category and area. Any
                    // other category asks the main screen to switch to the channel identified by
                    // categoryEn. categoryEn must not be null when the row is clicked.
                    if (item.categoryEn.contentEquals("tvseries")) {
                        GlobalMessageManager.getInstance()
                            .dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY,
                                            new ChannelListActivityConfig(BloomBaseApplication.getInstance())
                                                    .createForChannel("",item.categoryEn, item.areaEn)));
                    } else {
                        GlobalMessageManager.getInstance()
                                .dispatchMessage(new BBMessage(BBMessageIds.MSG_MAIN_GO_TO_CHANNEL_BY_CID, item.categoryEn));
                    }
            });
        }
    }

    public static class HomeTitleBlockViewHolder extends RecyclerView.ViewHolder {

        public ImageView titleMark;
        public TextView titleTv;
        public ImageView arrow;
        public RelativeLayout root;

        public HomeTitleBlockViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.title_block);
            titleTv = view.findViewById(R.id.title);
            arrow = view.findViewById(R.id.arrow);
            titleMark = view.findViewById(R.id.title_mark);
        }

    }
}
