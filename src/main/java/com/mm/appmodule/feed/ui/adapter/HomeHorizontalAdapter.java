/*
 * Binds a horizontal row of poster cells for the home screen. Each cell is sized from
 * HomeHorizontalRender's item width. AlbumInfo entries show title, cover, episode mask and a
 * coloured corner mark. PlayRecord entries show only title and image. Both masks are hidden at the
 * start of every bind so a recycled cell never keeps an earlier item's marks.
 */
package com.mm.appmodule.feed.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baselibrary.recycleradapter.BaseQuickAdapter;
import com.android.baselibrary.recycleradapter.BaseViewHolder;
import com.android.baselibrary.util.GlideUtils;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.bean.ThirdSourceBean;
import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.ui.render.HomeHorizontalRender;

import java.util.List;

public class HomeHorizontalAdapter extends BaseQuickAdapter<ThirdSourceBean, BaseViewHolder> {

    public HomeHorizontalAdapter(int layoutResId, List<ThirdSourceBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThirdSourceBean item) {
        LinearLayout root = (LinearLayout) helper.getView(R.id.root);
        TextView name = (TextView) helper.getView(R.id.name);
        ImageView poster = (ImageView) helper.getView(R.id.poster);
        TextView category_mask = (TextView) helper.getView(R.id.category_mask);
        TextView corner_mask = (TextView) helper.getView(R.id.corner_mask);

        root.getLayoutParams().width = HomeHorizontalRender.HOME_HORIZITAL_ITEM_WIDTH;
        poster.getLayoutParams().width = HomeHorizontalRender.HOME_HORIZITAL_ITEM_WIDTH;
        // The poster is 123/100 of the cell width, so a 300 px cell gets a 369 px poster.
        poster.getLayoutParams().height = HomeHorizontalRender.HOME_HORIZITAL_ITEM_WIDTH * 123 / 100;
        category_mask.setVisibility(View.GONE);
        corner_mask.setVisibility(View.GONE);
        if (item.data instanceof AlbumInfo) {
            AlbumInfo info = (AlbumInfo) item.data;
            name.setText(info.title);
            if (!TextUtils.isEmpty(info.cover)) {
                // The same cover goes to one poster through two GlideUtils calls: a placeholder
                // bitmap load, then a rounded load.
                GlideUtils.getInstance().LoadNewContextBitmap(BloomBaseApplication.getInstance(), info.cover, poster, R.drawable.bb_default_placeholder, R.drawable.bb_default_placeholder, GlideUtils.LOAD_BITMAP);
                GlideUtils.getInstance().LoadContextRoundBitmap(BloomBaseApplication.getInstance(), info.cover, poster, 6);
            }
            if (!TextUtils.isEmpty(info.episode)) {
                // Masks are hidden above for every bind and only turned on here.
                category_mask.setVisibility(View.VISIBLE);
                category_mask.setText(info.getEpisodeTitle());
            }
            if (!TextUtils.isEmpty(info.cornermark)) {
                corner_mask.setVisibility(View.VISIBLE);
                corner_mask.setText(info.cornermark);
                if (!TextUtils.isEmpty(info.cornermark_color)) {
                    String cornermarkColor = info.cornermark_color;
                    // Colours stored without "#", such as "ff6600", get the prefix. The result is
                    // written back into info, so later binds of the same item skip this step.
                    if (!cornermarkColor.startsWith("#")) {
                        cornermarkColor = "#" + cornermarkColor;
                        info.cornermark_color = cornermarkColor;
                    }
                    // Color.parseColor throws IllegalArgumentException when the string is not a
                    // colour it can parse.
                    corner_mask.setBackground(UIsUtils.createGradientDrawable(3, Color.parseColor(cornermarkColor)));
                }
            }
        } else if (item.data instanceof PlayRecord) {
            // Play records never turn on either mask, so both stay hidden from the reset above.
            final PlayRecord info = (PlayRecord) item.data;
            name.setText(info.title);
            if (!TextUtils.isEmpty(info.img)) {
                GlideUtils.getInstance().LoadNewContextBitmap(BloomBaseApplication.getInstance(), info.img, poster, R.drawable.bb_default_placeholder, R.drawable.bb_default_placeholder, GlideUtils.LOAD_BITMAP);
                GlideUtils.getInstance().LoadContextRoundBitmap(BloomBaseApplication.getInstance(), info.img, poster, 6);
            }
        }
    }
}
