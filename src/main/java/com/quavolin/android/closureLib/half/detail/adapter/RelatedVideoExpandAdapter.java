/*
 * Feeds a recycler list of related videos with expanded-layout cards, passing view creation,
 * holder creation and binding to a BaseController. No RecyclerView is passed, so insertItems here
 * adds items without scrolling.
 */
package com.quavolin.android.closureLib.half.detail.adapter;

import android.view.View;

import com.quavolin.android.closureLib.half.detail.controller.BaseController;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.utils.LogInfo;

public class RelatedVideoExpandAdapter<T extends BBBaseBean,E> extends BaseRecyclerAdapter<T,E> {
    private BaseController<T,E> mController;

    public RelatedVideoExpandAdapter(BaseController<T,E> controller) {
        super(controller.getContext());
        mController=controller;
    }

    @Override
    public View createCardItemView() {
        return mController.createExpandItemView();
    }

    @Override
    public E createCardItemHolder(View view) {
        return mController.createCardItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder<E> viewHolder, T bean, int i) {
        LogInfo.log("hollis"," **************  Expand cardView onBindView : ",i);
        // The item count goes with the position, so the controller knows where this card sits in
        // the whole list.
        mController.onBindExpandCardItemViewHolder(viewHolder,bean,i,getItemCount());
    }
}
