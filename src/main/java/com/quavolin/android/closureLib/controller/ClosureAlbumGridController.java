/*
 * Drives an episode grid card: it loads the page of videos that holds the current video into the
 * shared list, sets the card's style and layout, and binds items in both the closed strip and the
 * expanded grid. setData must run before binding, since it fills the list and sets the page
 * positions the binders rely on. Tapping an item plays that video. Expanded cells are square,
 * sized from the landscape content width divided by the column count, or from a fifth of the
 * smaller screen side in portrait.
 */
package com.quavolin.android.closureLib.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quavolin.android.client.component.adapter.PageCardRecyclerAdapter;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.episode.ClosureEpisodeBaseController;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.bean.AlbumCardList;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.AlbumPageCard;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;

import java.util.List;

public class ClosureAlbumGridController extends ClosureAlbumViewPagerController {

	/**
	 * Read once when the controller is built and not refreshed later in this class.
	 */
	private boolean mIsVip;

	public ClosureAlbumGridController(Context context, ClosurePlayer player) {
		super(context, player);
		mIsVip = PreferencesManager.getInstance().isVip();
	}

	public void setData(final AlbumCardList.VideoListCardBean videoListCardBean, AlbumInfo albumInfo, AlbumPageCard albumPageCard, boolean isHalfScreen) {
		// Stays -1 on every early return below and becomes 0 only once a page of videos has been
		// loaded.
		controllerPosition = -1;
		mVideoListCardBean = videoListCardBean;
		mAlbumInfo = albumInfo;
		if (mVideoListCardBean == null) return;

		cardTotalPage = mVideoListCardBean.videoListMap.size();
		int currentPos = getCurVideoPagePosition();
		// Any negative page position is clamped to the first page, 0.
		currentPos = Math.max(currentPos, 0);

		// Neighbour pages for paging; with currentPos 0, before is -1 and after is 1.
		cardBeforePos = currentPos - 1;
		cardAfterPos = currentPos + 1;

		// Clearing before the lookup means an empty page leaves the list empty instead of showing
		// the previous videos.
		mList.clear();
		// Pages are keyed by their index as a string, e.g. page 0 is looked up as "0".
		List<VideoBean> videoBeanList = BaseTypeUtils.getElementFromMap(mVideoListCardBean.videoListMap, "" + currentPos);
		if (BaseTypeUtils.isListEmpty(videoBeanList)) {
			return;
		}

		mList.addAll(videoBeanList);
		controllerPosition = 0;

		// 只支持 "125" 和 "124" 两种样式，其余按 "125" 处理
		String style = mVideoListCardBean.cardStyle;
		if (!"125".equals(style) && !"124".equals(style)) {
			style = "125";
		}
		String cardTitle = StringUtils.getString(mVideoListCardBean.cardTitle, R.string.episode);
		setCardParams(mVideoListCardBean.cardRows, style, cardTitle);
		setLayoutParams(albumPageCard, null, mList != null ? mList.size() : 0);
		refreshExpandView(isHalfScreen);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void configCloseRecyclerView() {
		super.configCloseRecyclerView();
		if (mCloseRecyclerView != null) {
			// Gives 5 dp side padding, a negative 5 dp top padding that pulls items up, and 17 dp
			// of bottom room.
			int space = UIsUtils.dipToPx(5);
			int bottomSpace = UIsUtils.dipToPx(17);
			mCloseRecyclerView.setPadding(space, UIsUtils.dipToPx(-5), space, bottomSpace);
		}
	}

	@Override
	public ClosureEpisodeBaseController.AlbumCardViewHolder createCardItemHolder(LayoutParser layoutParser, String pageName) {
		return new ClosureEpisodeBaseController.AlbumCardViewHolder(mContext, layoutParser, pageName);
	}

	@Override
	public void onBindClosedCardItemViewHolder(PageCardRecyclerAdapter.ItemViewHolder<ClosureEpisodeBaseController.AlbumCardViewHolder> viewHolder, VideoBean itemBean, final int position) {
		// Closed items use the fixed item size held by the controller instead of the expanded grid
		// sizing.
		viewHolder.itemView.getLayoutParams().width = mItemWidth;
		viewHolder.itemView.getLayoutParams().height = mItemHeight;
	}

	@Override
	public void onBindExpandCardItemViewHolder(PageCardRecyclerAdapter.ItemViewHolder<ClosureEpisodeBaseController.AlbumCardViewHolder> viewHolder, VideoBean itemBean, int position, int size) {
		if (UIsUtils.isLandscape(mContext)) {
			// Square cell in landscape; for example, a 600 px content width with 5 columns gives
			// 120 by 120 px.
			viewHolder.itemView.getLayoutParams().width = ClosurePlayActivity.LANDSCAPE_EXPAND_CONTENT_WIDTH / getGridNumColumns();
			viewHolder.itemView.getLayoutParams().height = viewHolder.itemView.getLayoutParams().width;
		} else {
			// Square cell in portrait; for example, a smaller screen side of 1080 px gives 216 by
			// 216 px.
			viewHolder.itemView.getLayoutParams().width = UIsUtils.getMinScreen() / 5;
			viewHolder.itemView.getLayoutParams().height = viewHolder.itemView.getLayoutParams().width;
		}

		// Expanded items are bound as not focused and as expanded.
		setGridInfo(itemBean, viewHolder.mCardHolder, false, true);
	}


	@Override
	protected void onClickItem(VideoBean videoBean, int position) {
		play(videoBean);
	}


	private void setGridInfo(BBBaseBean itemBean, final ClosureEpisodeBaseController.AlbumCardViewHolder holder, boolean isFocused, boolean isExpand) {
		// Beans that are not VideoBean are skipped, so the holder keeps whatever it showed before.
		if (!(itemBean instanceof VideoBean)) return;

		final VideoBean videoBean = (VideoBean) itemBean;

		TextView titleTextView = holder.titleView;
		TextView tagTextView = holder.tagView;
		String episode = videoBean.episode;

		// The tag view is always hidden in this grid.
		tagTextView.setVisibility(View.GONE);

		// Episode labels longer than 3 characters, such as "1001", drop to 12 dp text so they fit
		// the cell.
		if (!TextUtils.isEmpty(episode) && episode.length() > 3) {
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}
		titleTextView.setText(episode);

		// Playing and played states are worked out again on every bind, so recycled holders show
		// the current state.
		boolean isPlaying = isPlayingVideo(videoBean);
		boolean hasPlayed = hasPlayed(videoBean);

		holder.setData(mContext, videoBean, isPlaying, hasPlayed, isFocused, isExpand, true);
	}

}
