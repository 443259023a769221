/*
 * Shows a full-screen stream-quality picker over the player's floating container and switches the
 * flow to the chosen level. The show method inflates the layout once and labels six buttons with
 * PlayUtils level names or the flow's stream-name map. It then shows the overlay and refreshes
 * which buttons appear and which one is highlighted. For a downloaded file only the button for the
 * downloaded quality remains; otherwise each button follows the flow's AlbumStreamSupporter flags.
 * A tap goes through onClick to clickStreamBtn, which updates the flow's level, saved preference
 * and tips, then replays now or defers the switch until playback. Other taps inside the overlay
 * dismiss it.
 */
package com.quavolin.android.closureLib.view.pop;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.android.client.component.utils.AlbumStreamSupporter;
import com.quavolin.android.closureLib.ClosurePlayBaseFlow;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.ClosureMediaController;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.PlayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AlbumSelectStreamPop extends AlbumBasePop implements View.OnClickListener {

	private View mContainView;

	private RadioButton mLowButton;
	private RadioButton mStandardButton;
	private RadioButton mHighButton;
	private RadioButton mSuperHighButton;
	private RadioButton m720Button;
	private RadioButton m1080Button;

	/**
	 * Level before the latest switch, starting at 2. initSelected highlights the button for this
	 * level during streamed playback.
	 */
	private int mLastPlayLevel = 2;
	private OnVisibleListener mOnVisibleListener;

	private int mColorGrey;
	private int mColorSelect;
	/**
	 * Buttons from lowest to highest quality. Index i pairs with PlayUtils.PLAY_LEVEL.ARR[i] for
	 * both labels and highlighting.
	 */
	private RadioButton[] mBtnArr;

	public AlbumSelectStreamPop(ClosurePlayer player) {
		super(player);
		mColorGrey = BloomBaseApplication.getInstance().getResources().getColor(R.color.bb_color_ffa1a1a1);
		mColorSelect = BloomBaseApplication.getInstance().getResources().getColor(R.color.bb_main_purple_blue);
	}

	public interface OnVisibleListener {
		void onVisibleChange(boolean show);
	}

	public void setOnVisibleListener(OnVisibleListener onVisibleListener) {
		mOnVisibleListener = onVisibleListener;
	}

	/**
	 * Inflates and wires the overlay only on the first call. The labels set in initViews therefore
	 * keep the stream names the flow had at that moment.
	 */
	public void show(final TextView topBtn) {
		if (null == mContainView) {
			mContainView = LayoutInflater.from(mActivity).inflate(R.layout.layout_full_controller_select_stream, null);
			mPlayer.getMediaController().getFloatingContainerView().addView(mContainView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			initViews(mContainView);
			mContainView.setVisibility(View.GONE);
		}
		mContainView.setVisibility(View.VISIBLE);
		initStreamWhenOnline(topBtn);
		if (null != mOnVisibleListener)
			mOnVisibleListener.onVisibleChange(true);
	}

	public void dismiss() {
		if (mContainView != null) mContainView.setVisibility(View.GONE);
		if (null != mOnVisibleListener) mOnVisibleListener.onVisibleChange(false);
	}

	public boolean isShowing() {
		return null != mContainView && mContainView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Binds the six buttons, routes all their taps and container taps to onClick, and labels each
	 * button by its index's play level. mContainView must already be assigned.
	 */
	private void initViews(View view) {
		mLowButton = (RadioButton) view.findViewById(R.id.full_low_text);
		mStandardButton = (RadioButton) view.findViewById(R.id.full_standard_text);
		mHighButton = (RadioButton) view.findViewById(R.id.full_high_text);
		mSuperHighButton = (RadioButton) view.findViewById(R.id.full_super_high_text);
		m720Button = (RadioButton) view.findViewById(R.id.full_720_text);
		m1080Button = (RadioButton) view.findViewById(R.id.full_1080_text);
		mBtnArr = new RadioButton[]{mLowButton, mStandardButton, mHighButton, mSuperHighButton, m720Button, m1080Button};
		view.findViewById(R.id.full_loworhigh_radioGroup).setOnClickListener(this);
		mContainView.setOnClickListener(this);
		ClosurePlayFlow mFlow = mPlayer.getFlow();
		AlbumStreamSupporter supporter = null;
		// Starts empty so that, when there is no flow or supporter, the default level names are
		// used.
		Map<String, String> streamSupporter = new HashMap<>();
		if (mFlow != null){
			supporter = mFlow.mStreamSupporter;
			if (supporter != null){
				streamSupporter = supporter.mSteamMap;
			}
		}
		for (int i = 0; i < mBtnArr.length; i++) {
			RadioButton mbtn = mBtnArr[i];
			mbtn.setOnClickListener(this);
			//视频名称显示
			int textLevel = BaseTypeUtils.getElementFromIntArray(PlayUtils.PLAY_LEVEL.ARR, i);
			String streamLevelName = PlayUtils.getStreamLevelName(textLevel);
			// The PlayUtils name is the default label. A non-empty entry in the flow's map, keyed
			// by AlbumStreamSupporter.getStreamParms(level), replaces it.
			if (!BaseTypeUtils.isMapEmpty(streamSupporter)) {
				String streamName = BaseTypeUtils.getElementFromMap(streamSupporter, AlbumStreamSupporter.getStreamParms(textLevel));
				if (!TextUtils.isEmpty(streamName)) {
					streamLevelName = streamName;
				}
			}
			mbtn.setText(streamLevelName);
		}
	}

	public void setPlayLevel(int playLevel) {
		mLastPlayLevel = playLevel;
	}

	//获取上次的码流
	public int getLastPlayLevel() {
		return mLastPlayLevel;
	}

	/**
	 * Does nothing before the first show or without a flow. The highlight and the top button text
	 * are refreshed only for streamed playback, not for downloaded files.
	 */
	public void initStreamWhenOnline(TextView payBtn) {
		if (mContainView == null) {
			return;
		}

		if ( mPlayer.getFlow() == null) {
			return;
		}
		ClosurePlayFlow mFlow = mPlayer.getFlow();
		//设置可点击的码流
		if (mFlow.mIsDownloadFile) {
			initStreamWhenIsLocal();
		} else {
			AlbumStreamSupporter supporter = mFlow.mStreamSupporter;
			// Each button is shown only when the supporter reports that stream.
			checkBtnVisibility(supporter.has1080p, m1080Button);
			checkBtnVisibility(supporter.has720p, m720Button);
			checkBtnVisibility(supporter.hasSuperHd, mSuperHighButton);
			checkBtnVisibility(supporter.hasHd, mHighButton);
			checkBtnVisibility(supporter.hasStandard, mStandardButton);
			checkBtnVisibility(supporter.hasLow, mLowButton);

			initSelected(payBtn);
		}
	}

	/**
	 * Hides an unsupported button; a supported one is made visible with solid text colour.
	 */
	private void checkBtnVisibility(boolean canPlayLevel, RadioButton btn) {
		if (!canPlayLevel) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
			//实心字
			btn.setTextColor(mActivity.getResources().getColor(R.color.bb_color_cccccc));
		}
	}

	//重新播放后改变状态
	private void initSelected(TextView topbtn) {
		ClosurePlayFlow mFlow = mPlayer.getFlow();
		// Downloaded files use the flow's mSelectStream, which initStreamWhenIsLocal sets, instead
		// of the last level.
		int seletePlayLevel = mLastPlayLevel;
		if (mFlow.mIsDownloadFile) {
			seletePlayLevel = mFlow.mSelectStream;
		}
		Map<String, String> streamSupporter = mFlow.mStreamSupporter.mSteamMap;
		for (int i = 0; i < mBtnArr.length; i++) {
			RadioButton mbtn = mBtnArr[i];
			int playLevel = BaseTypeUtils.getElementFromIntArray(PlayUtils.PLAY_LEVEL.ARR, i);
			// The highlighted button also writes its name to topbtn, preferring the flow's map
			// entry over the default name.
			if (playLevel == seletePlayLevel && i < PlayUtils.PLAY_LEVEL.ARR.length) {
				mbtn.setBackgroundResource(R.drawable.shape_grid_item_select);
				String streamName = PlayUtils.getStreamLevelName(seletePlayLevel);
				if (streamSupporter != null) {
					String name = BaseTypeUtils.getElementFromMap(streamSupporter, AlbumStreamSupporter.getStreamParms(seletePlayLevel));
					if (!TextUtils.isEmpty(name)) {
						streamName = name;
					}
				}
				topbtn.setText(streamName);
			} else {
				mbtn.setBackgroundResource(R.color.transparent);
			}
		}
	}

	/**
	 * Hides the 720 and 1080 buttons in every case, and the low button in each listed case, so
	 * only the downloaded quality remains. Level 0 shows standard and sets mSelectStream to 2,
	 * level 1 shows super-high with 4, and level 2 shows high with 3. Any other value leaves the
	 * remaining buttons and mSelectStream unchanged.
	 */
	private void initStreamWhenIsLocal() {
		if ( mPlayer.getFlow() == null) {
			return;
		}
		ClosurePlayFlow mFlow = mPlayer.getFlow();
		m720Button.setVisibility(View.GONE);
		m1080Button.setVisibility(View.GONE);
		int quality = mFlow.getDownloadStreamLevel();
		switch (quality) {
			case 0:
				//标清按钮
				mLowButton.setVisibility(View.GONE);
				mSuperHighButton.setVisibility(View.GONE);
				mHighButton.setVisibility(View.GONE);
				mStandardButton.setVisibility(View.VISIBLE);
				mFlow.mSelectStream = 2;
				break;
			case 1:
				//超清按钮
				mStandardButton.setVisibility(View.GONE);
				mHighButton.setVisibility(View.GONE);
				mLowButton.setVisibility(View.GONE);
				mSuperHighButton.setVisibility(View.VISIBLE);
				mSuperHighButton.setEnabled(true);
				mSuperHighButton.setSelected(true);
				mFlow.mSelectStream = 4;
				break;
			case 2:
				mStandardButton.setVisibility(View.GONE);
				mSuperHighButton.setVisibility(View.GONE);
				mLowButton.setVisibility(View.GONE);
				mHighButton.setVisibility(View.VISIBLE);
				mHighButton.setEnabled(true);
				mHighButton.setSelected(true);
				mFlow.mSelectStream = 3;
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (mPlayer.getFlow() == null) {
			return;
		}
		ClosurePlayFlow mFlow = mPlayer.getFlow();
		AlbumStreamSupporter supporter = mFlow.mStreamSupporter;
		if (id == R.id.full_low_text) {
			// Passes the button index 0 to 5 as the play level, together with the supporter's flag
			// for that stream and the button's current label.
			clickStreamBtn(0, supporter.hasLow, mLowButton.getText().toString());
		} else if (id == R.id.full_standard_text) {
			clickStreamBtn(1, supporter.hasStandard, mStandardButton.getText().toString());
		} else if (id == R.id.full_high_text) {
			clickStreamBtn(2, supporter.hasHd, mHighButton.getText().toString());
		} else if (id == R.id.full_super_high_text) {
			clickStreamBtn(3, supporter.hasSuperHd, mSuperHighButton.getText().toString());
		} else if (id == R.id.full_720_text) {
			clickStreamBtn(4, supporter.has720p, m720Button.getText().toString());
		} else if (id == R.id.full_1080_text) {
			clickStreamBtn(5, supporter.has1080p, m1080Button.getText().toString());
		} else {
			dismiss();
		}
	}

	/**
	 * Switches the flow to playLevel only when the stream exists, differs from the flow's current
	 * level and the file is not downloaded. It then updates the controllers, saves the level,
	 * restarts or defers playback, and logs an analytics event.
	 */
	public void clickStreamBtn(int playLevel, boolean hasStream, String streamName) {
		if ( mPlayer.getMediaController() == null || mPlayer.getFlow() == null) {
			return;
		}
		ClosurePlayFlow mFlow = mPlayer.getFlow();
		boolean mShouldRunChangeStreamCmd = false;
		if (playLevel != (mFlow.mPlayLevel)) {
			mShouldRunChangeStreamCmd = true;
		}
		// The picker closes before any check, so tapping the current, unsupported or downloaded
		// stream only dismisses it.
		dismiss();
		ClosureMediaController mediaController = mPlayer.getMediaController();
		if (!hasStream || !mShouldRunChangeStreamCmd || mFlow.mIsDownloadFile) { //视频没有下载流就不能点
			return;
		}
		// Saved before mPlayLevel changes, so it holds the previous level.
		mLastPlayLevel = mFlow.mPlayLevel;
		mediaController.getBottomController().dismissStreamAndLanguagePop();
		mediaController.getBottomController().setButtonSelect(mediaController.getBottomController().getStreamBtn(), false);
		mediaController.mTipController.setWaitingSwitchStreamName(streamName);
		mFlow.mPlayLevel = playLevel;
		// The chosen level is persisted to preferences. It is also kept in memory on the
		// application when the flow has mShouldDeclineStream set.
		PreferencesManager.getInstance().setPlayLevel(playLevel);
		if (mFlow.mShouldDeclineStream){
			BloomBaseApplication.getInstance().setMemoryPlayLevel(playLevel);
		}

		mediaController.mTipController.showStreamTip();

		mFlow.mSelectStream = playLevel;
		// Replays at once, after logging a play-info entry, when the fragment is playing or the
		// switch type is not DoublePlayer. Otherwise the media controller flag is set so the
		// switch is carried out once playback starts.
		if (mPlayer.mAlbumPlayFragment.isPlaying() || mFlow.getSwitchStreamType() != ClosurePlayBaseFlow.SwitchStreamType.DoublePlayer) {
			mFlow.addPlayInfo("重走播放流程","切换码流");
			mFlow.retryPlay(false, true);
		} else {
			mediaController.mShouldDoChangeStreamWhenPlayed = true;
		}
		// Sends a stream_switch event with the chosen label and the flow's title, collection id,
		// vid and source.
		Map<String, String> map = new HashMap<>();
		map.put("steam_name", streamName);
		map.put("title", mFlow.mTitle);
		map.put("collectionid", mFlow.mCollectionId);
		map.put("vid", mFlow.mClousreVid);
		map.put("source", mFlow.mSource + "");
		MobclickAgent.onEvent(mPlayer.mActivity, "stream_switch", map);
	}
}
