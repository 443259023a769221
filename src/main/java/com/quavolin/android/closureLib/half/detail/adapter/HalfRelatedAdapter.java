/*
 * Drives a related-video recycler list, always using HalfRelateViewHolder as its holder type. A
 * HalfRelateController supplies the closed-layout card view, builds the holder and binds each
 * bean. HalfRelateViewHolder collects the row's subviews by id, so the controller can fill them
 * without repeated lookups.
 */
package com.quavolin.android.closureLib.half.detail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.detail.HalfRelateController;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.utils.LogInfo;

public class HalfRelatedAdapter<T extends BBBaseBean,E> extends BaseRecyclerAdapter<T,HalfRelatedAdapter.HalfRelateViewHolder> {
    private HalfRelateController<T,E> mController;

    public HalfRelatedAdapter(HalfRelateController<T,E> controller, RecyclerView recyclerView) {
        super(controller.getContext(),recyclerView);
        mController=controller;
    }

    @Override
    public View createCardItemView() {
        return mController.createCloseItemView();
    }

    @Override
    public HalfRelateViewHolder createCardItemHolder(View view) {
        return mController.createCardItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder<HalfRelateViewHolder> viewHolder, T bean, int i) {
        LogInfo.log("hah"," -------------- Close  cardView onBindView : ",i);
        mController.onBindClosedCardItemViewHolder(viewHolder,bean,i);
    }

    /**
     * Plain field holder for one related row. The constructor fills it by looking up ids on the
     * row view. A field stays null when the layout lacks that id, and a cast fails if the view
     * found has another type.
     */
    public static class HalfRelateViewHolder {
        public View root;
        public RelativeLayout imageFrame;
        public ImageView imageView,shadow,adLogoView;
        public TextView timeView,videoType;
        public TextView titleView,descView,desc2View,playCountView;
        public View bottomLine;
        public ViewGroup container;

        public HalfRelateViewHolder(Context context, View view) {
            // Looked up on the passed view rather than used as the passed view itself, so root is
            // the child with this id.
            root = view.findViewById(R.id.relateContainer);
            imageFrame = (RelativeLayout) view.findViewById(R.id.image_frame);
            imageView = (ImageView)view.findViewById(R.id.image);
            timeView = (TextView) view.findViewById(R.id.time);
            titleView = (TextView) view.findViewById(R.id.title);
            descView = (TextView)view.findViewById(R.id.descIntro);
            desc2View = (TextView)view.findViewById(R.id.relateSource);
            playCountView=(TextView)view.findViewById(R.id.play_count);
            bottomLine = view.findViewById(R.id.bottom_line);
            timeView = (TextView) view.findViewById(R.id.time);

            // These are looked up the same way. Layouts without these ids leave the fields null,
            // so callers must check them before use.
            adLogoView=(ImageView)view.findViewById(R.id.ad_mask_logo);
            container=(ViewGroup)view.findViewById(R.id.relate_gdt_ad_container);
        }
    }
}
