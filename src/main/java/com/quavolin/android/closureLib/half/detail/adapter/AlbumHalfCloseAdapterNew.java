/*
 * Feeds a recycler list with closed-layout cards by overriding the PageCardRecyclerAdapterNew
 * hooks and passing each one to a single AlbumHalfBaseControllerNew. The controller supplies the
 * card view, the typed holder and the binding, so the adapter itself holds no item logic. The
 * controller's context and the RecyclerView go to the superclass.
 */
package com.quavolin.android.closureLib.half.detail.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.adapter.PageCardRecyclerAdapterNew;
import com.quavolin.android.closureLib.half.detail.controller.AlbumHalfBaseControllerNew;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.utils.LogInfo;

public class AlbumHalfCloseAdapterNew<T extends BBBaseBean,E> extends PageCardRecyclerAdapterNew<T,E> {
    private AlbumHalfBaseControllerNew<T,E> mController;

    public AlbumHalfCloseAdapterNew(AlbumHalfBaseControllerNew<T,E> controller, RecyclerView recyclerView) {
        super(controller.getContext(),recyclerView);
        mController=controller;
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
        LogInfo.log("hah"," -------------- AlbumHalfCloseAdapterNew Close  cardView onBindView : ",i);
        mController.onBindClosedCardItemViewHolder(viewHolder,bean,i);
    }
}
