/*
 * Binds related-video cards. Each row shows a cover image, the video name and up to four tag
 * labels taken from a comma-separated tag string. Every bind first hides all four tag backgrounds
 * and then reveals one per tag. This way a recycled row never keeps tags from its previous item.
 */
package com.rentero.app.mymv.modules.video.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baselibrary.recycleradapter.BaseQuickAdapter;
import com.android.baselibrary.recycleradapter.BaseViewHolder;
import com.android.baselibrary.service.bean.video.VideoLikeBean;
import com.android.baselibrary.util.GlideUtils;
import com.rentero.app.mymv.R;

import java.util.List;

public class VideoLikeAdapter extends BaseQuickAdapter<VideoLikeBean, BaseViewHolder> {

    public VideoLikeAdapter(int layoutResId, List<VideoLikeBean> list) {
        super(layoutResId, list);
    }


    @Override
    protected void convert(BaseViewHolder helper, VideoLikeBean item) {
        TextView videoTagTextview1 = (TextView) helper.getView(R.id.video_tag_1);
        TextView videoTagTextview2 = (TextView) helper.getView(R.id.video_tag_2);
        TextView videoTagTextview3 = (TextView) helper.getView(R.id.video_tag_3);
        TextView videoTagTextview4 = (TextView) helper.getView(R.id.video_tag_4);

        RelativeLayout videoBackView1 = (RelativeLayout) helper.getView(R.id.video_tag_1_back);
        RelativeLayout videoBackView2 = (RelativeLayout) helper.getView(R.id.video_tag_2_back);
        RelativeLayout videoBackView3 = (RelativeLayout) helper.getView(R.id.video_tag_3_back);
        RelativeLayout videoBackView4 = (RelativeLayout) helper.getView(R.id.video_tag_4_back);

        // The reset comes before filling because holders are reused. Without it, a row with fewer
        // tags would still show the old ones.
        videoBackView1.setVisibility(View.INVISIBLE);
        videoBackView2.setVisibility(View.INVISIBLE);
        videoBackView3.setVisibility(View.INVISIBLE);
        videoBackView4.setVisibility(View.INVISIBLE);


        TextView videocountTextview = (TextView) helper.getView(R.id.video_count_view);
        TextView videoNametextview = (TextView) helper.getView(R.id.video_name_text);
        ImageView likeVideoImgView = (ImageView) helper.getView(R.id.video_like_img_view);


        // The cover is loaded through GlideUtils with video_cover passed as the placeholder
        // resource.
        GlideUtils.getInstance().LoadNewContextBitmap(mContext,item.getVideoCover(),likeVideoImgView,R.mipmap.video_cover,R.mipmap.video_cover,GlideUtils.LOAD_BITMAP);

        videoNametextview.setText(item.getVideoName());

        // For example, "a,b" yields two entries, which shows slots 1 and 2 while 3 and 4 stay
        // invisible. A trailing comma adds nothing, because split drops trailing empty strings. An
        // empty string yields one empty entry, so slot 1 becomes visible with no text.
        String[] tagStrs = item.getTagsName().split(",");

        // Entries beyond the fourth match no branch and are not shown. For example, six tags
        // display only the first four.
        for (int i=0;i<tagStrs.length;i++) {
            if(i==0) {
                videoBackView1.setVisibility(View.VISIBLE);
                videoTagTextview1.setText(tagStrs[i]);
            }else if(i==1) {
                videoBackView2.setVisibility(View.VISIBLE);
                videoTagTextview2.setText(tagStrs[i]);
            }else if(i==2) {
                videoBackView3.setVisibility(View.VISIBLE);
                videoTagTextview3.setText(tagStrs[i]);
            }else if(i==3) {
                videoBackView4.setVisibility(View.VISIBLE);
                videoTagTextview4.setText(tagStrs[i]);
            }

        }
    }
}
