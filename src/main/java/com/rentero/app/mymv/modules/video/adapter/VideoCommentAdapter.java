/*
 * Binds a list of video comments to rows. Each row shows the commenter's avatar as a circle, the
 * nickname, the comment time and the text, all taken straight from the item.
 */
package com.rentero.app.mymv.modules.video.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselibrary.recycleradapter.BaseQuickAdapter;
import com.android.baselibrary.recycleradapter.BaseViewHolder;
import com.android.baselibrary.service.bean.video.VideoCommentBean;
import com.android.baselibrary.util.GlideUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rentero.app.mymv.R;

import java.util.List;

public class VideoCommentAdapter extends BaseQuickAdapter<VideoCommentBean.Data, BaseViewHolder> {

    public VideoCommentAdapter(int layoutResId, List<VideoCommentBean.Data> list) {
        super(layoutResId, list);
    }


    @Override
    protected void convert(BaseViewHolder helper, VideoCommentBean.Data item) {

        // Views are looked up by id on every bind through the holder, so the layout given to the
        // constructor must contain all these ids.
        RoundedImageView userImageView = (RoundedImageView) helper.getView(R.id.v_user_img_view);
        TextView nickNameTextView = (TextView) helper.getView(R.id.v_user_name_view);
        ImageView sexImageView = (ImageView) helper.getView(R.id.sex_img_view);
        TextView timeTextView = (TextView) helper.getView(R.id.time_text_view);
        TextView contentTextView = (TextView) helper.getView(R.id.comment_content_view);

       GlideUtils.getInstance().LoadContextCircleBitmap(mContext,item.getHeadpic(),userImageView,R.mipmap.ic_head_l,R.mipmap.ic_head_l);
       // Text fields are set on each bind without conditions, so a recycled row never keeps the
       // previous comment's values.
       nickNameTextView.setText(item.getNickName());
       timeTextView.setText(item.getComTime());
       contentTextView.setText(item.getComContent());
    }
}
