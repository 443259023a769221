/*
 * Binds each HomeStarBean to a cell that shows a circular avatar, the name, a brief text and a
 * video-count line.
 */
package com.rentero.app.mymv.modules.home.adapter;

import android.widget.TextView;

import com.android.baselibrary.recycleradapter.BaseQuickAdapter;
import com.android.baselibrary.recycleradapter.BaseViewHolder;
import com.android.baselibrary.service.bean.home.HomeStarBean;
import com.android.baselibrary.util.GlideUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rentero.app.mymv.R;

import java.util.List;

public class HomeManAdapter extends BaseQuickAdapter<HomeStarBean, BaseViewHolder> {

    public HomeManAdapter(int layoutResId, List<HomeStarBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeStarBean data) {
        RoundedImageView avatarView = helper.getView(R.id.user_img_view);
        TextView nameView = helper.getView(R.id.user_name_text_view);
        TextView infoView = helper.getView(R.id.user_info_text_view);
        TextView numView = helper.getView(R.id.view_num_text_view);

        // The avatar is loaded as a circle, and the loading resource is passed for both fallback
        // drawables.
        GlideUtils.getInstance().LoadContextCircleBitmap(mContext, data.getHeadpic(), avatarView,R.mipmap.loading,R.mipmap.loading);

        nameView.setText(data.getName());
        infoView.setText(data.getBriefContext());
        // The count is joined with a fixed Chinese suffix, so a count of 12 shows as 12部电影.
        numView.setText(data.getVideoNum()+"部电影");

    }
}
