/*
 * Runs the top bar of the player controller. It shows the title, the source, a clock, and network
 * and battery icons, and it holds the back, download, casting and speed buttons. The parent
 * controller drives the bar through callbacks. onFirstPlay registers the battery receiver and
 * fills in the titles and the speed. doFull and doHalf switch the layout between full and half
 * screen. onPlayDlna and onStopDlna hide or restore the buttons while casting, and onDestory
 * unregisters the receiver. All taps reach onClick, which branches on the view that was tapped,
 * and the chosen speed lives in mCurrSpead until setCurrSpead pushes it to the video view.
 */
package com.quavolin.android.closureLib.controller.mediaController;

import com.quavolin.core.env.SystemEnv;
import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.android.client.component.messagemodel.DLNAProtocol;
import com.quavolin.android.client.component.view.ScrollTextView;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.ClosureMediaController;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.statistics.StattisticsHelper;
import com.quavolin.android.closureLib.view.media.IjkplayerMediaPlayerControl;
import com.quavolin.android.closureLib.view.pop.AlbumSelectSpeedPop;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.TipUtils;
import com.quavolin.core.utils.UIsUtils;
import com.quavolin.core.view.TouchImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Inherits mPlayer, mMediaController, mContext, mContainView and mControllerHeight from the base
 * controller; every method here uses them.
 */
public class ClosureMediaControllerTop extends BaseClosureMediaController {

    private View mNetFrame;
    private ImageView mNetView;
    private ImageView mBatteryView;
    private TextView mTimeView;
    private ImageView mBackBtn;
    private View mBackForverBtn;
    private ScrollTextView mTitleView;
    private ScrollTextView mSourceTitleView;
    private View mAllButtonsFrame;
    private View mButtonsFrame;
    private ImageView mDownloadButton;//下载
    private TouchImageView mDlnaBtn;//投屏
    private TouchImageView mHalfScreenDlnaBtn;
    private TextView mCurrentPlaySpeed;//当前倍速
    /**
     * Non-null from registerBroadcast until onDestory. registerBroadcast uses it as a guard, so
     * repeated onFirstPlay calls register only one receiver.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private AlbumSelectSpeedPop mSelectSpeedPop;
    /**
     * Speed multiplier shown on the speed button. It starts at 1.0, and onFirstPlay applies it
     * again to each new video when speed is supported.
     */
    private float mCurrSpead = 1.0f;
    /**
     * onFirstPlay reads this to choose between resetting the speed to 1.0 and applying the stored
     * speed again; isSupportSpead exposes it.
     */
    private boolean mIsSupportSpead = true;

    public ClosureMediaControllerTop(ClosurePlayer player, ClosureMediaController mediaController, View parentView) {
        super(player, mediaController, parentView);
        initViews(parentView, mediaController);
    }

    /**
     * Binds the views and sets this object as the click listener for every button. It ends by
     * filling the clock and the speed label once.
     */
    private void initViews(View parentView, final ClosureMediaController mediaController) {
        // Full bar height in pixels; updateViewPosition multiplies it by a ratio to set the top
        // margin.
        mControllerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.album_media_controller_top_height);
        mContainView = parentView.findViewById(R.id.album_media_controller_top);
        mNetFrame = parentView.findViewById(R.id.media_controller_top_net_frame);
        mNetView = (ImageView) parentView.findViewById(R.id.media_controller_net);
        mBatteryView = (ImageView) parentView.findViewById(R.id.media_controller_battery);
        mTimeView = (TextView) parentView.findViewById(R.id.media_controller_time);
        mBackBtn = (ImageView) parentView.findViewById(R.id.media_controller_back);
        // Looked up in the player's own view rather than in parentView, unlike the other views.
        mBackForverBtn = mPlayer.mPlayerView.findViewById(R.id.player_half_controller_back_forver);
        mTitleView = (ScrollTextView) parentView.findViewById(R.id.media_controller_title);
        mSourceTitleView = (ScrollTextView) parentView.findViewById(R.id.media_controller_sourcetitle);
        mAllButtonsFrame = parentView.findViewById(R.id.media_controller_top_button_contain);
        mButtonsFrame = parentView.findViewById(R.id.media_controller_top_button_frame);
        mDownloadButton = (ImageView) parentView.findViewById(R.id.media_controller_download);
        mDownloadButton.setEnabled(true);
        mDlnaBtn = (TouchImageView) parentView.findViewById(R.id.media_controller_dlna);
        mHalfScreenDlnaBtn = (TouchImageView) parentView.findViewById(R.id.media_controller_halfscreen_dlna);
        mCurrentPlaySpeed = (TextView) parentView.findViewById(R.id.media_controller_currentspeed);
        mSelectSpeedPop = new AlbumSelectSpeedPop(mPlayer);
        mBackBtn.setOnClickListener(this);
        mBackForverBtn.setOnClickListener(this);
        mDownloadButton.setOnClickListener(this);
        mDlnaBtn.setOnClickListener(this);
        mHalfScreenDlnaBtn.setOnClickListener(this);
        mCurrentPlaySpeed.setOnClickListener(this);
        // While the speed popup is open, the right-hand controller is hidden. When the popup
        // closes, it comes back only if the controller is not locked.
        mSelectSpeedPop.setOnVisibleListener(new AlbumSelectSpeedPop.OnVisibleListener() {
            @Override
            public void onVisibleChange(boolean isVisible) {
                if (isVisible) {
                    setButtonSelect(mCurrentPlaySpeed, true);
                    mediaController.getRightController().setVisibility(false);
                } else {
                    setButtonSelect(mCurrentPlaySpeed, false);
                    if (!mPlayer.getController().isLock())
                        mediaController.getRightController().setVisibility(true);
                }
            }
        });
        // Later the clock is refreshed only when the parent controller is shown again
        // (onParentHiddenChanged); no timer updates it.
        updateTime();
        updateSpeedText();
    }

    /**
     * The label uses the raw float value, e.g. 1.5 gives 倍速1.5X and 1.0 gives 倍速1.0X.
     */
    public void updateSpeedText() {
        float currSpead = getCurrSpead();
        mCurrentPlaySpeed.setText("倍速" + currSpead + "X");
    }

    //点击倍速弹窗
    private void clickSpeed() {
        // Hides the parent controller before the popup toggles.
        mMediaController.delayHide();
        mMediaController.setVisibility(false);
        // Toggles the popup. If it is showing, it is dismissed. Otherwise it is dismissed anyway,
        // the button is deselected, and the popup opens anchored to the speed label; the
        // visibility listener then selects the button.
        if (mSelectSpeedPop != null && mSelectSpeedPop.isShowing()) {
            mSelectSpeedPop.dismiss();
        } else {
            mSelectSpeedPop.dismiss();
            setButtonSelect(mCurrentPlaySpeed, false);
            if (mCurrentPlaySpeed != null) {
                mSelectSpeedPop.show(mCurrentPlaySpeed);
            }
        }

    }

    @Override
    public void onFirstPlay() {
        // Registered before the flow check, so battery updates start even when no flow exists.
        registerBroadcast();
        final ClosurePlayFlow flow = mPlayer.getFlow();
        if (flow == null) {
            return;
        }
        setVideoTitle(flow.mTitle);
        setVideoSourceTitle(flow.mSourceTitle);
        // A download flag equal to "0" disables the download button and any other value enables
        // it. A missing flag keeps the previous state.
        if (flow.mCurrentPlayingVideo != null && flow.mCurrentPlayingVideo.download != null) {
            mDownloadButton.setEnabled(!flow.mCurrentPlayingVideo.download.contentEquals("0"));
        }
        setVisibilityForMoreBtn(true);
        mIsSupportSpead = true;
        // Also sets both cast buttons' visibility from the source id; the return value is not used
        // here.
        checkDlnaEnable();
        // If speed is supported, the stored speed is pushed to the new video view, so a choice
        // made for the previous video carries over.
        if (!mIsSupportSpead) {
            mCurrSpead = 1.0f;
        } else {
            setCurrSpead(mCurrSpead);
        }
        updateSpeedText();
    }

    @Override
    public void onPlayDlna() {
        // While casting, the network frame and all top buttons are hidden. The titles are set
        // again so the bar still names the video being cast.
        mButtonsFrame.setVisibility(View.GONE);
        mNetFrame.setVisibility(View.GONE);
        mAllButtonsFrame.setVisibility(View.GONE);
        ClosurePlayFlow flow = mPlayer.getFlow();
        if (flow == null) {
            return;
        }
        setVideoTitle(flow.mTitle);
        setVideoSourceTitle(flow.mSourceTitle);
    }

    @Override
    public void onStopDlna() {
        // The network and button frames come back only in landscape, as in doFull and doHalf; the
        // outer button group always comes back.
        mButtonsFrame.setVisibility(UIsUtils.isLandscape() ? View.VISIBLE : View.GONE);
        mNetFrame.setVisibility(UIsUtils.isLandscape() ? View.VISIBLE : View.GONE);
        mAllButtonsFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void doFull() {
        updateBackViewStatue();
        // During casting the frames stay hidden, as onPlayDlna left them.
        if (!mPlayer.mIsPlayingDlna) {
            mNetFrame.setVisibility(View.VISIBLE);
            mButtonsFrame.setVisibility(View.VISIBLE);
            mAllButtonsFrame.setVisibility(View.VISIBLE);
        }
        mHalfScreenDlnaBtn.setVisibility(View.GONE);
        // After entry from home hot, the title margins are cleared in full screen; doHalf sets a
        // 10 dp title margin for the same case.
        if (isFromHomeHot()) {
            ((RelativeLayout.LayoutParams) mTitleView.getLayoutParams()).leftMargin = 0;
            ((RelativeLayout.LayoutParams) mSourceTitleView.getLayoutParams()).leftMargin = 0;
        }
        // Passing 0 removes the ALIGN_PARENT_RIGHT rule; doHalf adds it again.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAllButtonsFrame.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        mAllButtonsFrame.setLayoutParams(layoutParams);
    }

    @Override
    public void doHalf() {
        updateBackViewStatue();
        mNetFrame.setVisibility(View.GONE);
        mButtonsFrame.setVisibility(View.GONE);
        // checkDlnaEnable first sets both cast buttons. If the source allows casting, the
        // half-screen button is then forced visible, and the home-hot branch below hides it again.
        if (checkDlnaEnable()) {
            mHalfScreenDlnaBtn.setVisibility(View.VISIBLE);
        }
        if (isFromHomeHot()) {
            mBackBtn.setVisibility(View.GONE);
            // With the back button hidden, title scrolling is cancelled and the title gets a 10 dp
            // left margin; the source title margin is left as it was.
            mTitleView.cancel();
            ((RelativeLayout.LayoutParams) mTitleView.getLayoutParams()).leftMargin = UIsUtils.dipToPx(10.0f);
            mHalfScreenDlnaBtn.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAllButtonsFrame.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mAllButtonsFrame.setLayoutParams(layoutParams);
        // Switching to half screen closes any open speed popup.
        hideSpeedPop();
    }

    @Override
    public boolean interceptBack() {
        if (mSelectSpeedPop != null && mSelectSpeedPop.isShowing()) {
            mSelectSpeedPop.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Controller callbacks from here on with empty bodies are ones the top bar ignores.
     */
    @Override
    public void changeVolumeState() {
    }

    @Override
    public void forceFull() {
    }

    @Override
    public void playAnotherVideo(boolean fromChangePlayer, boolean isDlna) {
    }

    @Override
    public void updateProgress(int position, int duration) {
    }

    @Override
    public void updateProgressRegulate(int currentPosition, int duration, boolean isForward) {
    }

    @Override
    public void onProgress() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void start(boolean isStart) {
    }

    @Override
    public void onFrontAdStart() {
    }

    @Override
    public void onFrontAdFinish() {
    }

    @Override
    public void onParentHiddenChanged(boolean isHide) {
        // Back-button visibility follows the parent on every change, but the clock updates only
        // when the parent becomes visible.
        updateBackViewStatue();
        if (!isHide) {
            updateTime();
        }
    }

    @Override
    public void onPlayError() {
    }

    @Override
    public void onStreamSwitchFinish(int status) {
        // Only status 1 calls showToast3g on the flow. getFlow is not null-checked here.
        if (status == 1) {
            mPlayer.getFlow().showToast3g();
        }
    }

    @Override
    public void onAudioTrackSwitchFinish() {
    }

    @Override
    public void onNetChange() {
        // Type codes 0 to 4 select net_no, net_wifi, net_2g, net_3g and net_4g. Any other code
        // leaves the current icon.
        int type = NetworkUtils.getNetworkType();
        if (type == 0) {
            mNetView.setImageResource(R.drawable.net_no);
        } else if (type == 1) {
            mNetView.setImageResource(R.drawable.net_wifi);
        } else if (type == 2) {
            mNetView.setImageResource(R.drawable.net_2g);
        } else if (type == 3) {
            mNetView.setImageResource(R.drawable.net_3g);
        } else if (type == 4) {
            mNetView.setImageResource(R.drawable.net_4g);
        }
    }

    /**
     * Creates at most one receiver. ACTION_BATTERY_CHANGED is a sticky broadcast, so the current
     * battery state arrives right after registration.
     */
    private void registerBroadcast() {
        if (mBroadcastReceiver != null) {
            return;
        }
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                LogInfo.log("Malone", "收到广播：" + action);
                if (TextUtils.equals(Intent.ACTION_BATTERY_CHANGED, action)) {
                    int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                    // Integer percentage: level 45 on scale 50 gives 45*100/50 = 90. Missing
                    // extras default to level 0 and scale 100.
                    int level = intent.getExtras().getInt("level", 0) * 100 / intent.getExtras().getInt("scale", 100);
                    onBatteryChange(status, level);
                }
            }
        };

        // A failed registration is printed and swallowed, and the battery icon stays unchanged.
        // The field stays set, so onDestory still tries to unregister and catches any error.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            mContext.registerReceiver(mBroadcastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Charging always shows the charge icon. Otherwise the percentage falls into 20-point bands:
     * 90 gives battery5, 35 gives battery2, 0 gives battery1, and a negative value changes
     * nothing.
     */
    private void onBatteryChange(int status, int power) {
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            mBatteryView.setImageResource(R.drawable.battery_charge);
        } else {
            if (power >= 80) {
                mBatteryView.setImageResource(R.drawable.battery5);
            } else if (power >= 60) {
                mBatteryView.setImageResource(R.drawable.battery4);
            } else if (power >= 40) {
                mBatteryView.setImageResource(R.drawable.battery3);
            } else if (power >= 20) {
                mBatteryView.setImageResource(R.drawable.battery2);
            } else if (power >= 0) {
                mBatteryView.setImageResource(R.drawable.battery1);
            }
        }
    }

    /**
     * Shows the current local hour (24-hour) and minute joined by a colon, with each part passed
     * through StringUtils.getStringTwo.
     */
    private void updateTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        mTimeView.setText(StringUtils.getStringTwo(String.valueOf(hour)) + ":" + StringUtils.getStringTwo(String.valueOf(minute)));
    }

    /**
     * Uses the parent controller's current visibility. preparePerformChangeVisibility calls the
     * two-argument form with the coming visibility instead.
     */
    private void updateBackViewStatue() {
        updateBackViewStatue(isMediaControllerVisibile(), false);
    }

    /**
     * Landscape always shows the top back button and hides the half-screen one. In portrait,
     * without home-hot entry, the half-screen button stays shown and the top one follows show.
     * During preparation it becomes INVISIBLE instead, which keeps its layout space. With home-hot
     * entry the half-screen button is never shown.
     */
    private void updateBackViewStatue(boolean show, boolean isPrepare) {
        LogInfo.log("jc666", new Object[]{"media updateBackViewStatue isfull=", UIsUtils.isLandscape()});
        if (isFromHomeHot()) {
            mBackForverBtn.setVisibility(View.GONE);
            mBackBtn.setVisibility(UIsUtils.isLandscape() ? View.VISIBLE : View.GONE);
        } else {
            if (UIsUtils.isLandscape()) {
                mBackForverBtn.setVisibility(View.GONE);
                mBackBtn.setVisibility(View.VISIBLE);
            } else {
                mBackForverBtn.setVisibility(View.VISIBLE);
                if (isPrepare) {
                    mBackBtn.setVisibility(View.INVISIBLE);
                } else {
                    mBackBtn.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Only the download button is switched.
     */
    public void setVisibilityForMoreBtn(boolean visible) {
        if (visible) {
            mDownloadButton.setVisibility(View.VISIBLE);
        } else {
            mDownloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * onFirstPlay calls setVisibilityForMoreBtn(true), which shows the button again for the next
     * video.
     */
    @Override
    public void initNonCopyright() {
        mDownloadButton.setVisibility(View.GONE);
    }

    @Override
    public void preparePerformChangeVisibility(boolean changeToVisibility) {
        // Passes isPrepare=true, so in portrait the top back button becomes INVISIBLE instead of
        // following the new visibility.
        updateBackViewStatue(changeToVisibility, true);
    }

    @Override
    public void updateViewPosition(float visibiltyRatio) {
        // Top margin is height times ratio: with a 48 px bar, ratio 0.5 gives 24 and ratio 1 gives
        // 48; the cast truncates fractions.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContainView.getLayoutParams();
        layoutParams.topMargin = (int) (mControllerHeight * visibiltyRatio);
        mContainView.setLayoutParams(layoutParams);
    }

    public void setVideoTitle(String title) {
        // Before a play flow exists, the title is ignored; after that, the title goes to setData
        // as given, null included.
        if (mPlayer.getFlow() == null)
            return;

        mTitleView.setData(title);
    }

    public void setVideoSourceTitle(String str) {
        // A null or empty source keeps the previous text. Otherwise the prefix 来源: is added, so
        // abc becomes 来源:abc.
        if (mPlayer.getFlow() == null || TextUtils.isEmpty(str))
            return;
        str = "来源:" + str;
        mSourceTitleView.setData(str);
    }

    @Override
    public void onDestory() {
        // Errors while unregistering are swallowed. The field is cleared either way, so a later
        // registerBroadcast can create a fresh receiver.
        if (mBroadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mBroadcastReceiver = null;
        mTitleView.cancel();
    }

    @Override
    public void onClick(View view) {
        // For both back buttons, home-hot entry returns to half screen. Otherwise, if the parent
        // does not consume back and the host is ClosurePlayActivity, the music service is closed.
        // An error code for the current flow stage (key "3") is reported when one is not blank.
        if (view == mBackBtn || view == mBackForverBtn) {
            if (isFromHomeHot()) {
                mPlayer.getController().half();
            } else {
                if (!mMediaController.interceptBack() && mPlayer.mActivity instanceof ClosurePlayActivity) {
                    ((ClosurePlayActivity) mPlayer.mActivity).closeMusicService(true, true);
                    String code = StattisticsHelper.getErrorCodeOnCurrentFlowStage("3", mPlayer.getFlow());
                    if (!StringUtils.isBlank(code)) {
                        StattisticsHelper.updatePlayErrorStatistics(code, mPlayer.getFlow());
                    }
                }
            }
        } else if (view == mDownloadButton) {
            clickDownload();
        } else if (view == mDlnaBtn || view == mHalfScreenDlnaBtn) {
            clickDlna();
        } else if (view == mCurrentPlaySpeed) {
            clickSpeed();
        }
    }

    /**
     * callOnClick runs the registered listener, so this takes the same onClick back path as a real
     * tap.
     */
    public void callOnClickBackBtn() {
        mBackBtn.callOnClick();
    }


    private void clickDownload() {
        mPlayer.getCacheController().cacheClick(null);
    }

    /**
     * Checks run in order: network available, then wifi, then a media controller. The first two
     * show a toast when they fail; the third returns silently.
     */
    public void clickDlna() {
        if (!NetworkUtils.isNetworkAvailable()) {
            UIsUtils.showToast(TipUtils.getTipMessage("500003", R.string.network_unavailable));
            return;
        }
        // screen casting needs a wifi connection
        if (NetworkUtils.getNetworkType() != SystemEnv.NETWORK_TYPE_WIFI) {
            UIsUtils.showToast(R.string.dlna_no_wifi_connected);
            return;
        }
        if (mPlayer.getMediaController() == null)
            return;
        final ClosureMediaController mediaController = mPlayer.getMediaController();
        // The cast protocol is created lazily on the media controller. The cast layout is inflated
        // into the player's bottom frame, and an init message goes out on the global bus. Only a
        // valid DLNAProtocol reply is stored; otherwise both steps run again on the next tap.
        if (mediaController.mDlnaProtocol == null) {
            LayoutInflater.from(mPlayer.mActivity).inflate(R.layout.layout_dlna_hpplaying, mPlayer.mPlayerView.getBottomFrame(), true);
            BBResponseMessage message = GlobalMessageManager.getInstance().dispatchMessage(mPlayer.mActivity,
                    new BBMessage(BBMessageIds.MSG_DLNA_HPPLAY_ALBUM_INIT, mediaController.getContainView()));
            if (BBResponseMessage.checkResponseMessageValidity(message, DLNAProtocol.class)) {
                mediaController.mDlnaProtocol = (DLNAProtocol) message.getData();
            }
        }
        // Each tap starts a new device search.
        if (mediaController.mDlnaProtocol != null) {
            mediaController.mDlnaProtocol.protocolSearch();
        }

        // The click is logged to analytics only when a flow exists, with its source, title and
        // collection id.
        Map<String, String> params = new HashMap<>();
        ClosurePlayFlow flow = mPlayer.getFlow();
        if (flow != null) {
            params.put("source", flow.mSource);
            params.put("title", flow.mTitle);
            params.put("collectionId", flow.mCollectionId);
            MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "dlnaBtn_click", params);
        }
    }

    public String getTitle() {
        return mTitleView.getText().toString();
    }

    /**
     * Reads back the displayed text, so the result includes the 来源: prefix added by
     * setVideoSourceTitle.
     */
    public String getSourceTitle() {
        return mSourceTitleView.getText().toString();
    }

    public float getCurrSpead() {
        return mCurrSpead;
    }

    /**
     * Stores the speed even when no video view exists yet, so onFirstPlay can apply it later. The
     * label is not refreshed here; onFirstPlay calls updateSpeedText afterwards.
     */
    public void setCurrSpead(float currSpead) {
        LogInfo.log("jpf", "倍速:" + currSpead);
        mCurrSpead = currSpead;
        if (mPlayer.mAlbumPlayFragment != null && mPlayer.mAlbumPlayFragment.getVideoView() != null) {
            IjkplayerMediaPlayerControl mVvPlayer = mPlayer.mAlbumPlayFragment.getVideoView();
            if (mVvPlayer != null)
                mVvPlayer.setSpeed(mCurrSpead);
        }
    }

    public boolean isSupportSpead() {
        return mIsSupportSpead;
    }

    // source 15 does not support screen casting
    private boolean checkDlnaEnable() {
        // Without a flow, no visibility changes and casting counts as enabled. The full-screen
        // button hides only for source 15; the half-screen one also hides in landscape or after
        // home-hot entry.
        ClosurePlayFlow flow = mPlayer.getFlow();
        if (flow == null)
            return true;
        mDlnaBtn.setVisibility(BaseTypeUtils.stoi(flow.mSource) == 15 ? View.GONE : View.VISIBLE);
        boolean halfDlnaVisible;
        if (BaseTypeUtils.stoi(flow.mSource) == 15 || UIsUtils.isLandscape(mContext) || isFromHomeHot()) {
            halfDlnaVisible = false;
        } else {
            halfDlnaVisible = true;
        }
        mHalfScreenDlnaBtn.setVisibility(halfDlnaVisible ? View.VISIBLE : View.GONE);
        return !(BaseTypeUtils.stoi(flow.mSource) == 15);
    }

    /**
     * Returns true whatever the source, independent of checkDlnaEnable.
     */
    public boolean isDlnaEnable() {
        return true;

    }

    /**
     * Called from doHalf so that leaving full screen closes the popup.
     */
    private void hideSpeedPop() {
        if (mSelectSpeedPop != null && mSelectSpeedPop.isShowing())
            mSelectSpeedPop.dismiss();
    }

    /**
     * Exposes the speed popup created in initViews.
     */
    public AlbumSelectSpeedPop getSelectStreamPop() {
        return mSelectSpeedPop;
    }
}
