/*
 * Feeds a recycler list of related videos with closed-layout cards, passing view creation, holder
 * creation and binding to a BaseController. The RecyclerView goes to BaseRecyclerAdapter, so
 * inserting items at the front can keep the former first item in view.
 */
package com.quavolin.android.closureLib.half.detail.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.closureLib.half.detail.controller.BaseController;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.utils.LogInfo;

public class RelatedVideoCloseAdapter<T extends BBBaseBean, E> extends BaseRecyclerAdapter<T, E> {
    private BaseController<T, E> mController;

    public RelatedVideoCloseAdapter(BaseController<T, E> controller, RecyclerView recyclerView) {
        super(controller.getContext(), recyclerView);
        mController = controller;
    }

    @Override
    public View createCardItemView() {
        return mController.createCloseItemView();
    }

    @Override
    public E createCardItemHolder(View view) {
        return mController.createCardItemHolder(view);
    }

    /**
     * Uses the controller's closed-card bind, which takes no item count, unlike the expand
     * variant.
     */
    @Override
    public void onBindViewHolder(final ItemViewHolder<E> viewHolder, T bean, int i) {
        LogInfo.log("rowan", " -------------- Close  cardView onBindView : ", i);
        mController.onBindClosedCardItemViewHolder(viewHolder, bean, i);
    }
}
