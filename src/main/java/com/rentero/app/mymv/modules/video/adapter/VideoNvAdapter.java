/*
 * Binds a list of home items as simple tiles that show each video's cover image and name. The
 * cover goes through GlideUtils with video_cover as the placeholder resource.
 */
package com.rentero.app.mymv.modules.video.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselibrary.recycleradapter.BaseQuickAdapter;
import com.android.baselibrary.recycleradapter.BaseViewHolder;
import com.android.baselibrary.service.bean.home.HomeListBean;
import com.android.baselibrary.util.GlideUtils;
import com.rentero.app.mymv.R;

import java.util.List;

public class VideoNvAdapter extends BaseQuickAdapter<HomeListBean, BaseViewHolder> {

    public VideoNvAdapter(int layoutResId, List<HomeListBean> list) {
        super(layoutResId, list);
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeListBean item) {
        ImageView imageView = (ImageView) helper.getView(R.id.v_n_img_view);
        TextView textView = (TextView) helper.getView(R.id.v_n_text_view);

       // Both image and text are set on every bind, so a reused tile always reflects the current
       // item.
       GlideUtils.getInstance().LoadNewContextBitmap(mContext,item.getVideoCover(),imageView,R.mipmap.video_cover,R.mipmap.video_cover, GlideUtils.LOAD_BITMAP);

       textView.setText(item.getVideoName());

    }
}
