/*
 * Renders a summary row for active downloads. bindView shows a video's name and progress, plus the
 * number of downloading videos reported by DownloadManager. When DownloadManager reports that no
 * download is running, the name is replaced by the pause-all label and the progress views are
 * hidden. The child views are looked up once in onFinishInflate, and the adapter passes the
 * activity and the shared delete set through setters before calling bindView.
 */
package com.quavolin.android.client.downloadpage.my;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.android.client.component.activity.BaseBatchDelActivity;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.android.download.manager.StoreManager;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.ToastUtils;
import com.quavolin.core.utils.UIsUtils;

import java.math.BigDecimal;
import java.util.Set;

public class DownloadingMainItem extends RelativeLayout
{
	/**
	 * Strings and toasts come from the application instance, not from this view's context.
	 */
	Context mContext = BloomBaseApplication.instance;
	TextView   mAlbumNameTextView;
	TextView   mProgressTextView;
	TextView   mDownloadingCount;
	
	ProgressBar        mProgressBar;
	OnClickListener mOnClickListener;
	private BaseBatchDelActivity mBaseBatchDelActivity;
	
	/** 删除Set列表 */
	private Set<DownloadVideo> mDeleteSet;
	
	public DownloadingMainItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mAlbumNameTextView = findViewById(R.id.downloading_name);
		mProgressTextView = findViewById(R.id.my_download_loading_item_progress);
		mProgressBar = findViewById(R.id.my_download_loading_progressbar);
		mDownloadingCount = findViewById(R.id.downloading_count);
	}
	
	public void setBaseBatchDelActivity(BaseBatchDelActivity baseBatchDelActivity) {
		this.mBaseBatchDelActivity = baseBatchDelActivity;
	}
	
	public void setDownloadDeleteSet(Set<DownloadVideo> deleteSet) {
		mDeleteSet = deleteSet;
	}
	
	public void setMyOnClickListener(OnClickListener onClickListener)
	{
		this.mOnClickListener = onClickListener;
	}
	
	public void bindView(DownloadVideo downloadVideo)
	{
		if(mOnClickListener !=null)
			this.setOnClickListener(mOnClickListener);
		mAlbumNameTextView.setText(downloadVideo.name);
		// A positive count is formatted into the label; zero or less shows the plain label with no
		// number.
		int count = DownloadManager.getDownloadingVideoNum();
		if(count > 0)
		{
			mDownloadingCount.setText(mContext.getString(R.string.is_downloading_with_num,count));
		}else
		{
			mDownloadingCount.setText(R.string.is_downloading);
		}
		
		float perc = 0f;
		int intProgress = 0;
		// Only a positive totalsize yields a percentage; otherwise the progress text is hidden and
		// the bar is set to 0. Example: downloaded 250 and totalsize 1000 give 25 for the bar and
		// 25.0% in the text.
		if (downloadVideo.totalsize > 0)
		{
			intProgress = (int) (((float) downloadVideo.downloaded / (float) downloadVideo.totalsize) * 100);
			perc = (((float) downloadVideo.downloaded / (float) downloadVideo.totalsize) * 100);
			BigDecimal b = new BigDecimal(perc);
			float roundedPerc = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			// With nothing downloaded yet, only the formatted total size is shown; otherwise the
			// downloaded amount and the rounded percentage are shown.
			if (downloadVideo.downloaded == 0)
				mProgressTextView.setText(BloomVideoUtils.getGBNumber(downloadVideo.totalsize,1));
			else
			    mProgressTextView.setText(BloomVideoUtils.getGBNumber(downloadVideo.downloaded,1) + "/" + roundedPerc + "%");
				
			mProgressTextView.setVisibility(View.VISIBLE);
		} else
		{
			mProgressTextView.setVisibility(View.GONE);
		}
		mProgressBar.setProgress(intProgress);
		// The bar is disabled on every bind, and only state 1 enables it.
		mProgressBar.setEnabled(false);
		switch (downloadVideo.state)
		{
		case 3:
			// On this path the return also skips the running-state block below, so the name and
			// the visibilities set above stay as they are.
			if(!TextUtils.isEmpty(downloadVideo.filePath)  && StoreManager.isSdCardPull() && !StoreManager.isCurrentPhoneStore())
			{
				ToastUtils.showToast(mContext, R.string.download_sdcard_eject3);
				return;
			}
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			// States 5 to 8 show the same toast but carry on to the running-state block.
			if(!TextUtils.isEmpty(downloadVideo.filePath)  && StoreManager.isSdCardPull() && !StoreManager.isCurrentPhoneStore())
			{
				ToastUtils.showToast(mContext, R.string.download_sdcard_eject3);
			}
			break;
		case 1:
			mProgressBar.setEnabled(true);
			break;
		default:
			break;
		}

		// This runs last, so it overrides the visibility set above. Whether a download is running
		// comes from DownloadManager, not from this video's state.
		if (!DownloadManager.isHasDownloadRunning())
		{
			// 当前没有下载时的显示
			mAlbumNameTextView.setText(R.string.btn_text_pause_all);
			mProgressBar.setVisibility(View.INVISIBLE);
			mProgressTextView.setVisibility(View.INVISIBLE);
			
		} else
		{
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets the drawable's bounds to a 20dp square because setCompoundDrawables uses them; the icon
	 * is placed above the text with a 5dp gap.
	 */
	@SuppressWarnings("unused")
	private void setStatusText(TextView tv,int id,int drawable)
	{
		tv.setText(mContext.getString(id));
		Drawable downloading = mContext.getResources().getDrawable(drawable);
		downloading.setBounds(0, 0, UIsUtils.dipToPx(20), UIsUtils.dipToPx(20));
		tv.setCompoundDrawablePadding(UIsUtils.dipToPx(5));
		tv.setCompoundDrawables(null, downloading, null, null);
	}
	
}
