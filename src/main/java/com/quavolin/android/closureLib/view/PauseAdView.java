/*
 * Inflates an ad overlay from layout_adview and adds it to the supplied RelativeLayout as soon as
 * it is constructed, keeping references to its title, image, label and close views. The close
 * button empties the parent container and then drops the reference to it.
 */
package com.quavolin.android.closureLib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.android.closureLib.R;

public class PauseAdView{

    private String TAG = "LargePicture";
    protected Context mContext;
    private ViewGroup mParentview;
    private View mView;
    private RelativeLayout mDataLayout;
    private TextView mTvTitle;
    private ImageView mIv;
    private TextView adTextview;
    private TextView adFromView;
    private ImageView adImgView;
    private TextView xfAd;
    private ImageView adClose;
    private View    mNativeAdDividerLine;

    public PauseAdView(Context mContext, RelativeLayout rl) {
        this.mContext = mContext;
        this.mParentview = rl;
        // The view is inflated and attached within the constructor, so a second instance adds a
        // second overlay to the same parent.
        init();
    }

    private void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_adview, null);
        mDataLayout = mView.findViewById(R.id.ad_third_root);
        mTvTitle = mView.findViewById(R.id.ad_title);
        mIv = mView.findViewById(R.id.ad_img_background);
        adClose = mView.findViewById(R.id.ad_close);
        // The parent gets the view partway through the lookups. This order has no effect because
        // every lookup searches mView, not the parent.
        mParentview.addView(mView);
        adTextview = mView.findViewById(R.id.ad_textview);
        adFromView = mView.findViewById(R.id.ad_from);
        adImgView = mView.findViewById(R.id.ad_img);
        xfAd = mView.findViewById(R.id.ad_xf_ad);
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes every child of the parent, not only this ad view, and then releases the
                // parent reference.
                mParentview.removeAllViews();
                mParentview = null;
            }
        });
    }

    public View getView() {
        return mView;
    }
}
