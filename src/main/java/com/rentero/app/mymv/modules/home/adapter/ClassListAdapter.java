/*
 * Binds each DetailListBean.Data item to a cell of the given layout, loading its cover with
 * GlideUtils and showing its video name.
 */
package com.rentero.app.mymv.modules.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselibrary.recycleradapter.BaseQuickAdapter;
import com.android.baselibrary.recycleradapter.BaseViewHolder;
import com.android.baselibrary.service.bean.home.DetailListBean;
import com.android.baselibrary.util.GlideUtils;
import com.rentero.app.mymv.R;

import java.util.List;

public class ClassListAdapter extends BaseQuickAdapter<DetailListBean.Data, BaseViewHolder> {

    public ClassListAdapter(int layoutResId, List<DetailListBean.Data> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailListBean.Data data) {
        ImageView mIvVideo = helper.getView(R.id.iv_class_function);
        TextView mTvName = helper.getView(R.id.tv_class_function);
        // The video_cover resource is passed for both fallback drawables, so the cell shows that
        // one picture instead of the cover in either fallback case. LOAD_BITMAP selects bitmap
        // loading.
        GlideUtils.getInstance().LoadNewContextBitmap(mContext, data.getVideoCover(), mIvVideo, R.mipmap.video_cover,
            R.mipmap.video_cover, GlideUtils.LOAD_BITMAP);

        mTvName.setText(data.getVideoName());
    }

}
