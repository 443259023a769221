/*
 * Binds each search-result video row: a cover image, the video name, up to four tag badges and a
 * play count. For each row, convert first hides all four badge backgrounds and then shows one
 * badge per comma-separated tag. Rows are recycled, so a row that held four tags and now holds two
 * must not keep the last two badges.
 */
package com.rentero.app.mymv.modules.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baselibrary.recycleradapter.BaseQuickAdapter;
import com.android.baselibrary.recycleradapter.BaseViewHolder;
import com.android.baselibrary.service.bean.home.DetailListBean;
import com.android.baselibrary.util.GlideUtils;
import com.quavolin.core.BloomBaseApplication;
import com.rentero.app.mymv.R;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<DetailListBean.Data, BaseViewHolder> {

    public SearchAdapter(int layoutResId, List<DetailListBean.Data> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailListBean.Data item) {
        TextView mItemTagView1 = (TextView) helper.getView(R.id.video_tag_1);
        TextView mItemTagView2 = (TextView) helper.getView(R.id.video_tag_2);
        TextView mItemTagView3 = (TextView) helper.getView(R.id.video_tag_3);
        TextView mItemTagView4 = (TextView) helper.getView(R.id.video_tag_4);
        RelativeLayout mItemTagBackView1 = (RelativeLayout) helper.getView(R.id.video_tag_1_back);
        RelativeLayout mItemTagBackView2 = (RelativeLayout) helper.getView(R.id.video_tag_2_back);
        RelativeLayout mItemTagBackView3 = (RelativeLayout) helper.getView(R.id.video_tag_3_back);
        RelativeLayout mItemTagBackView4 = (RelativeLayout) helper.getView(R.id.video_tag_4_back);
        // These resets must run before the tag loop, because the loop only ever turns badges on.
        mItemTagBackView1.setVisibility(View.INVISIBLE);
        mItemTagBackView2.setVisibility(View.INVISIBLE);
        mItemTagBackView3.setVisibility(View.INVISIBLE);
        mItemTagBackView4.setVisibility(View.INVISIBLE);
        TextView mVideoCountView = helper.getView(R.id.video_count_view);
        TextView mVideoNameView = helper.getView(R.id.video_name_text);
        ImageView mVideoImgView = helper.getView(R.id.video_like_img_view);
        // Both calls load the same cover URL into the same ImageView; the second asks for rounded
        // corners of radius 6 and goes through the application context, not the adapter's context.
        GlideUtils.getInstance().LoadNewContextBitmap(mContext, item.getVideoCover(), mVideoImgView, R.drawable.bb_default_placeholder, R.drawable.bb_default_placeholder, GlideUtils.LOAD_BITMAP);
        GlideUtils.getInstance().LoadContextRoundBitmap(BloomBaseApplication.getInstance(), item.getVideoCover(), mVideoImgView, 6);
        mVideoNameView.setText(item.getVideoName());
        // Tags map by position to badge slots 1 to 4, and any tag past the fourth is ignored. For
        // example, "a,b,c,d,e" fills four badges and drops "e", while "a,b" shows badges 1 and 2
        // and leaves 3 and 4 hidden from the reset above.
        String[] array = item.getTags().split(",");
        for (int i = 0; i < array.length; i++) {
            if (i == 0) {
                mItemTagBackView1.setVisibility(View.VISIBLE);
                mItemTagView1.setText(array[i]);
            } else if (i == 1) {
                mItemTagBackView2.setVisibility(View.VISIBLE);
                mItemTagView2.setText(array[i]);
            } else if (i == 2) {
                mItemTagBackView3.setVisibility(View.VISIBLE);
                mItemTagView3.setText(array[i]);
            } else if (i == 3) {
                mItemTagBackView4.setVisibility(View.VISIBLE);
                mItemTagView4.setText(array[i]);
            }
        }

        // The play count is shown as its plain number followed by a fixed text suffix.
        mVideoCountView.setText(item.getPlayNum() + "次播放");
    }
}
