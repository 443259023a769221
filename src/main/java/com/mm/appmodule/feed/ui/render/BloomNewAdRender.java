/*
 * Sets up the feed's advert row. It inflates homepage_advert_item with the application context and
 * gathers its poster, title, description, source mark, call button and click-area views into a
 * holder with public fields. The category id given to the constructor is stored in a field.
 */
package com.mm.appmodule.feed.ui.render;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.core.BloomBaseApplication;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;

public class BloomNewAdRender implements com.mm.appmodule.render.BloomTypeRender<BloomAlbumAdapter,BloomNewAdRender.MovieNewAdvertViewHolder> {


    private String categoryId;

    public BloomNewAdRender(String categoryId) {
        this.categoryId = categoryId;
    }


    @Override
    public MovieNewAdvertViewHolder getViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.homepage_advert_item, parent, false);

        MovieNewAdvertViewHolder viewHolder = new MovieNewAdvertViewHolder(view);

        return viewHolder;
    }

    @Override
    public void renderView(final BloomAlbumAdapter adapter, final MovieNewAdvertViewHolder holder, final int position) {
    }



    public static class MovieNewAdvertViewHolder extends RecyclerView.ViewHolder {
        public TextView adSourceMark; // 广告来源标签
        /**
         * Hides RecyclerView.ViewHolder's itemView field of the same name. The constructor assigns
         * it the same view, so both refer to the inflated row.
         */
        public View itemView;
        public ImageView adImgPoster;
        public TextView adTextTitle; // 广告主标题
        public TextView adTextDesc; // 广告描述
        public TextView adBtnDownload;
        public View adBtnArea;//广告的点击范围

        /**
         * Each lookup gives null if the layout lacks that id. The casts assume the views have the
         * listed types.
         */
        public MovieNewAdvertViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            adSourceMark = (TextView) itemView.findViewById(R.id.mv_newad_source_mark);
            adImgPoster = (ImageView) itemView.findViewById(R.id.mv_newad_img_poster);
            adTextTitle = (TextView) itemView.findViewById(R.id.mv_newad_text_name);
            adTextDesc = (TextView) itemView.findViewById(R.id.mv_newad_text_desc);
            adBtnDownload = (TextView) itemView.findViewById(R.id.mv_newad_feed_advert_call_btn);
            adBtnArea = itemView.findViewById(R.id.mv_newad_area);
        }
    }
}
