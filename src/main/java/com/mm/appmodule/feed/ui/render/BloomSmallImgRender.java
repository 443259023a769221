/*
 * Renders a small-poster feed card sized to a two-column grid. renderView takes the DQFeedItem at
 * the position and fills the holder. It loads the poster at 16:9, sets title and subtitle through
 * NameProcessor once the title view has a width, and chooses between a multi-platform mark and a
 * PGC nickname. It also shows a colour-coded recommendation reason and tags the row with its item
 * for the click handler. The navigation category from the constructor decides whether titles may
 * span two lines.
 */
package com.mm.appmodule.feed.ui.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.DQFeedItem;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;
import com.mm.appmodule.utils.BloomUtils;
import com.mm.appmodule.widget.FadeInNetworkImageView;

/**
 * 小图样式的条目
 */

public class BloomSmallImgRender implements com.mm.appmodule.render.BloomTypeRender<BloomAlbumAdapter, BloomSmallImgRender.MovieSmallImgViewHolder> {


    /**
     * Half the screen width after 26 dp of spacing. For example, a 1080 px screen at density 3
     * gives (1080 - 78) / 2 = 501 px. The value is static final, so it is computed once when the
     * class loads.
     */
    public static final int CHANNEL_GRID_ITEM_WIDTH = (UIsUtils.getScreenWidth() - BloomUtils.dp2px(BloomBaseApplication.getInstance(), 26)) / 2;

    /**
     * mCurrentNav must be non-null, because renderMovieFeedItemView reads its id.
     */
    public BloomSmallImgRender(Context context, ChannelCategoryBean.CategoryItem mCurrentNav, String mCategoryId) {
        this.mContext = context;
        this.mCurrentNavi = mCurrentNav;
    }

    private Context mContext;
    private ChannelCategoryBean.CategoryItem mCurrentNavi;

    @Override
    public MovieSmallImgViewHolder getViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.mv_feed_devide_item, parent, false);

        MovieSmallImgViewHolder viewHolder = new MovieSmallImgViewHolder(view);

        return viewHolder;
    }

    @Override
    public void renderView(final BloomAlbumAdapter adapter, final MovieSmallImgViewHolder holder, final int position) {
        // The item at this position must be a DQFeedItem, or the cast throws.
        final DQFeedItem item = (DQFeedItem) adapter.getItemList().get(position);

        renderMovieFeedItemView(adapter, holder, item);
    }


    private void renderMovieFeedItemView(final BloomAlbumAdapter adapter, final MovieSmallImgViewHolder holder, final DQFeedItem item) {

        //海报
        ImageDownloader.getInstance().download(holder.poster, item.getPoster());

        //按网格宽度设置海报尺寸（16:9）
        holder.poster.getLayoutParams().width = CHANNEL_GRID_ITEM_WIDTH;
        // Integer arithmetic: a width of 501 gives 501 * 9 / 16 = 281 px.
        holder.poster.getLayoutParams().height = CHANNEL_GRID_ITEM_WIDTH * 9 / 16;

        // Both mCurrentNavi.id and item.getCid() must be non-null, because equals is called on
        // them. A match on "news" or "9" in either allows two title lines.
        if(mCurrentNavi.id.equals("news")
                || mCurrentNavi.id.equals("9")

                || item.getCid().equals("9")
                || item.getCid().equals("news")
                ){
            holder.name.setMaxLines(2);
        }

        //处理标题和副标题
        if (holder.name.getMeasuredWidth() > 0) {
            NameProcessor.processNameAndSubNameForSmall(mContext, holder.name, holder.subname, item.getName(), item.getSubname(),
                    holder.scoreTxt, item.getCid());
        } else {
            holder.name.post(new Runnable() {
                @Override
                public void run() {
                    NameProcessor.processNameAndSubNameForSmall(mContext, holder.name, holder.subname, item.getName(),
                            item.getSubname(), holder.scoreTxt, item.getCid());
                }
            });
        }

        //重置角标，防止item复用
        holder.badgeTxt.setVisibility(View.GONE);
        // Both are hidden first, so a recycled holder never shows marks left over from an earlier
        // item.
        holder.srcMarkContainer.setVisibility(View.GONE);

        // Only album type 0 shows a source mark: a multi-platform label when src is not 1. A PGC
        // item instead shows its nickname and hides that label.
        if (item.getAlbumType() == 0) {
            if (1 != item.getSrc()) {
                //来源不为1时展示多平台角标
                BloomUtils.showText(holder.channelMark, mContext.getResources().getString(R.string.mv_src_all));
            } else {
                holder.channelMark.setVisibility(View.GONE);
            }
            // srcMarkContainer is hidden above and only shown here for PGC items.
            if (item.isPgc()) {
                holder.channelMark.setVisibility(View.GONE);
                holder.srcMarkContainer.setVisibility(View.VISIBLE);
                BloomUtils.showText(holder.srcMarkTxt, item.getPgcNickName());
            }
        } else {
            holder.channelMark.setVisibility(View.GONE);
        }

        //推荐理由
        if (StringUtils.equalsNull(item.getRecReason())) {
            holder.recommendReasonContainer.setVisibility(View.GONE);
        } else {
            holder.recommendReasonContainer.setVisibility(View.VISIBLE);
            holder.recommendReasonTxt.setText(item.getRecReason());
            // The string resource is compared against the item's style, so a null style safely
            // falls through to the last colour. The score style, the choice style and any other
            // style each get their own colour.
            if (mContext.getResources().getString(R.string.mv_rec_reason_style_score).equals(item.getRecReasonStyle())) {
                holder.recommendReasonColor.setBackgroundColor(mContext.getResources().getColor(R.color.bm_ffdd3a43));
            } else if (mContext.getResources().getString(R.string.mv_rec_reason_style_choice).equals(item.getRecReasonStyle())) {
                holder.recommendReasonColor.setBackgroundColor(mContext.getResources().getColor(R.color.bm_ff3ab0dd));
            } else {
                holder.recommendReasonColor.setBackgroundColor(mContext.getResources().getColor(R.color.bm_ff85dd3a));
            }
        }

        //点击时通过tag取回数据
        holder.itemView.setTag(item);
        /*设置点击监听*/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object objects = v.getTag();

                // The listener is attached to itemView, so this branch runs only when the row's
                // root view has the id bm_movie_small_item.
                int id = v.getId();

                if (id == R.id.bm_movie_small_item) {
                    if (objects != null && objects instanceof DQFeedItem) {
                        final DQFeedItem item = (DQFeedItem) objects;
                    }
                }
            }
        });
    }

    public static class MovieSmallImgViewHolder extends RecyclerView.ViewHolder {

        public FadeInNetworkImageView poster;
        public LinearLayout recommendReasonContainer;
        public View recommendReasonColor;
        public TextView recommendReasonTxt;
        public TextView channelMark;
        public LinearLayout srcMarkContainer;
        public TextView srcMarkTxt;
        public TextView name;
        public TextView subname;
        public TextView badgeTxt;
        public ImageView badgeImg;
        public TextView scoreTxt;

        public MovieSmallImgViewHolder(final View itemView) {
            super(itemView);
            poster = (FadeInNetworkImageView) itemView.findViewById(R.id.poster);
            recommendReasonContainer = (LinearLayout) itemView.findViewById(R.id.bm_recommend_reason_container);
            recommendReasonColor = itemView.findViewById(R.id.bm_recommend_reason_color);
            recommendReasonTxt = (TextView) itemView.findViewById(R.id.bm_recommend_reason_txt);
            channelMark = (TextView) itemView.findViewById(R.id.channel_mark);
            srcMarkContainer = (LinearLayout) itemView.findViewById(R.id.src_mark_container);
            srcMarkTxt = (TextView) itemView.findViewById(R.id.src_mark_txt);
            name = (TextView) itemView.findViewById(R.id.smallPicName);
            subname = (TextView) itemView.findViewById(R.id.subname);
            badgeTxt = (TextView) itemView.findViewById(R.id.bm_poster_badge_txt);
            scoreTxt = (TextView) itemView.findViewById(R.id.bm_poster_score_txt);
        }

    }

}
