/*
 * Builds the rows for a list of play records. Every record is an ordinary row under "today" and
 * "before" header rows, with no folder row. setList copies the input into mRecordList and flattens
 * it with the headers into mArrayList, which getView and isGroupStart index, so it must run before
 * rows are drawn. getView inflates each row, trims divider lines at group edges and hands painting
 * to upDateUI. ItemListener either toggles the record in the two delete lists and notifies the
 * observer, or posts a message to open the album player.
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

import com.quavolin.android.client.component.config.AlbumPlayActivityConfig;
import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.android.client.playrecord.R;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.UIsUtils;

import java.util.List;

public class MyShortVideoListAdapter extends RecordBaseListAdapter
{

	/**
	 * Tag string for this class.
	 */
	private static final String TAG = "MyShortVideoListAdapter";

	public MyShortVideoListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	public void setObserver(IDeleteItemObserver obs) {
		mOberser = obs;
	}

	/**
	 * Items are cast to PlayRecord, so another element type throws ClassCastException. Example:
	 * records whose calDate values are 0, 3 and 5 give "today", r0, r1, r2. getCutId returns 1, so
	 * "before" is inserted at 1+1=2, giving "today", r0, "before", r1, r2.
	 */
	public void setList(List localList) {
		mArrayList.clear();
		mRecordList.clear();
		if(localList!=null){
			for(Object item:localList){
				mRecordList.add((PlayRecord) item);
			}
		}

		if (mRecordList.size() > 0) {
			int addIndex=0;
			if(0 == calDate(mRecordList.get(0).updateTime)) {
				mArrayList.add("today");
				addIndex = 1;
			}
			for (PlayRecord item:mRecordList) {
				mArrayList.add(item);
			}
			if (getCutId() != -1) {
				mArrayList.add(addIndex+getCutId(),"before");
			}
		}

		super.setList(mArrayList);
	}

	/**
	 * mDeleteItemsForlist is cleared only when isDeleteSet is true, so otherwise all-pick appends
	 * to the existing selection. Unlike the mixed list, every record is picked here.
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
				for (PlayRecord item : mRecordList) {
					mDeleteItems.add(item);
					mDeleteItemsForlist.add(item);
				}
			}
		}
	}

	public boolean getAllPick()
	{
		return mIsAllPick;
	}

	public void setDeleteState(boolean isDelete)
	{
		mIsDelete = isDelete;
	}

	/**
	 * Index of the first record with calDate above 0, or -1 if every record has calDate 0 or less,
	 * or the list is empty.
	 */
	@Override
	protected int getCutId() {
		if (mRecordList!=null) {
			for (PlayRecord item : mRecordList) {
				if (0 < calDate(item.updateTime)) {
					return mRecordList.indexOf(item);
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
	 * A fresh view is inflated per call; the passed rowView is only returned for an out-of-range
	 * position.
	 */
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ListItem listItem;
		if (position < 0 || position >= getCount()) {
			return rowView;
		}
		// Markers are matched by reference to the literals stored in setList. The "today" header
		// drops its top line.
		if(mArrayList.get(position)=="today"){
			rowView = PublicLoadLayout.createPage(mContext, R.layout.play_record_list_title);
			(rowView.findViewById(R.id.top_line)).setVisibility(View.GONE);
			return rowView;
		}else if(mArrayList.get(position)=="before"){
			rowView = PublicLoadLayout.createPage(mContext, R.layout.play_record_list_title);
			((TextView)rowView.findViewById(R.id.record_list_title)).setText(mContext.getString(R.string.more_early));
			return rowView;
		}
		listItem = new ListItem();
		rowView = PublicLoadLayout.createPage(mContext, R.layout.play_record_list_item,false,0);
		PlayRecord item = (PlayRecord)mArrayList.get(position);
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
		listItem.deviceIcon=(TextView) rowView.findViewById(R.id.device_icon);

		int percentage = 0;
		// Fill bar width in dp is played/total scaled to 98 and capped at 96. Example: played 50
		// of total 100 gives 0.5*98 = 49 dp.
		if(BaseTypeUtils.stoi(item.totalDuration)>0&& item.playedDuration/BaseTypeUtils.stoi(item.totalDuration)< 1){
			percentage =  (int)((item.playedDuration * 1.0) / (BaseTypeUtils.stoi(item.totalDuration) * 1.0) *98 );
		}

		if(0!=percentage){
			ViewGroup.LayoutParams pl =  listItem.percentageTv.getLayoutParams();
			pl.width = UIsUtils.dipToPx(percentage > 96 ? 96 : percentage);
			listItem.percentageTv.setLayoutParams(pl);
			listItem.percentageTv.setVisibility(View.VISIBLE);
		}

		// The first record after a header loses its top divider, and the last row in the list
		// shows a bottom one.
		if(isGroupStart(position)){
			(rowView.findViewById(R.id.top_line)).setVisibility(View.GONE);
		}
		if(position==mArrayList.size()-1){
			(rowView.findViewById(R.id.bottom_line)).setVisibility(View.VISIBLE);
		}
		upDateUI(listItem);
		LogInfo.log("Emerson","--------"+listItem.record.videoNextId);
		// The next-video handler is attached to every record row, though upDateUI hides that
		// layout.
		listItem.nextVideo.setTag(listItem);
		listItem.nextVideo.setOnClickListener(new OnNextVideoListener());
		rowView.setTag(listItem);
		rowView.setOnClickListener(new ItemListener(false));
		// Row 0 is hidden when the entry after it is the "before" header.
		if(position == 0 && mArrayList.size()>1 && "before".equals(mArrayList.get(1))){
			rowView.setVisibility(View.GONE);
		}
		return rowView;
	}

	/**
	 * Delete mode shows the check icon in its pick state. Title, image, play time and device label
	 * are then set for every record.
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

		mDiviceId = R.string.record_device_phone;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listItem.titleTextView.getLayoutParams();

		// The next-video layout is hidden regardless of mode.
		listItem.nextVideo.setVisibility(View.GONE);

		lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		listItem.titleTextView.setLayoutParams(lp);
		if(!TextUtils.isEmpty(listItem.record.title))
			listItem.titleTextView.setText(Html.fromHtml(listItem.record.title));

		// The image URL falls back to img300 when img is empty.
		ImageDownloader.getInstance().download(listItem.imageIcon, TextUtils.isEmpty(listItem.record.img)?listItem.record.img300:listItem.record.img,
				R.drawable.placeholder_corner, ImageView.ScaleType.FIT_XY, true, true);

		listItem.deviceIcon.setText(mDiviceId);
		listItem.subtitleTextView.setText(getPlayTime(listItem.record));
	}

	/**
	 * True when the previous entry is a "today" or "before" marker, checked by reference.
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
	 * Reads the ListItem that getView stored as the row's tag.
	 */
	private class ItemListener implements View.OnClickListener
	{
		private boolean isHot = false;

		public ItemListener(boolean ishot){
			isHot = ishot;
		}

		@Override
		public void onClick(View v) {
			ListItem entry = (ListItem) v.getTag();
			LogInfo.log("Emerson", "-------------ItemListener onClick");
			// Toggling needs both delete mode and an observer. The record is added to or removed
			// from both delete lists, and the observer hears of it.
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
				// Outside delete mode, a click opens the album player with the record's album and
				// video ids.
				PlayRecord item = entry.record;
				GlobalMessageManager.getInstance().dispatchMessage(
						new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY,
								new AlbumPlayActivityConfig(mContext).create(item.albumId, item.videoId, 34, false)
						)
				);
				LogInfo.log("播放记录-视频列表");
			}
		}
	}
}
