/*
 * Binds a list of HomeStarBean items to rows through BaseQuickAdapter, which calls convert once
 * per visible row. Each row's image view gets the item's head picture, loaded as a circle, and its
 * text view gets the item's name. The layout passed to the constructor must contain both
 * star_img_view and star_text_view.
 */
package com.rentero.app.mymv.modules.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.baselibrary.recycleradapter.BaseQuickAdapter;
import com.android.baselibrary.recycleradapter.BaseViewHolder;
import com.android.baselibrary.service.bean.home.HomeStarBean;
import com.android.baselibrary.util.GlideUtils;
import com.rentero.app.mymv.R;

import java.util.List;

public class StarListAdapter extends BaseQuickAdapter<HomeStarBean, BaseViewHolder> {

    public StarListAdapter(int layoutResId, @Nullable List<HomeStarBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeStarBean item) {
        ImageView ima_header = helper.getView(R.id.star_img_view);
        TextView name = helper.getView(R.id.star_text_view);

        // The loading mipmap is passed as both of the last two images, so a row whose picture is
        // missing or fails to load still shows it.
        GlideUtils.getInstance()
                .LoadContextCircleBitmap(mContext, item.getHeadpic(), ima_header,
                        R.mipmap.loading, R.mipmap.loading);

        name.setText(item.getName());
    }
}
