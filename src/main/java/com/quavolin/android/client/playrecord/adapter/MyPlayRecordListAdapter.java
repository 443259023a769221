/*
 * Builds the rows for a list of play records. The first record whose upgc is nonzero becomes a
 * single folder row at the top. The records whose upgc is 0 follow it, split by "today" and
 * "before" header rows. setList splits and flattens the input into mArrayList, which getView,
 * isGroupStart and the base class all index by position, so it must run before any row is drawn.
 * getView inflates a row per position and upDateUI paints it for normal or delete mode.
 * ItemListener either toggles the record in the two inherited delete lists and tells the observer,
 * or posts a navigation message.
 */
package com.quavolin.android.client.playrecord.adapter;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.client.component.config.MyPlayRecordActivityConfig;
import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.android.client.playrecord.R;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.constant.BBConstant;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.TipUtils;
import com.quavolin.core.utils.UIsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPlayRecordListAdapter extends RecordBaseListAdapter
{

	/**
	 * Records with upgc 0, in input order; getCutId scans these to place the "before" header.
	 */
	private ArrayList<PlayRecord> mNormalRecordList = new ArrayList<>();
	/**
	 * Records with nonzero upgc; only element 0 ever gets a row, the folder row at position 0.
	 */
	private ArrayList<PlayRecord> mShortVideoList = new ArrayList<>();

	/**
	 * Passed to MyPlayRecordActivityConfig.create when the folder row is clicked.
	 */
	private static final int GO_TO_SHORT_VIDEO = 2;

	private int mDiviceId; // 设备图标id
	public MyPlayRecordListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	public void setObserver(IDeleteItemObserver obs){
		mOberser = obs;
	}

	/**
	 * All four lists are emptied so a second setList call does not append to rows from the first.
	 */
	private void clearAllList(){
		mArrayList.clear();
		mRecordList.clear();
		mShortVideoList.clear();
		mNormalRecordList.clear();
	}

	/**
	 * Each item is cast to PlayRecord, so a list holding any other type throws ClassCastException.
	 * Example: normal records whose calDate values are 0, 0 and 2 give "today", r0, r1, r2.
	 * getCutId then returns 2, so "before" goes in at 1+2=3, giving "today", r0, r1, "before", r2.
	 * A short-video record, if any, is then put in at index 0.
	 */
	public void setList(List localList) {
		clearAllList();

		if(localList!=null){
			for(Object item:localList){
				mRecordList.add((PlayRecord) item);
			}

			for (PlayRecord record:mRecordList){
				if(0==record.upgc){
					mNormalRecordList.add(record);
				}else{
					mShortVideoList.add(record);
				}
			}
		}


		if(mNormalRecordList.size()>0){
			int addIndex=0;
			// addIndex shifts the "before" insert by one when a "today" header sits ahead of the
			// records.
			if(0 == calDate(mNormalRecordList.get(0).updateTime)) {
				mArrayList.add("today");
				addIndex = 1;
			}
			for (PlayRecord item:mNormalRecordList) {
				mArrayList.add(item);
			}
			if (getCutId()!=-1){
				mArrayList.add(addIndex+getCutId(),"before");
			}
		}
		// Only the first short-video record is added, standing for the whole group as one folder
		// row.
		if(BaseTypeUtils.getElementFromList(mShortVideoList,0)!=null) {
			PlayRecord hotRecord = BaseTypeUtils.getElementFromList(mShortVideoList, 0);
			mArrayList.add(0,hotRecord);
		}
		super.setList(mArrayList);
	}

	/**
	 * mDeleteItems is always reset, but mDeleteItemsForlist only when isDeleteSet is true;
	 * otherwise the picks are appended to the selection it already holds. Picking all adds every
	 * record whose upgc is not 1 and just the first with upgc 1, matching the single folder row.
	 */
	public void setAllPick(boolean isAllPick, boolean isDeleteSet)
	{
		mIsAllPick = isAllPick;
		mDeleteItems.clear();
		if (isDeleteSet) {
			mDeleteItemsForlist.clear();
		}

		if (mRecordList != null) {
			if (isAllPick) {
				boolean shortAdded = false;
				for (PlayRecord item : mRecordList) {
					if (item.upgc==1 && !shortAdded) {
						mDeleteItemsForlist.add(item);
						mDeleteItems.add(item);
						shortAdded = true;
					} else if (item.upgc != 1) {
						mDeleteItems.add(item);
						mDeleteItemsForlist.add(item);
					}
				}
			}
		}
	}

	public boolean getAllPick()
	{
		return mIsAllPick;
	}

	public boolean mIsDelete;

	public void setDeleteState(boolean isDelete)
	{
		mIsDelete = isDelete;
	}

	/**
	 * Returns the index within mNormalRecordList of the first record whose calDate is above 0, or
	 * -1 when none is.
	 */
	@Override
	protected int getCutId() {
		if (mNormalRecordList!=null) {
			for (PlayRecord item : mNormalRecordList) {
				if (0 < calDate(item.updateTime)) {
					return mNormalRecordList.indexOf(item);
				}
			}
		}

		return -1;
	}


	@Override
	public void clearDeletes()
	{
		mDeleteItems.clear();
		mDeleteItemsForlist.clear();
	}

	/**
	 * A new view is inflated on every call, so the rowView passed in is only returned as is for an
	 * out-of-range position.
	 */
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ListItem listItem;
		if (position < 0 || position >= getCount()) {
			return rowView;
		}

		// Position 0 is the folder row whenever any short-video record exists, so it reads
		// mShortVideoList element 0 rather than mArrayList. Its layout lacks the subtitle and
		// device views, which the upgc-nonzero branch of upDateUI leaves alone.
		if(BaseTypeUtils.getElementFromList(mShortVideoList,0)!=null&&position==0){
			rowView =  PublicLoadLayout.createPage(mContext, R.layout.play_record_list_folder,false,0);
			PlayRecord mShortItem= mShortVideoList.get(position);
			listItem = new ListItem();
			listItem.isPicked = mDeleteItemsForlist.contains(mShortItem);
			listItem.record = mShortItem;
			listItem.titleTextView = (TextView) rowView.findViewById(R.id.record_item_title);
			listItem.checkIcon = (ImageView) rowView.findViewById(R.id.check_icon);
			listItem.nextVideo = (RelativeLayout)rowView.findViewById(R.id.next_video_layout);
			listItem.imageIcon = (ImageView) rowView.findViewById(R.id.playrecord_image);
			listItem.clickDeleteLayout = (RelativeLayout) rowView.findViewById(R.id.click_delete_layout);
			listItem.percentageTv=(TextView) rowView.findViewById(R.id.video_play_percentage);
			listItem.percentageTv.setBackgroundColor(BBConstant.getMainThemeColor());
			upDateUI(listItem);
			rowView.setTag(listItem);
			rowView.setOnClickListener(new ItemListener());
		}else{
			// Comparing by reference matches here because setList stores these same string
			// literals as markers.
			if(mArrayList.get(position)=="today"){
				rowView = PublicLoadLayout.createPage(mContext, R.layout.play_record_list_title);
				return rowView;
			}else if(mArrayList.get(position)=="before"){
				rowView = PublicLoadLayout.createPage(mContext, R.layout.play_record_list_title);
				((TextView)rowView.findViewById(R.id.record_list_title)).setText(mContext.getString(R.string.more_early));
				return rowView;
			}
			rowView = PublicLoadLayout.createPage(mContext, R.layout.play_record_list_item,false,0);
			PlayRecord item = (PlayRecord)mArrayList.get(position);
			listItem = new ListItem();
			listItem.isPicked = mDeleteItemsForlist.contains(item);
			listItem.record = item;
			listItem.titleTextView = (TextView) rowView.findViewById(R.id.record_item_title);
			listItem.subtitleTextView = (TextView)rowView.findViewById(R.id.record_item_subtitle);
			listItem.extraTextView = (TextView)rowView.findViewById(R.id.record_item_extra);
			listItem.checkIcon = (ImageView) rowView.findViewById(R.id.check_icon);
			listItem.nextVideo = (RelativeLayout)rowView.findViewById(R.id.next_video_layout);
			listItem.imageIcon = (ImageView) rowView.findViewById(R.id.playrecord_image);
			listItem.clickDeleteLayout = (RelativeLayout) rowView.findViewById(R.id.click_delete_layout);
			listItem.percentageTv=(TextView) rowView.findViewById(R.id.video_play_percentage);
			listItem.percentageTv.setBackgroundColor(BBConstant.getMainThemeColor());
			listItem.deviceIcon=(TextView) rowView.findViewById(R.id.device_icon);

			int percentage = 0;
			// Fill bar width in dp is played/total scaled to 80, capped at 80. Example: played 30
			// of total 120 gives 0.25*80 = 20 dp. A result of 0 leaves the bar as the layout
			// defines it.
			if(BaseTypeUtils.stoi(item.totalDuration)>0&& item.playedDuration/BaseTypeUtils.stoi(item.totalDuration)< 1){
				percentage =  (int)((item.playedDuration * 1.0) / (BaseTypeUtils.stoi(item.totalDuration) * 1.0) *80);
			}
			if(0!=percentage){
				ViewGroup.LayoutParams pl =  listItem.percentageTv.getLayoutParams();
				pl.width = UIsUtils.dipToPx(percentage > 80 ? 80 : percentage);
				listItem.percentageTv.setLayoutParams(pl);
				listItem.percentageTv.setVisibility(View.VISIBLE);
			}
			upDateUI(listItem);
			// The next-video click handler is attached only when the record has a non-blank
			// videoNextId.
			if(!StringUtils.isBlank(listItem.record.videoNextId)){
				LogInfo.log("Emerson","--------"+listItem.record.closureNextId);
				listItem.nextVideo.setTag(listItem);
				listItem.nextVideo.setOnClickListener(new OnNextVideoListener());
			}
			rowView.setTag(listItem);
			rowView.setOnClickListener(new ItemListener());
		}

		// Row 0 is hidden when the entry after it is the "before" header and no folder row exists.
		if(position == 0 && mArrayList.size()>1 && "before".equals(mArrayList.get(1))
				&&mShortVideoList.size()==0){
			rowView.setVisibility(View.GONE);
		}
		return rowView;
	}

	/**
	 * In delete mode the check icon shows the pick state. Records with upgc 0 get their title,
	 * image, subtitle and device label set. Other records get an image and a tip-message title.
	 */
	@Override
	protected void upDateUI(ListItem listItem) {
		if(listItem.record == null){
			return;
		}
		if(mIsDelete){
			if(listItem.isPicked){
				listItem.checkIcon.setImageResource(R.drawable.selected_red);
			}else{
				listItem.checkIcon.setImageResource(R.drawable.select_none);
			}
			listItem.checkIcon.setVisibility(View.VISIBLE);
			listItem.nextVideo.setVisibility(View.GONE);
		}else{
			listItem.checkIcon.setVisibility(View.GONE);
		}

		if(listItem.record.upgc==0){
			mDiviceId= R.string.record_device_phone;

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listItem.titleTextView.getLayoutParams();
			if(!mIsDelete && !TextUtils.isEmpty(listItem.record.closureNextId)){
				listItem.nextVideo.setVisibility(View.VISIBLE);
			}else{
				listItem.nextVideo.setVisibility(View.GONE);
			}
			lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			listItem.titleTextView.setLayoutParams(lp);
			if(!TextUtils.isEmpty(listItem.record.title))
				listItem.titleTextView.setText(Html.fromHtml(listItem.record.title));


			// The image URL falls back to img300 when img is empty.
			ImageDownloader.getInstance().download(listItem.imageIcon, TextUtils.isEmpty(listItem.record.img)?listItem.record.img300:listItem.record.img,
					R.drawable.placeholder_corner, ImageView.ScaleType.FIT_XY, true, true);
			// The device label text is set but the view is hidden straight after.
			listItem.deviceIcon.setText(mDiviceId);
			listItem.deviceIcon.setVisibility(View.GONE);
			listItem.subtitleTextView.setText(getPlayTime(listItem.record));

		}else {
			listItem.nextVideo.setVisibility(View.VISIBLE);
			ImageDownloader.getInstance().download(listItem.imageIcon, TextUtils.isEmpty(listItem.record.img)?listItem.record.img300:listItem.record.img,
					R.drawable.placeholder_corner, ImageView.ScaleType.FIT_XY, true, true);
			listItem.titleTextView.setText(TipUtils.getTipMessage("5000000", R.string.short_list_title));
		}
		// This runs on every path, so the next-video layout ends up hidden whatever the branches
		// above chose.
		listItem.nextVideo.setVisibility(View.GONE);


	}

	/**
	 * A row starts a group when the entry just before it is a "today" or "before" marker.
	 */
	@Override
	protected boolean isGroupStart(int position)
	{
		if (position - 1 >= 0
				&& (mArrayList.get(position - 1) == "today" || mArrayList.get(position - 1) == "before")) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the ListItem stored as the row's tag by getView.
	 */
	private class ItemListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			ListItem entry = (ListItem) v.getTag();
			LogInfo.log("Emerson", "-------------ItemListener onClick");
			// Selection only toggles when delete mode is on and an observer is set; otherwise the
			// click navigates.
			if (mIsDelete && mOberser != null) {
				if (entry.isPicked) {
					entry.checkIcon.setImageResource(R.drawable.select_none);
					entry.isPicked = false;
					mDeleteItems.remove(entry.record);
					mDeleteItemsForlist.remove(entry.record);
					mOberser.notifyDelSet(entry.record);
				} else {
					entry.checkIcon.setImageResource(R.drawable.selected_red);
					entry.isPicked = true;
					mDeleteItems.add(entry.record);
					mDeleteItemsForlist.add(entry.record);
					mOberser.notifyAddSet(entry.record);
				}
			} else {
				PlayRecord item = entry.record;
				// A short-video record opens the record screen on its short-video view and skips
				// the analytics event below.
				if (item.upgc == 1) {
					GlobalMessageManager.getInstance().dispatchMessage(
							new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new MyPlayRecordActivityConfig(mContext).create(GO_TO_SHORT_VIDEO))
					);
					return;
				}
				GlobalMessageManager.getInstance().dispatchMessage(
						new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(mContext).create(
								item.closurePid, item.closureVid, item.episodeid, 4,
								item.closureSource, item.closureAlbumTitle, item.collectionID))
				);
				// Logs the poster click with its source page and the record title.
				Map<String, String> map = new HashMap();
				map.put("page_from", "page_playrecord");
				map.put("video_title", entry.record.title);
				MobclickAgent.onEvent(mContext, "poster_click_global_event", map);
			}
		}
	}
}
