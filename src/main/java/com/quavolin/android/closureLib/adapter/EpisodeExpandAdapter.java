/*
 * Adapter for the expanded episode card that hands item view creation, holder creation and binding
 * to a ClosureEpisodeBaseController, so all layout and binding rules live in the controller and
 * the adapter only forwards calls.
 */
package com.quavolin.android.closureLib.adapter;

import android.view.View;

import com.quavolin.android.client.component.adapter.PageCardRecyclerAdapter;
import com.quavolin.android.closureLib.controller.episode.ClosureEpisodeBaseController;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.utils.LogInfo;

public class EpisodeExpandAdapter<T extends BBBaseBean, E> extends PageCardRecyclerAdapter<T, E> {
	private ClosureEpisodeBaseController<T, E> mController;

	public EpisodeExpandAdapter(ClosureEpisodeBaseController<T, E> controller) {
		super(controller.getContext());
		// The controller supplies the context for the base adapter and serves every later
		// callback.
		this.mController = controller;
	}

	@Override
	public View createCardItemView(LayoutParser itemLayoutParse) {
		return mController.createExpandItemView(itemLayoutParse);
	}

	@Override
	public E createCardItemHolder(LayoutParser itemLayoutParse, String pageName) {
		return mController.createCardItemHolder(itemLayoutParse, pageName);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder<E> viewHolder, T itemBean, int position) {
		LogInfo.log("songhang", " **************  Expand cardView onBindView : ", position);
		// Passes the adapter's current item count along with the position, so the controller binds
		// each item knowing how many items the list holds.
		mController.onBindExpandCardItemViewHolder(viewHolder, itemBean, position, getItemCount());
	}
}
