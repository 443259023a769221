/*
 * Renders one download row in a detail list. onFinishInflate looks up the child views once, and
 * bindView then fills them from a DownloadVideo each time the row is bound or reused. Selection
 * display comes from the host BaseBatchDelActivity and a delete list handed in through setters, so
 * setBaseBatchDelActivity must be called before bindView. The progress text and bar are computed
 * from downloaded and totalsize. The integer state chooses the status label and icon, whether
 * speed is shown, and whether an SD-card toast appears.
 */
package com.quavolin.android.client.downloadpage.my;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.android.client.component.activity.BaseBatchDelActivity;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.manager.StoreManager;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.ToastUtils;
import com.quavolin.core.utils.UIsUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Set;

public class DownloadingDetailItem extends RelativeLayout
{
	/**
	 * Strings, drawables and toasts all come from the application instance rather than from the
	 * context this view was inflated with.
	 */
	Context mContext = BloomBaseApplication.instance;
	
	ImageView  mCheckBox;
	ImageView  mAlbumImageView;
	TextView   mAlbumNameTextView;
	TextView   mDownloadStatusTextView;
	TextView   mProgressTextView;
	TextView   mSpeedTextView;
	
	View       shadow;
	
	ProgressBar        mProgressBar;
	
	private BaseBatchDelActivity mBaseBatchDelActivity;
	/** 删除Set列表 */
	private Set<DownloadVideo> mDeleteSet;
	/** 删除列表集合 */
	private ArrayList<DownloadVideo> mDeleteList = new ArrayList<DownloadVideo>();
	OnClickListener mOnClickListener;
	
	public DownloadingDetailItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		mCheckBox = findViewById(R.id.my_download_loading_item_checkbox);
		mDownloadStatusTextView = findViewById(R.id.my_download_loading_item_status);
		mAlbumImageView = findViewById(R.id.my_download_loading_item_image);
		mAlbumNameTextView = findViewById(R.id.my_download_loading_item_name);
		mProgressTextView = findViewById(R.id.my_download_loading_item_progress);
		mSpeedTextView = findViewById(R.id.my_download_loading_item_speed);
		mProgressBar = findViewById(R.id.my_download_loading_progressbar);
		shadow = findViewById(R.id.my_download_loading_shadow_image);
		
		// The bar starts disabled here, and bindView enables it again only for state 1.
		mProgressBar.setEnabled(false);
	}
	
	public void setBaseBatchDelActivity(BaseBatchDelActivity baseBatchDelActivity) {
		this.mBaseBatchDelActivity = baseBatchDelActivity;
	}
	
	public void setDownloadDeleteSet(Set<DownloadVideo> deleteSet) {
		mDeleteSet = deleteSet;
	}
	
	public void setDownloadDeleteList(ArrayList<DownloadVideo> deleteList) {
		mDeleteList = deleteList;
	}
	
	public void setMyOnClickListener(OnClickListener onClickListener)
	{
		this.mOnClickListener = onClickListener;
	}
	
	public void bindView(DownloadVideo downloadVideo)
	{
		if (mOnClickListener != null)
			this.setOnClickListener(mOnClickListener);
		// The activity is dereferenced with no null check, so it must be set before the first
		// bind.
		if (mBaseBatchDelActivity.isEditing()) {
			mCheckBox.setVisibility(View.VISIBLE);
		} else {
			mCheckBox.setVisibility(View.GONE);
		}

		// Select-all shows every row as selected no matter what the list holds; otherwise
		// membership in mDeleteList decides, using DownloadVideo's equals.
		if (mBaseBatchDelActivity.isSelectAll() || mDeleteList.contains(downloadVideo)) {
			mCheckBox.setImageResource(R.drawable.selected_red);
		} else {
			mCheckBox.setImageResource(R.drawable.select_none);
		}

		mAlbumNameTextView.setText(downloadVideo.name);
		// The placeholder replaces whatever image a reused row still held before the new picture
		// is requested.
		mAlbumImageView.setImageResource(R.drawable.channel_item_placeholder);
	    ImageDownloader.getInstance().download(mAlbumImageView, downloadVideo.picUrl);
		float perc = 0f;
		int intProgress = 0;
		// Guards the division below; a totalsize of zero or less shows the fixed text "0M/0M" and
		// an empty bar.
		if (downloadVideo.totalsize > 0)
		{
			// Example: downloaded 1 and totalsize 3 give 33.33…, which is truncated to 33 for the
			// bar and rounded half-up to two decimals, 33.33, for the text.
			intProgress = (int) (((float) downloadVideo.downloaded / (float) downloadVideo.totalsize) * 100);
			perc = (((float) downloadVideo.downloaded / (float) downloadVideo.totalsize) * 100);
			BigDecimal b = new BigDecimal(perc);
			float roundedPerc = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			// With nothing downloaded yet, only the formatted total size is shown; otherwise the
			// text is the downloaded amount, a slash and the rounded percentage.
			if (downloadVideo.downloaded == 0)
				mProgressTextView.setText(BloomVideoUtils.getGBNumber(downloadVideo.totalsize,1));
			else
			    mProgressTextView.setText(BloomVideoUtils.getGBNumber(downloadVideo.downloaded,1) + "/" + roundedPerc + "%");
			
			mProgressTextView.setVisibility(View.VISIBLE);
			mProgressBar.setProgress(intProgress);
		} else
		{
			mProgressTextView.setText("0M/0M");
			mProgressBar.setProgress(0);
		}
		
		// Every bind resets speed to hidden and the bar to disabled, so a reused row does not keep
		// them from an earlier state; only case 1 turns them back on.
		mSpeedTextView.setVisibility(View.INVISIBLE);
		mProgressBar.setEnabled(false);
		
		switch (downloadVideo.state)
		{
		case 4:
			mDownloadStatusTextView.setText(mContext.getResources().getString(R.string.download_state_finish));
			break;
		case 0:
			setStatusText(mDownloadStatusTextView, R.string.download_state_waiting, R.drawable.download_waiting);
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			// The toast appears only when the video has a file path, the SD card is reported
			// pulled, and the current store is not phone storage; the pause status is shown either
			// way.
			if (!TextUtils.isEmpty(downloadVideo.filePath) && StoreManager.isSdCardPull() &&!StoreManager.isCurrentPhoneStore())
			{
				ToastUtils.showToast(mContext, R.string.download_sdcard_eject3);
			}
			setStatusText(mDownloadStatusTextView, R.string.download_state_pause, R.drawable.download_pause);
			break;
		case 1:
			mProgressBar.setEnabled(true);
			mSpeedTextView.setVisibility(View.VISIBLE);
			// A null or empty speed is shown as an empty string.
			String speed = TextUtils.isEmpty(downloadVideo.speed) ? "" : downloadVideo.speed;
			mSpeedTextView.setText(speed);
			setStatusText(mDownloadStatusTextView, R.string.download_state_loading, R.drawable.download_downloading);
			break;
		case 3:
			setStatusText(mDownloadStatusTextView, R.string.download_state_pause, R.drawable.download_pause);
			if (!TextUtils.isEmpty(downloadVideo.filePath) && StoreManager.isSdCardPull() &&!StoreManager.isCurrentPhoneStore())
			{
				ToastUtils.showToast(mContext, R.string.download_sdcard_eject3);
				return;
			}
			break;
		// Any other state leaves the status text as it was from the previous bind.
		default:
			break;
		}
	
	}
	
	/**
	 * setCompoundDrawables uses the drawable's own bounds, so they are set to a 14dp square here;
	 * the icon is placed above the text with a 5dp gap.
	 */
	private void setStatusText(TextView tv, int id, int drawable)
	{
		tv.setText(mContext.getString(id));
		Drawable downloading = mContext.getResources().getDrawable(drawable);
		downloading.setBounds(0, 0, UIsUtils.dipToPx(14), UIsUtils.dipToPx(14));
		tv.setCompoundDrawablePadding(UIsUtils.dipToPx(5));
		tv.setCompoundDrawables(null, downloading, null, null);
	}

	/**
	 * Gives callers the selection image so they can change it without a full rebind.
	 */
	public ImageView getCheckBox() {
		return mCheckBox;
	}

}
