package com.quavolin.android.closureLib.half.detail.adapter;

import android.view.View;

import com.quavolin.android.client.component.adapter.PageCardRecyclerAdapterNew;
import com.quavolin.android.closureLib.half.detail.controller.AlbumHalfBaseControllerNew;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.utils.LogInfo;

/**
 * Feeds a recycler list with expanded-layout cards by overriding the PageCardRecyclerAdapterNew
 * hooks and passing each one to an AlbumHalfBaseControllerNew. Unlike the closed variant, it
 * passes no RecyclerView to the superclass, only the controller's context.
 */
public class AlbumHalfExpandAdapterNew<T extends BBBaseBean,E> extends PageCardRecyclerAdapterNew<T,E> {
    private AlbumHalfBaseControllerNew<T,E> mController;

    public AlbumHalfExpandAdapterNew(AlbumHalfBaseControllerNew<T,E> controller) {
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
        LogInfo.log("rowan"," **************  Expand cardView onBindView : ",i);
        // The current item count goes with the position, so the controller knows where this card
        // sits in the whole list.
        mController.onBindExpandCardItemViewHolder(viewHolder,bean,i,getItemCount());
    }
}
