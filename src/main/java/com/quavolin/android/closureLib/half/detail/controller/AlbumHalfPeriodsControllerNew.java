/*
 * Half-screen list for periodic programs: each cell shows an image, a title and a description
 * line, built on the paging logic of AlbumHalfViewPagerControllerNew. setData loads the page
 * holding the current video into mList, using the position without clamping, and refreshes the
 * expanded view before the closed strip. onClickItem opens the album URL in WebViewActivity or
 * plays the bean through the player flow, without changing pages, and then redraws. hasPlayed
 * overrides the base check by asking the message bus for the collection's play record and
 * comparing episodes.
 */
package com.quavolin.android.closureLib.half.detail.controller;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolin.android.client.component.activity.WebViewActivity;
import com.quavolin.android.client.component.adapter.PageCardRecyclerAdapterNew;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.component.messagemodel.PlayRecordConfig;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.detail.fragment.ThirdVideoDetailFragment;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.bean.AlbumCardList;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.AlbumPageCard;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.constant.BBConstant;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.UIsUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlbumHalfPeriodsControllerNew extends AlbumHalfViewPagerControllerNew {
	/**
	 * Keys of the extras placed on the WebViewActivity intent in onClickItem.
	 */
	public static final String JUMP_TYPE = "jumpType";
	public static final String LOAD_TYPE = "loadType";
	public static final String URL = "url";

    /**
     * Episode labels seen while binding closed cells; the expanded bind does not fill
     * episodeExpandSet.
     */
    private Set<String> episodeCloseSet  = new HashSet<>();
    private Set<String> episodeExpandSet  = new HashSet<>();
	public AlbumHalfPeriodsControllerNew(Context context, ThirdVideoDetailFragment halfFragment) {
		super(context, halfFragment);
	}

	public void setData(AlbumCardList.VideoListCardBean cardbean, AlbumInfo albumInfo, AlbumPageCard albumPageCard,boolean isNeedRefreshExpandData) {
        controllerPosition = -1;
        this.mVideoListCardBean = cardbean;
        if (mVideoListCardBean == null) {
            return;
        }
        cardTotalPage = mVideoListCardBean.videoListMap.size();
        // The position is used as is, so a negative value looks up a key such as "-1".
        int videoPage  = getCurVideoPagePosition();
        cardBeforePos = videoPage-1;
        cardAfterPos =  videoPage+1;
        mList.clear();
        List<VideoBean> list =   BaseTypeUtils.getElementFromMap(mVideoListCardBean.videoListMap,videoPage+"");
        // If that page's list is empty, mList stays cleared and controllerPosition stays -1.
        if(BaseTypeUtils.isListEmpty(list)){
            return;
        }
        mList.addAll(list);
        controllerPosition = 3;
        setCardEndLessParams();
        // The expanded view is refreshed before the closed adapter is notified.
        refreshExpandView(isNeedRefreshExpandData);
        notifyCardDataSetChangedAndPinCenter();
	}
	public void reloadHalfScreen(){
        notifyCardDataSetChangedAndPinCenter();
        refreshExpandView(true);
	}

	@Override
	public AlbumCardViewHolder createCardItemHolder(View cardItemView) {
		return new AlbumCardViewHolder(mContext, cardItemView);
	}

	@Override
	public void onBindClosedCardItemViewHolder(PageCardRecyclerAdapterNew.ItemViewHolder<AlbumCardViewHolder> holder, VideoBean bean, final int position) {
		// Closed cells use the 140x128dp size set in measureRecyclerViewItem.
		holder.itemView.getLayoutParams().width = mItemWidth;
		holder.itemView.getLayoutParams().height = mItemHeight;

		setPeriodsInfo(bean, holder.mCardHolder, false);
        if(!episodeCloseSet.contains(bean.episode)){
            episodeCloseSet.add(bean.episode);
        }
	}

	@Override
	public void onBindExpandCardItemViewHolder(PageCardRecyclerAdapterNew.ItemViewHolder<AlbumCardViewHolder> holder, VideoBean bean, int position, int totalsize) {
		// In landscape the expanded cell's background is made transparent; in portrait it keeps
		// the layout's background.
		if(UIsUtils.isLandscape(mContext)){
			holder.itemView.setBackgroundColor(Color.TRANSPARENT);
		}
		setPeriodsInfo(bean, holder.mCardHolder, true);
	}

	@Override
	protected void onClickItem(VideoBean bean, int position) {
		// Nothing happens without album info or a bean, or when the clicked episode is already
		// playing.
		if (mAlbumInfo == null || bean == null) {
			return;
		}
		//避免同一个剧集连续点击
		if (mHalfFragment.isPlayingVideo(bean)) {
			return;
		}
		String url  = mAlbumInfo.playurl ;
		// The web view is used only when the config asks for it for this album source and playurl
		// is non-empty.
		boolean isNeedJump =Boolean.valueOf( ConfigInfoBean.isNeedjumpWebView(mContext, mAlbumInfo.source + "") && !TextUtils.isEmpty(url));
		if(isNeedJump){
			//调到webView播放
			if(url==null) return;
            url = BloomVideoUtils.checkUrl(url);
			Intent intent = new Intent();
			intent.putExtra(URL, url);
			intent.putExtra(LOAD_TYPE, mAlbumInfo.title);
			intent.putExtra(JUMP_TYPE, 1);
			intent.setClass(mContext, WebViewActivity.class);
			mContext.startActivity(intent);
		}else{
			if (mContext instanceof ClosurePlayActivity) {
				ClosurePlayer player = ((ClosurePlayActivity) mContext).getPlayer();
				if (player != null) {
					ClosurePlayFlow flow = player.getFlow();
					if (flow != null) {
						flow.play(bean);
					}
				}
			}
		}

		// mList is left unchanged; redrawing moves the purple highlight to the new video.
		notifyCardDataSetChangedAndPinCenter();
		refreshExpandView(true);
		mHalfFragment.refreshIntro();
	}

	@Override
	protected void measureRecyclerViewItem() {
		mItemHeight = UIsUtils.dipToPx(128);
		mItemWidth = UIsUtils.dipToPx(140);
	}
	@Override
	protected void configHeaderMore() {
		super.configHeaderMore();
		// The subtitle is built only when both the album info and the subtitle view exist. It uses
		// the album's episode string with the finished or updating wording.
		if (mAlbumInfo == null || mHeadMoreTitle == null)
			return;
		mSubTitle = "";
		mHeadTitle.setText("往期回顾");
		if (mAlbumInfo != null) {
			if (mAlbumInfo.isFinish) {
				mSubTitle = mContext.getString(R.string.detailplay_half_week_update_over, mAlbumInfo.episode);
			} else {
				mSubTitle = mContext.getString(R.string.detailplay_half_week_update_to, mAlbumInfo.episode);
			}
		} else if (mList != null) {
			mSubTitle = mContext.getString(R.string.detailplay_half_episode_over, mList.size() + "");
		}
		mHeadMoreTitle.setText(mSubTitle);
	}
	
	@Override
	protected void configCloseRecyclerView(){
		super.configCloseRecyclerView();
		if(mCloseRecyclerView!=null){
			int left = UIsUtils.dipToPx(10);
			int top = UIsUtils.dipToPx(-5);
			int right = 0;
			int bottom = UIsUtils.dipToPx(3);
			mCloseRecyclerView.setPadding(left,top,right,bottom);
		}
	}
	/**
	 * Skips non-VideoBean beans and runs only when album info exists. A missing title falls back
	 * to the album title joined directly to the episode, so "Show" and "12" give "Show12".
	 */
	private void setPeriodsInfo(BBBaseBean bean, AlbumCardViewHolder holder, boolean isExpand) {
		if (!(bean instanceof VideoBean) || mAlbumInfo == null) {
			return;
		}

		VideoBean videoBean = (VideoBean) bean;
		TextView textView = holder.titleView;
		String name = videoBean.title;
		if (TextUtils.isEmpty(name)) {
			name = mAlbumInfo.title + videoBean.episode;
		}
		
		textView.setText(name);
		setImage(videoBean, holder, false, false);

		// highlight the playing video
		boolean isgridPlayed  =  isPlayingVideo((VideoBean)bean);
		if(isgridPlayed){
			holder.titleView.setTextColor(BBConstant.COLOR_MAIN_PURPLE);
			holder.descView.setTextColor(BBConstant.COLOR_MAIN_PURPLE);
		}else{
			holder.titleView.setTextColor(0xff333333);
			holder.descView.setTextColor(0xff999999);
		}



		// Expanded cells prefix the duration with a fixed label and set it only when a duration
		// exists; closed cells show the episode instead.
		if (isExpand) {
			String durationstr = ((VideoBean) bean).duration;
			if (!TextUtils.isEmpty(durationstr)) {
				holder.descView.setText("时长:" + durationstr);
			}
		} else {
			holder.descView.setText(videoBean.episode);
		}
	}
	@Override
	public boolean hasPlayed(BBBaseBean baseBean){
		boolean has_p = false;
		if(baseBean==null)return has_p;
		if(baseBean instanceof VideoBean){
			VideoBean videoBean = (VideoBean)baseBean;
			//dispatch message get record entity
			BBResponseMessage responseMessage =
					GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_PLAY_RECORD_GET_TRACE,new PlayRecordConfig.PlayRecordFetch(videoBean.collectionid,false)));
			String recordepisode = "";
			if(BBResponseMessage.checkResponseMessageValidity(responseMessage, PlayRecord.class)){
				PlayRecord data = (PlayRecord)responseMessage.getData();
				if(data!=null)recordepisode = data.episode;
			}
			if(videoBean.episode==null) {
				return false;
			}
			if(videoBean.getEpisode().equals(recordepisode)) {
				has_p = true;
			}
		}else if(baseBean instanceof AlbumInfo){
		}
		return has_p;
	}
	/**
	 * Uses the episode's own image URL, falls back to the album cover when that is empty, and
	 * shows the horizontal placeholder while loading.
	 */
	protected void setImage(VideoBean eps, AlbumCardViewHolder holder, boolean is_current, boolean is_cover) {
		String url = eps.getUrl();
		if (TextUtils.isEmpty(url)) {
			if (mAlbumInfo != null) {
				url = mAlbumInfo.cover;
			}
		}
		ImageDownloader.getInstance().download(holder.imageView, url,R.drawable.placeholder_horizontal_halfscreen, ImageView.ScaleType.FIT_XY, true, true);
	}

	/**
	 * Inserts dashes after the 4th and 6th characters of strings of 8 or more characters, so
	 * "12345678" becomes "1234-56-78". Shorter or empty input gives "".
	 */
	private String getDay(String pday) {
		if (TextUtils.isEmpty(pday)) {
			return "";
		}
		if (pday.length() >= 8) {
			StringBuilder temp = new StringBuilder(pday);
			temp.insert(4, "-");
			temp.insert(7, "-");
			return temp.toString();
		} else {
			return "";
		}
	}

	/**
	 * Tells the base controller that the expanded view is not laid out as a grid.
	 */
	@Override
	public boolean isGridOnExpand() {
		return false;
	}

}
