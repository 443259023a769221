/*
 * Adapts a download cursor into the "正在下载" section of a list built on DownloadBaseMainAdapter,
 * binding each row into a DownloadingMainItem. The adapter owns the batch-delete set and hands the
 * same set instance to every item it binds. selectAllOrNot refills that set from the cursor rows
 * and then forces a rebind. Tapping a row opens the downloading detail screen only when the
 * activity is not in edit mode.
 */
package com.quavolin.android.client.downloadpage.my;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.core.utils.LogInfo;

import java.util.HashSet;
import java.util.Set;

public class DownloadingMainAdapter extends DownloadBaseMainAdapter 
{
	private static final  String TAG = "DownloadingMainAdapter";
	//批量删除	
	private Set<DownloadVideo> mDeleteSet = new HashSet<DownloadVideo>();
	
	public DownloadingMainAdapter(Context context,Cursor cursor,int position)
	{
		// The context must be a DownloadActivity, or this cast throws ClassCastException.
		super((DownloadActivity)context,cursor,position);
	}
	
	public int getBatchDelNum() {
		return mDeleteSet.size();
	}

	/**
	 * Returns the live set rather than a copy, so changes made by the caller are reflected in
	 * getBatchDelNum.
	 */
	public Set<DownloadVideo> getDeleteSet() {
		return mDeleteSet;
	}

	/**
	 * The set is cleared first so that deselecting leaves it empty. Selecting adds one
	 * DownloadVideo for each row from 0 to getCount() - 1, and notifyDataSetChanged then rebinds
	 * the visible rows.
	 */
	public void selectAllOrNot(boolean isSelected) {
		mDeleteSet.clear();
		if (isSelected) {
			for (int i = 0; i < this.getCount(); i++) {
				Cursor cursor = (Cursor) getItem(i);
				DownloadVideo downloadVideo = DownloadManager.getDownloadVideo(cursor);
				mDeleteSet.add(downloadVideo);
			}
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) 
	{
		// With a null root, the root element's layout parameters are not applied against the
		// parent when inflating.
		return LayoutInflater.from(context).inflate(R.layout.item_all_download_downloading, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) 
	{
		DownloadVideo downloadVideo = DownloadManager.getDownloadVideo(cursor);
		boolean viewInstance = view instanceof DownloadingMainItem;
		// A row that is not a DownloadingMainItem, or has no video, is logged and left unbound.
		if(viewInstance && downloadVideo != null)
		{
			DownloadingMainItem downloadingMainItem = (DownloadingMainItem) view;
			downloadingMainItem.setBaseBatchDelActivity(mActivity);
			downloadingMainItem.setDownloadDeleteSet(mDeleteSet);
			downloadingMainItem.bindView(downloadVideo);
			// Set after bindView, so it replaces any listener that bindView installed from
			// setMyOnClickListener.
			downloadingMainItem.setOnClickListener(new View.OnClickListener()
			{	
				@Override
				public void onClick(View v) 
				{
					if(!mActivity.isEditing())
					{
						DownloadDetailActivity.launch2DownloadingDetail(mActivity);
					}
				}
			});
			
			// While editing, the row is disabled.
			if(mActivity.isEditing())
			{
				downloadingMainItem.setEnabled(false);
			}
			else
			{
				downloadingMainItem.setEnabled(true);
			}
			
		}
		else
		{
			
			if(downloadVideo == null)
				LogInfo.log(TAG, "error:video ==null!!");
			if( !viewInstance )
				LogInfo.log(TAG,"error:view not instanceof DownloadingMainItem,position="+getCursor().getPosition() );
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) 
	{
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) 
	{
		super.unregisterDataSetObserver(observer);
	}

	@Override
	public String getTitle() 
	{
		return "正在下载";
	}
	
	@Override
	protected View handleTitleView(int position,View convertView, ViewGroup parent) 
	{
		//此处要写对convertView的判断，
		//相应type的convertView是有值，type不同则值为空，若不作此验证会出类型转换异常
		if(convertView != null)
		{
			if(convertView instanceof DownloadingMainItem)
			{
				// Subtracting mBeginPosition turns a list position into a row index within this
				// section's cursor.
				return getCursorView(position - mBeginPosition,convertView, parent);
			}
			else
			{
				return getCursorView(position - mBeginPosition,null, parent);
			}
		}
		return getCursorView(position - mBeginPosition,convertView, parent);
	}
	
	@Override
	public int getCount() 
	{
		Cursor cursor = getCursor();
		
		// Returns 0 for a null, closed or empty cursor, so no count is read from a closed cursor.
		return cursor != null && !cursor.isClosed() && cursor.getCount() > 0 ? cursor.getCount():0;
	}

	@Override
	public int getViewType(int position) 
	{
		// Every position reports the same view type, 2.
		return 2;
	}

	@Override
	public boolean onIsAdapterEmpty() 
	{
		return false;
	}
	
	@Override
	public void onShowEditState() 
	{
	}
	
	@Override
	public void onCancelEditState() 
	{
	}

	@Override
	public void onDoBatchDelete() 
	{
	}
	
	@Override
	public int onSelectNum() 
	{
		return 0;
	}

	@Override
	public void onSelectAll() 
	{
	}

	@Override
	public void onClearSelectAll() 
	{
	}

}
