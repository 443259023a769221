/*
 * Binds ranked chart rows from ThirdSourceBean items, filling only entries whose data is
 * AlbumInfo. The first three adapter positions show a medal image in place of the rank number;
 * later rows show position + 1. Title brackets are stripped and the score is floored for the
 * rating bar. getDataSize counts the AlbumInfo entries.
 */
package com.mm.appmodule.feed.ui.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.ThirdSourceBean;
import com.quavolin.core.download.image.ImageDownloader;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.ui.widget.recyclerview.BaseQuickAdapter;
import com.mm.appmodule.feed.ui.widget.recyclerview.BaseViewHolder;
import com.mm.appmodule.widget.FadeInNetworkImageView;
import com.mm.appmodule.widget.RatingBar;

public class ChartListAdapter extends BaseQuickAdapter<ThirdSourceBean, BaseViewHolder> {
    public ChartListAdapter() {
        super(R.layout.item_chart_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThirdSourceBean item, int position) {
        FadeInNetworkImageView cover = (FadeInNetworkImageView) helper.getView(R.id.iv_album);

        if (item.data instanceof AlbumInfo) {
            AlbumInfo info = (AlbumInfo) item.data;
            if (!TextUtils.isEmpty(info.title)) {
                // Only the segment after the first "】" is kept, with "【" turned into a space. For
                // example, "【A】B【C" gives "B C", and "【A】B】C" gives "B". A title with no "】" is
                // shown unchanged.
                String[] tempTitle = info.title.split("】");
                if (tempTitle.length > 1) {
                    String title = tempTitle[1].replace("【", " ").replace("】", "");
                    helper.setText(R.id.tv_title, title);
                } else {
                    helper.setText(R.id.tv_title, info.title);
                }
            }
            ImageView ivRank = (ImageView) helper.getView(R.id.ivRank);
            // Adapter positions 0 to 2 use medal drawables and make the number INVISIBLE, which
            // keeps its space in the layout; every later position reverses both.
            switch (helper.getAdapterPosition()) {
                case 0:
                    ivRank.setVisibility(View.VISIBLE);
                    ivRank.setImageResource(R.drawable.ic_rank_1);
                    helper.getView(R.id.chart_number).setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    ivRank.setVisibility(View.VISIBLE);
                    ivRank.setImageResource(R.drawable.ic_rank_2);
                    helper.getView(R.id.chart_number).setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    ivRank.setVisibility(View.VISIBLE);
                    ivRank.setImageResource(R.drawable.ic_rank_3);
                    helper.getView(R.id.chart_number).setVisibility(View.INVISIBLE);
                    break;
                default:
                    ivRank.setVisibility(View.INVISIBLE);
                    helper.getView(R.id.chart_number).setVisibility(View.VISIBLE);
                    break;

            }
            ImageDownloader.getInstance().download(cover, info.cover, R.drawable.channel_item_placeholder, true, false);
            // The rank number comes from the bind position plus one, so position 3 shows "4".
            String textNumber = Integer.toString(position + 1);
            helper.setText(R.id.chart_number, textNumber);
            RatingBar score = (RatingBar) helper.getView(R.id.chart_score);
            // A missing or non-numeric score leaves the default of 5; a parsed score is floored,
            // so "7.8" shows 7.
            double scoreValue = 5d;
            try{
                scoreValue = Double.parseDouble(info.score);
            }catch (Exception e){
                e.printStackTrace();
            }

            score.setSelectedNumber((float) Math.floor(scoreValue));
            // Appending "" makes a String of subCategory; a null value becomes the text "null".
            helper.setText(R.id.chart_subcategory, info.subCategory + "");
            String des = info.brief;
            // brief is treated as HTML, so its markup is rendered as styled text.
            helper.setText(R.id.chart_des, Html.fromHtml(des));
        }
    }

    /**
     * Counts only entries whose data is AlbumInfo; those are the only ones convert fills.
     */
    public int getDataSize() {
        int dataSize = 0;
        for (ThirdSourceBean feedItem : mData) {
            if (feedItem.data instanceof AlbumInfo) {
                dataSize++;
            }
        }

        return dataSize;
    }
}
