/*
 * Shows a full-screen playback-speed picker over the player's floating container and applies the
 * chosen speed. The show method inflates the layout once, wires six radio buttons labelled 0.75X
 * to 2X, then makes the overlay visible and highlights the button that matches the top
 * controller's current speed. A tap on a button goes through onClick to clickSpeedBtn. That method
 * always hides the picker. Only when the speed differs does it keep the old speed, push the new
 * one to the top controller, show a tip and send an analytics event. Other taps inside the overlay
 * dismiss it.
 */
package com.quavolin.android.closureLib.view.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.android.client.component.utils.AlbumStreamSupporter;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.ClosureMediaController;
import com.quavolin.android.closureLib.controller.mediaController.ClosureMediaControllerTop;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.PlayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AlbumSelectSpeedPop extends AlbumBasePop implements View.OnClickListener {

	/**
	 * Root of the inflated overlay. It is null until the first show, and show, dismiss, isShowing
	 * and initStreamWhenOnline all test it for null.
	 */
	private View mContainView;

	private RadioButton m075XButton;
	private RadioButton m1XButton;
	private RadioButton m125XButton;
	private RadioButton m15XButton;
	private RadioButton m175XButton;
	private RadioButton m2XButton;

	/**
	 * Speed in effect before the latest change. It starts at 1 and is overwritten by clickSpeedBtn
	 * or setPlaySpeed.
	 */
	private float mLastPlaySpeed = 1;
	private OnVisibleListener mOnVisibleListener;

	private int mColorGrey;
	private int mColorSelect;
	/**
	 * Buttons in ascending speed order. initSelected walks this array and checks each index
	 * against the length of PlayUtils.PLAY_LEVEL.ARR.
	 */
	private RadioButton[] mBtnArr;

	public AlbumSelectSpeedPop(ClosurePlayer player) {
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
	 * Binds the buttons to the stream layout's ids, mapping full_low_text to 0.75X through
	 * full_1080_text to 2X. initSelected parses these labels back into numbers, so each label must
	 * stay a decimal followed by X. The method also sets a listener on mContainView, so that field
	 * must already be assigned.
	 */
	private void initViews(View view) {
		m075XButton = (RadioButton) view.findViewById(R.id.full_low_text);
		m1XButton = (RadioButton) view.findViewById(R.id.full_standard_text);
		m125XButton = (RadioButton) view.findViewById(R.id.full_high_text);
		m15XButton = (RadioButton) view.findViewById(R.id.full_super_high_text);
		m175XButton = (RadioButton) view.findViewById(R.id.full_720_text);
		m2XButton = (RadioButton) view.findViewById(R.id.full_1080_text);
		mBtnArr = new RadioButton[]{m075XButton, m1XButton, m125XButton, m15XButton, m175XButton, m2XButton};
		// Taps on the radio group or on the container fall into onClick's else branch and dismiss
		// the picker.
		view.findViewById(R.id.full_loworhigh_radioGroup).setOnClickListener(this);
		m075XButton.setOnClickListener(this);
		m1XButton.setOnClickListener(this);
		m125XButton.setOnClickListener(this);
		m15XButton.setOnClickListener(this);
		m175XButton.setOnClickListener(this);
		m2XButton.setOnClickListener(this);
		mContainView.setOnClickListener(this);
		m075XButton.setText("0.75X");
		m1XButton.setText("1X");
		m125XButton.setText("1.25X");
		m15XButton.setText("1.5X");
		m175XButton.setText("1.75X");
		m2XButton.setText("2X");

	}

	/**
	 * Builds the overlay lazily on the first call and reuses it afterwards. topBtn is only passed
	 * on to initStreamWhenOnline.
	 */
	public void show(final TextView topBtn) {
		if (null == mContainView) {
			mContainView = LayoutInflater.from(mActivity).inflate(R.layout.layout_full_controller_select_stream, null);
			// The overlay fills the floating container, so a tap anywhere outside the buttons
			// lands on mContainView.
			mPlayer.getMediaController().getFloatingContainerView().addView(mContainView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			initViews(mContainView);
			mContainView.setVisibility(View.GONE);
		}
		mContainView.setVisibility(View.VISIBLE);
		// Runs after mContainView exists, so the highlight is refreshed on every show.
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
	 * Stores an int level as the last speed, so only whole numbers can be set through this method.
	 */
	public void setPlaySpeed(int playLevel) {
		mLastPlaySpeed = playLevel;
	}

	//获取上次的倍数
	public float getLastPlaySpeed() {
		return mLastPlaySpeed;
	}

	/**
	 * Refreshes the highlighted button. It does nothing before the overlay exists or when the
	 * player has no flow.
	 */
	public void initStreamWhenOnline(TextView payBtn) {
		if (mContainView == null ) {
			return;
		}

		if ( mPlayer.getFlow() == null) {
			return;
		}
		ClosurePlayFlow mFlow = mPlayer.getFlow();

		initSelected(payBtn);
	}


	//重新播放后改变状态
	private void initSelected(TextView topbtn) {
		float currentSpeed = mPlayer.getMediaController().getTopController().getCurrSpead();
		for (int i = 0; i < mBtnArr.length; i++) {
			RadioButton mbtn = mBtnArr[i];
			// Strips X from the label and compares the result exactly with the current speed. For
			// example, "1.25X" parses to 1.25f and matches only if the top controller holds
			// exactly 1.25f. A match is highlighted only when its index is also below the length
			// of PlayUtils.PLAY_LEVEL.ARR; every other button gets a transparent background.
			if (Float.parseFloat(mbtn.getText().toString().replace("X", "")) == currentSpeed && i < PlayUtils.PLAY_LEVEL.ARR.length) {
				mbtn.setBackgroundResource(R.drawable.shape_grid_item_select);
			} else {
				mbtn.setBackgroundResource(R.color.transparent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// With no flow, every tap is ignored, including taps that would dismiss the picker.
		if (mPlayer.getFlow() == null) {
			return;
		}
		ClosurePlayFlow mFlow = mPlayer.getFlow();
		AlbumStreamSupporter supporter = mFlow.mStreamSupporter;
		if (id == R.id.full_low_text) {
			clickSpeedBtn(0.75f, m075XButton.getText().toString());
		} else if (id == R.id.full_standard_text) {
			clickSpeedBtn(1f, m1XButton.getText().toString());
		} else if (id == R.id.full_high_text) {
			clickSpeedBtn(1.25f, m125XButton.getText().toString());
		} else if (id == R.id.full_super_high_text) {
			clickSpeedBtn(1.5f, m15XButton.getText().toString());
		} else if (id == R.id.full_720_text) {
			clickSpeedBtn(1.75f, m175XButton.getText().toString());
		} else if (id == R.id.full_1080_text) {
			clickSpeedBtn(2f, m2XButton.getText().toString());
		} else {
			dismiss();
		}
	}

	/**
	 * Compares the requested speed with the top controller's current speed. The picker is
	 * dismissed either way, and the speed change, tip and analytics event happen only when the
	 * speeds differ.
	 */
	public void clickSpeedBtn(float playSpeed, String speedName) {
		if (mPlayer.getMediaController() == null || mPlayer.getFlow() == null) {
			return;
		}
		ClosurePlayFlow mFlow = mPlayer.getFlow();
		ClosureMediaControllerTop topController = mPlayer.getMediaController().getTopController();
		boolean mShouldRunChangeSpeedCmd = false;
		if (playSpeed != (topController.getCurrSpead())) {
			mShouldRunChangeSpeedCmd = true;
		}
		ClosureMediaController mediaController = mPlayer.getMediaController();
		// The picker closes even when the chosen speed is already active.
		dismiss();
		if (!mShouldRunChangeSpeedCmd)
			return;
		// Read before setCurrSpead, so it keeps the previous speed. For example, switching from 1
		// to 1.5 leaves mLastPlaySpeed at 1.
		mLastPlaySpeed = topController.getCurrSpead();
		topController.setCurrSpead(playSpeed);
		topController.updateSpeedText();
		// The tip shows the speed just applied, after the top controller's text has been updated.
		mediaController.mTipController.showSpeedTip(playSpeed);

		Map<String, String> map = new HashMap<String, String>();
		map.put("steam_name", speedName);
		map.put("title", mFlow.mTitle);
		map.put("collectionid", mFlow.mCollectionId);
		map.put("vid", mFlow.mClousreVid);
		// The source is concatenated with an empty string because the map holds only strings.
		map.put("source", mFlow.mSource + "");
		MobclickAgent.onEvent(mPlayer.mActivity, "speed_switch", map);
	}
}
