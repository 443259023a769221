/*
 * Drives the bottom control bar of the closure player: the play/pause, volume, stream (quality),
 * screen-switch and episode buttons, the seek bar with its skip dots, the stream pop-up and the
 * episode expand fragment. The constructor looks up the views, builds the IViewController that all
 * play, pause and seek calls are forwarded to, and creates the expand fragment. onFirstPlay then
 * loads the seek bar, its listeners, the stream label and the guide. doFull and doHalf switch
 * between landscape and portrait layouts. initController rebuilds the view controller after a DLNA
 * or orientation change. Gesture seeking is split across updateProgressRegulate and
 * onGestureTouchUp, which share the mIsProgress flag.
 */
package com.quavolin.android.closureLib.controller;

import com.quavolin.core.env.SystemEnv;
import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.quavolin.android.client.component.utils.AlbumStreamSupporter;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.episode.ClosureEpisodeBaseController;
import com.quavolin.android.closureLib.controller.mediaController.BaseClosureMediaController;
import com.quavolin.android.closureLib.controller.mediaController.IViewController;
import com.quavolin.android.closureLib.controller.mediaController.NormalViewController;
import com.quavolin.android.closureLib.flow.model.ClosurePlayInfo;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.view.AntSeekBar;
import com.quavolin.android.closureLib.view.EpisodeExpandFragment;
import com.quavolin.android.closureLib.view.pop.AlbumSelectStreamPop;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.PlayUtils;
import com.quavolin.core.utils.TipUtils;
import com.quavolin.core.utils.UIsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ClosureMediaControllerBottom extends BaseClosureMediaController {
    /**
     * Replaced by initController, so getController returns whichever instance is current and
     * callers should not cache it.
     */
    private IViewController mController;
    private AlbumSelectStreamPop mSelectStreamPop;//清晰度选择弹窗
    private boolean mIsSensorSelected=true; // 陀螺仪开关按钮当前状态。true 为开启 false为关闭

    private TextView mStreamBtn; // 清晰度按钮
    private View mSwicthScreenBtn; // 切换横竖屏按钮
    private TextView mEpisodeBtn; // 剧集选择按钮
    private ImageView mVolumnBtn; // 音量调节按钮
    private ImageView mPlayBtn;//播放/暂停按钮
    private ImageView mPlayNextBtn; // 下一下视频按钮
    private View mButtonFrame; // VR, 剧集选择, 清晰度, 切换横竖屏按钮的容器
    private AntSeekBar mSeekBar;
    private View mTitleDot; // 片头点
    private View mTrailerDot; // 片尾点
    /**
     * Usable seek-bar widths in pixels, cached per orientation by updateSkipState(0); 0 means not
     * measured yet.
     */
    private int mFullSeekBarWidth;
    private int mHalfSeekBarWidth;
    /**
     * Set by the first updateProgressRegulate call of a gesture and cleared in onGestureTouchUp,
     * so onStartTrackingTouch and onStopTrackingTouch each reach the controller once per gesture.
     */
    private boolean mIsProgress;
    public long mLastProgressTime;
    /**
     * Looked up once in updateExpandLayoutParams and reused afterwards.
     */
    private FrameLayout mFragmentContain;
    /**
     * Created lazily by getExpandFragment; read mExpandFragment directly only after that has run.
     */
    private EpisodeExpandFragment mExpandFragment;

    public ClosureMediaControllerBottom(ClosurePlayer player, final ClosureMediaController mediaController, View parent) {
        super(player, mediaController, parent);
        // mControllerHeight is the full slide distance that updateViewPosition scales.
        mControllerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.album_media_controller_bottom_height);

        mContainView = parent.findViewById(R.id.closure_media_controller_bottom);
        mPlayBtn = (ImageView) parent.findViewById(R.id.media_controller_play);
        mPlayNextBtn = (ImageView)parent.findViewById(R.id.media_controller_play_next);
        mVolumnBtn= (ImageView)parent.findViewById(R.id.media_controller_volumn);
        // The seek bar is built in code rather than found in the layout, and it needs mPlayer.
        mSeekBar = new AntSeekBar(mContext, mPlayer);
        mTitleDot = parent.findViewById(R.id.media_controller_skip_begin);
        mTrailerDot = parent.findViewById(R.id.media_controller_skip_end);
        mButtonFrame = parent.findViewById(R.id.media_controller_bottom_button_frame);
        mStreamBtn = (TextView) parent.findViewById(R.id.media_controller_stream);
        mSwicthScreenBtn = parent.findViewById(R.id.media_controller_full);
        mEpisodeBtn = (TextView) parent.findViewById(R.id.media_controller_select_episode);

        // Must come after mPlayBtn and mSeekBar are assigned, because the controller receives
        // both.
        mController = new NormalViewController(this, mPlayer, mPlayBtn, mSeekBar, mMediaController);// 普通窗口
        mSelectStreamPop = new AlbumSelectStreamPop(player);

        mPlayBtn.setOnClickListener(this);
        mVolumnBtn.setOnClickListener(this);
        mStreamBtn.setOnClickListener(this);
        mSwicthScreenBtn.setOnClickListener(this);
        mEpisodeBtn.setOnClickListener(this);

        // Keeps the stream button's selected look and the right-side bar in step with the pop-up.
        // When the pop-up closes, the side bar comes back only if the player controller is not
        // locked, so a locked screen stays without it.
        mSelectStreamPop.setOnVisibleListener(new AlbumSelectStreamPop.OnVisibleListener() {
            @Override
            public void onVisibleChange(boolean visible) {
                if (visible) {
                    setButtonSelect(mStreamBtn, true);
                    mediaController.getRightController().setVisibility(false);
                } else {
                    setButtonSelect(mStreamBtn, false);
                    if(!mPlayer.getController().isLock()) {
                        mediaController.getRightController().setVisibility(true); // 描述：清晰度弹窗关闭，显示右侧边控制栏
                    }
                }
            }
        });

        // Forces the fragment to exist so mGridController is handed a non-null instance before any
        // episode click.
        getExpandFragment();
        mGridController.setExpandFragment(mExpandFragment);
    }

    /*** 首次开播 */
    public void onFirstPlay() {
        // Play info holds milliseconds and the seek bar works in seconds, e.g. 5,400,000 ms
        // becomes 5400.
        int totalTime = (int) mPlayer.getFlow().mPlayInfo.videoTotalTime / 1000;
        int currentTime = (int) mPlayer.getFlow().mPlayInfo.currTime / 1000;

        mSeekBar.setEnable(true);
        mSeekBar.setProgress(currentTime);
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.init(totalTime);
        initSeekBarListener();

        // mSource is parsed to an int; the value 4 hides the episode button. The same check is
        // repeated in initNonCopyright.
        if(BaseTypeUtils.stoi(mPlayer.getFlow().mSource) == 4) {
            mEpisodeBtn.setVisibility(View.GONE);
        }

        // initStream runs before initGuide so the guide highlights a stream button that already
        // carries its label.
        initStream();

        initGuide();
    }

    /*** 切换视频 */
    public void playAnotherVideo(boolean playAdFirst, boolean updatePlayerUI) {
        // Clears the old video's progress and closes any open quality pop-up before the next video
        // loads; neither parameter is read here.
        mSeekBar.reset();
        dismissStreamAndLanguagePop();
    }

    /*** dlna 播放 */
    public void onPlayDlna() {
        // initController reapplies doFull or doHalf, which in landscape shows the button frame, so
        // the frame must be hidden after that call for DLNA.
        initController();
        mButtonFrame.setVisibility(View.GONE);
        mSeekBar.init((int)mPlayer.getFlow().mPlayInfo.videoTotalTime / 1000);
    }

    /*** dlna 退出 */
    public void onStopDlna() {
        initController();

        // Restores the same frame visibility that doFull (visible) and doHalf (gone) would set for
        // the current orientation.
        mButtonFrame.setVisibility(UIsUtils.isLandscape() ? View.VISIBLE : View.GONE);
    }

    public void start(boolean fromUser) {
        mController.start(fromUser);
    }

    public void pause() {
        mController.pause();
    }

    @Override
    public void onFrontAdStart() {}

    @Override
    public void onFrontAdFinish() {}

    @Override
    public void onProgress() {}

    @Override
    public void onAudioTrackSwitchFinish() {}

    @Override
    public void onPlayError() {}

    @Override
    public void onDestory() {}

    @Override
    public void preparePerformChangeVisibility(boolean visibile) {}

    /**
     * Landscape layout. A cached width positions the skip dots at once. Otherwise the measurement
     * is posted to the handler so it runs after this call returns and the seek bar frame can be
     * laid out for the new orientation first.
     */
    public void doFull() {
        mButtonFrame.setVisibility(View.VISIBLE);
        mSwicthScreenBtn.setVisibility(View.GONE);
        if(mFullSeekBarWidth > 0) {
            updateSkipState(mFullSeekBarWidth);
        } else {
            mMediaController.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateSkipState(0);
                }
            });
        }

        // For home-hot playback only the play button is kept among these controls in full screen.
        if(isFromHomeHot()) {
            mPlayBtn.setVisibility(View.VISIBLE);
            mPlayNextBtn.setVisibility(View.GONE);
            mVolumnBtn.setVisibility(View.GONE); // 描述：全屏模式下，去除音量调节按钮，底部显示生效
            mEpisodeBtn.setVisibility(View.GONE);
        }

        // Top and bottom padding of 20dp and 5dp; doHalf uses 3dp at the bottom.
        mContainView.setPadding(0, UIsUtils.dipToPx(20), 0, UIsUtils.dipToPx(5));
        // Without a flow the controller is not made visible.
        if(mPlayer.getFlow() == null) {
            return ;
        }

        mMediaController.setVisibility(true);
    }

    /**
     * Portrait layout. It hides the button frame and next button, then closes the episode list and
     * stream pop-up, since their buttons are hidden here.
     */
    public void doHalf() {
        mButtonFrame.setVisibility(View.GONE);
        mSwicthScreenBtn.setVisibility(View.VISIBLE);
        setVisibilityForVRBtn(false);
        mPlayNextBtn.setVisibility(View.GONE);

        if(isFromHomeHot()) {
            mPlayBtn.setVisibility(View.GONE);
            mVolumnBtn.setVisibility(View.GONE);
            mSwicthScreenBtn.setVisibility(View.GONE);
        }

        // Same cached-or-measure choice as doFull, using the portrait width.
        if(mHalfSeekBarWidth > 0) {
            updateSkipState(mHalfSeekBarWidth);
        } else {
            mMediaController.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateSkipState(0);
                }
            });
        }

        hideEpisodeList();
        hideStream();

        mContainView.setPadding(0, UIsUtils.dipToPx(20), 0, UIsUtils.dipToPx(3));
        // mGuideController is only built in initGuide, so it is null until onFirstPlay has run.
        if(mGuideController != null) {
            mGuideController.remove();
        }
    }

    @Override
    public void forceFull() {}

    /**
     * 返回拦截
     *
     * @return 是否拦截了返回键
     */
    public boolean interceptBack() {
        // The episode list is checked before the stream pop-up, so each back press closes only one
        // layer.
        if (mExpandFragment != null && mExpandFragment.isOpen()) {
            hideEpisodeList();
            return true;
        }

        if (mSelectStreamPop != null && mSelectStreamPop.isShowing()) {
            mSelectStreamPop.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onNetChange() {
        // 无网络时禁用清晰度按钮
        if (NetworkUtils.getNetworkType() == SystemEnv.NETWORK_TYPE_NONE) {
            setButtonEnable(mStreamBtn, false);
        } else {
            setButtonEnable(mStreamBtn, true);
        }
    }

    @Override
    public void onParentHiddenChanged(boolean hidden) {
        // When hidden, the pop-up is closed. When shown again outside DLNA, progress is resynced
        // in seconds from play info, and the stream button shows unless listen mode is enabled.
        if (hidden) {
            dismissStreamAndLanguagePop();
        } else if (!mPlayer.mIsPlayingDlna) {
            mSeekBar.setProgress((int)(mPlayer.getFlow().mPlayInfo.currTime / 1000));
            mStreamBtn.setVisibility(PreferencesManager.getInstance().getListenModeEnable() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 码流切换结束，status 为 1 时重新初始化清晰度
     */
    public void onStreamSwitchFinish(int status) {
        // Only status 1 rebuilds the stream button. Other values leave the current label as it
        // is.
        if (status == ClosureTipController.SWITCH_SUCCESS) {
            initStream();
        }
    }

    public void initNonCopyright() {
        mPlayBtn.setImageResource(R.drawable.noncopyright_btn_play_selector);
        mPlayBtn.setBackgroundColor(BloomBaseApplication.getInstance().getResources()
                .getColor(R.color.bb_color_5895ed));
        ((LinearLayout.LayoutParams) mPlayBtn.getLayoutParams()).leftMargin = 0;
        // Width is set on the existing params object, so it takes effect on the next layout pass.
        mPlayBtn.getLayoutParams().width = UIsUtils.dipToPx(48);

        mPlayNextBtn.setVisibility(View.GONE);

        mSeekBar.initNonCopyright();

        // Skip dots are hidden here, but a later updateSkipState call can show them again.
        mTitleDot.setVisibility(View.GONE);
        mTrailerDot.setVisibility(View.GONE);

        if(BaseTypeUtils.stoi(mPlayer.getFlow().mSource) == 4) {
            mEpisodeBtn.setVisibility(View.GONE);
        }

        initNonCopyrightBtn(mEpisodeBtn);
        initNonCopyrightBtn(mStreamBtn);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mStreamBtn.getLayoutParams();
        layoutParams.rightMargin = UIsUtils.dipToPx(15);
        mStreamBtn.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity; only the five buttons registered in the constructor reach
        // here, so mPlayNextBtn clicks do not.
        if (v == mPlayBtn) {
            clickPlay();
        } else if (v == mStreamBtn) {
            clickStreamBtn();
        } else if (v == mSwicthScreenBtn) {
            clickSwicthScreenBtn();
        } else if (v == mVolumnBtn) {
            clickVolumnBtn();
        } else if(v == mEpisodeBtn) {
            clickEpisode();
        }
    }

    //点击播放/暂停按钮
    public void callOnClickPlayBtn() {
        // Runs the registered listener, so the call takes the same path as a tap, through onClick
        // to clickPlay.
        mPlayBtn.callOnClick();
    }

    protected void clickPlay() {
        // The pause ad is removed before toggling, so resuming does not leave it over the video.
        closePauseAd();

        // The same event is reported for both play and pause, since mController decides which one
        // happens.
        MobclickAgent.onEvent(mPlayer.mActivity, "play_action_pause"); // 描述：友盟统计点击播放上报，这里按钮不仅用于播放，还用于暂停
        mController.clickPauseOrPlay();
    }

    public void closePauseAd() {
        // 关闭暂停广告并移除其视图
        if (mPlayer.getFlow() != null && mPlayer.getPlayAdListener() != null && mPlayer.getFlow().mIsPauseAdIsShow) {
            mPlayer.getPlayAdListener().closePauseAd();
        }

        if (mPlayer.getFlow() != null && mPlayer.getFlow().mIsPauseAdIsShow) {
            View closeAd = mPlayer.mPlayerView.findViewWithTag("pause_ad");
            if (closeAd != null) {
                mPlayer.mPlayerView.removeView(closeAd);
            }
            mPlayer.getFlow().mIsPauseAdIsShow = false;
        }
    }

    /**
     * The anonymous listeners read mController when each event arrives, so after initController
     * replaces it, seek events go to the new instance.
     */
    private void initSeekBarListener() {
        // 给滚动条绑定监听事件
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                closePauseAd();

                mController.onStopTrackingTouch(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mController.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mController.onProgressChanged(seekBar, progress, fromUser);
            }
        });
        mSeekBar.setOnSeekBarTouchListener(new AntSeekBar.OnSeekBarTouchListener() {
            @Override
            public void onSeekBarTouch(MotionEvent event) {
                // Only the finger-up event triggers the buffering-time schedule; other touch
                // actions are ignored.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    mPlayer.mPlayingHandler.buffTimeSchedule();
                }
            }
        });
    }

    /** 描述: 开关ClosureSeekBar的拖拉控制开关*/
    public void setEnableSeek(final boolean enable) {
        // The change is posted, so it applies when the handler runs the message, not before
        // setEnableSeek returns.
        mMediaController.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSeekBar.setEnable(enable);
            }
        });
    }

    /** 开始手势调整进度时回调进度 调节进度 */
    public void updateProgressRegulate(int currentPos, int totalDuration, boolean forward) {
        // Gesture seeking is ignored during DLNA playback.
        if(mPlayer.mIsPlayingDlna) {
            return;
        }
        // Both values arrive in milliseconds and are shown in seconds, e.g. 95,000 of 1,800,000 ms
        // gives progress 95 of max 1800.
        mSeekBar.setProgress(currentPos / 1000);
        mSeekBar.setMax(totalDuration / 1000);
        // Stops the auto-hide so the bar stays visible while the gesture continues.
        mMediaController.removeHideHandler();

        // Only the first call of a gesture starts tracking; later calls just move the bar.
        if (!mIsProgress) {
            mController.onStartTrackingTouch(mSeekBar.getSeekBar());
        }

        mIsProgress = true;
        mPlayBtn.setImageResource(forward ? R.drawable.album_forward_btn : R.drawable.album_backward_btn); // 根据滑动方向，改变播放按钮样式
        mPlayer.mAlbumPlayFragment.mIsSeekByUser = true; // 滑动进度条一个标志位。只用于区分当前是否进行了滑动操作
    }

    @Override
    public void changeVolumeState() {
        mVolumnBtn.setImageResource(R.drawable.hot_volume_selector);
    }

    public void updateViewPosition(float progress) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mContainView.getLayoutParams();
        // Slides the bar by a fraction of its height, e.g. height 120px at progress 0.5 gives a
        // bottom margin of 60px.
        layoutParams.bottomMargin = (int) (mControllerHeight * progress);
        mContainView.setLayoutParams(layoutParams);
    }

    /**
     * 更新播放UI进度条
     * @param currentTime 当前播放进度
     * @param bufferProgress 缓冲进度，当bufferProgress>=0时更新进度条次要进度
     */
    public void updateProgress(int currentTime, int bufferProgress){
        // Progress is pushed only while the controller is visible. A negative bufferProgress leaves
        // the secondary (buffer) progress unchanged.
        if (isMediaControllerVisibile()) {
            // Expected in the same seconds scale the seek bar was initialised with in onFirstPlay.
            mSeekBar.setProgress(currentTime); // 设置进度条当前进度
            if(bufferProgress >= 0) {
                mSeekBar.setSecondaryProgress(bufferProgress); // 设置进度条次要进度
            }
        }
    }

    /** 描述：开关seekBar手势滑动提示框开关*/
    public void onProgressGestureTipVisible(boolean visible) {
        if(mSeekBar != null) {
            mSeekBar.onProgressGestureTipVisible(visible);
        }
    }

    /**
     * Always schedules the hide and removes the gesture tip. The seek is finished only if a
     * gesture started one, and the flag is cleared first so a repeated call does nothing more.
     */
    public void onGestureTouchUp() {
        mMediaController.delayHide();
        onProgressGestureTipVisible(false);

        if(mIsProgress) {
            mIsProgress = false;
            closePauseAd();
            mController.onStopTrackingTouch(mSeekBar.getSeekBar());
            // Resumes playback after the gesture seek, passing false for fromUser.
            start(false);
        }
    }

    /**
     * 更新片头片尾点的位置
     * @param seekbarW 进度条可用宽度，传入0时重新计算并缓存当前宽度
     */
    protected void updateSkipState( int seekbarW) {
        if(mPlayer.getFlow() == null) {
            return;
        }
        ClosurePlayFlow playFlow = mPlayer.getFlow();
        PlayRecord playRecord = playFlow.mPlayRecord;
        ClosurePlayInfo playInfo = playFlow.mPlayInfo;

        long beginTime = mPlayer.getFlow().mPlayInfo.beginTime;
        long endTime = mPlayer.getFlow().mPlayInfo.endTime;

         // 从SeekBar的两边缩进一定的距离开始显示点(单位：像素)
        if(seekbarW == 0) {
            int seekBarPadding = mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_padding);
            seekbarW = mSeekBar.getFrame().getWidth() - seekBarPadding * 2;
            if(UIsUtils.isLandscape()){
                mFullSeekBarWidth = seekbarW;
            }else{
                mHalfSeekBarWidth = seekbarW;
            }
        }
        int dotWidth = mContext.getResources().getDimensionPixelSize(R.dimen.skip_dot_width);

        // 片头片尾都不显示
        if(!(PreferencesManager.getInstance().isSkip())){
            mTitleDot.setVisibility(View.GONE);
            mTrailerDot.setVisibility(View.GONE);
            return;
        }

        // A missing play record hides the title dot even when beginTime is set.
        if((playRecord != null) && (beginTime > 0)) {
            // A positive totalDuration from the record is preferred; otherwise the video length in
            // milliseconds is converted to seconds.
            long second = BaseTypeUtils.stoi(playRecord.totalDuration) > 0 ? BaseTypeUtils.stoi(playRecord.totalDuration) : playInfo.videoTotalTime / 1000;
            // E.g. beginTime 90 over 1800 seconds on a 600px bar gives 30px; subtracting half the
            // dot width centres the dot on that point.
            int leftMargin = (int) ((beginTime * seekbarW) * 1.0 / second);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleDot.getLayoutParams();
            layoutParams.leftMargin = leftMargin - dotWidth / 2;

            mTitleDot.setLayoutParams(layoutParams);
            mTitleDot.setVisibility(View.VISIBLE);
        } else {
            mTitleDot.setVisibility(View.GONE);
        }

        if((playRecord != null) && (endTime > 0)) {
            long second = BaseTypeUtils.stoi(playRecord.totalDuration) > 0 ? BaseTypeUtils.stoi(playRecord.totalDuration) : playInfo.videoTotalTime / 1000;
            // Measured from the right edge, e.g. endTime 1710 of 1800 on 600px sits at 570px,
            // giving a right margin of 30px before half the dot width is subtracted.
            int rightMargin = seekbarW - (int) ((endTime * seekbarW) * 1.0 / second);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTrailerDot.getLayoutParams();
            layoutParams.rightMargin = rightMargin - dotWidth / 2;

            mTrailerDot.setLayoutParams(layoutParams);
            mTrailerDot.setVisibility(View.VISIBLE);
        } else {
            mTrailerDot.setVisibility(View.GONE);
        }
    }

    /**
     * 横竖屏 dlna 切换后初始化。
     */
    public void initController() {
        // A fresh controller is bound to the same button and seek bar, then the current
        // orientation's layout is reapplied through the media controller.
        mController = new NormalViewController(this, mPlayer, mPlayBtn, mSeekBar, mMediaController);
        mMediaController.delayHide();
        if (UIsUtils.isLandscape()) {
            mMediaController.doFull();
        } else {
            mMediaController.doHalf();
        }
    }

    public void dismissStreamAndLanguagePop() {
        // Dismisses without checking isShowing and always clears the button's selected look.
        mSelectStreamPop.dismiss();

        setButtonSelect(mStreamBtn, false);
    }

    public void initStream() {
        if(mPlayer.getFlow() == null) {
            return;
        }
        ClosurePlayFlow playFlow = mPlayer.getFlow();

        // Falls back to the level name from PlayUtils. A non-empty stream map with a non-empty
        // entry for the level's key overrides it.
        String curStream = PlayUtils.getStreamLevelName(playFlow.mPlayLevel);
        // Stays an empty map when there is no stream supporter, so the emptiness check below skips
        // the lookup.
        Map<String, String> streamMap = new HashMap<>();
        if (playFlow.mStreamSupporter != null) {
            streamMap = playFlow.mStreamSupporter.mSteamMap;
        }

        if (!BaseTypeUtils.isMapEmpty(streamMap)) {
            String curStream_ = BaseTypeUtils.getElementFromMap(streamMap,
                    AlbumStreamSupporter.getStreamParms(playFlow.mPlayLevel));
            curStream = TextUtils.isEmpty(curStream_) ? curStream : curStream_;
        }
        mStreamBtn.setText(curStream);
        // The button is hidden after its text is set; the pop-up is then given the button in
        // initStreamWhenOnline.
        mStreamBtn.setVisibility(View.GONE);

        playFlow.setCurrenStreamFromFullController();
        // The pop-up receives mPlayLevel as it stands after setCurrenStreamFromFullController has
        // run.
        mSelectStreamPop.setPlayLevel(playFlow.mPlayLevel);
        mSelectStreamPop.initStreamWhenOnline(mStreamBtn);
    }

    private void clickStreamBtn() {
        // The bar is hidden before the network and stream checks, so it is gone even when a toast
        // is shown instead of the pop-up.
        mMediaController.delayHide();
        mMediaController.setVisibility(false);

        if (!NetworkUtils.isNetworkAvailable()) {
            UIsUtils.showToast(TipUtils.getTipMessage("100008", R.string.load_data_no_net));
            return;
        }

        if (BaseTypeUtils.isMapEmpty(mPlayer.getFlow().mStreamSupporter.mSteamMap)) {
            UIsUtils.showToast("无可选码流");
            return;
        }

        if (mSelectStreamPop != null && mSelectStreamPop.isShowing()) {
            mSelectStreamPop.dismiss();
        } else {
            // Resets the selected look before showing; the visibility listener sets it again once
            // the pop-up appears.
            dismissStreamAndLanguagePop();

            if (null != mStreamBtn) {
                mSelectStreamPop.show(mStreamBtn);
            }
        }
    }

    private void setVisibilityForVRBtn(boolean visible) {

    }

    private void clickSwicthScreenBtn() {
        mPlayer.getController().full();
    }

    private void clickEpisode() {
        // Only works inside ClosurePlayActivity, because the expand fragment needs that activity's
        // fragment manager and container.
        if (!(mContext instanceof ClosurePlayActivity)) {
            return;
        }
        // Opens the episode grid, marks a pop-up as showing on the media controller, then closes
        // any pause ad.
        expandMore(mGridController);

        mMediaController.showPop();

        closePauseAd();
    }

//================================expand分割线======================================

    public boolean hideEpisodeList() {
        if (!(mContext instanceof ClosurePlayActivity)) {
            return false;
        }

        if (mExpandFragment != null && mExpandFragment.isOpen()) {
            mExpandFragment.close();

            mMediaController.hidePop();
            return true;
        }

        return false;
    }

    public IViewController getController() {
        return mController;
    }

    public boolean isSensorSelected() {
        return mIsSensorSelected;
    }

    /**
     * The panel view, title and subtitle are read inside onHasInit, so they are built only once
     * the fragment is ready.
     */
    public void expandMore(final ClosureEpisodeBaseController controller) {
        if(controller == null){
            return;
        }
        openExpandFragment(new EpisodeExpandFragment.OnFragmentStateListener() {
            @Override
            public void onHasInit() {
                View expandContainerView = controller.generateLandscapeExpandContainerView();
                String pannel = controller.getTitle();
                String subTitle = controller.getSubTitle();
                controller.setExpandFragment(getExpandFragment());
                getExpandFragment().open(expandContainerView, null, pannel, subTitle);
            }
        });
    }

    /**
     * 在需要从下边展示的地方 打开expandFragment 加载内容需要实现OnFragmentStateListener，
     * 保证在expandFragment初始化完毕之前回调不会丢失
     * @param fragmentStateListener 用于expandFragment初始化完毕后回调
     */
    public void openExpandFragment(EpisodeExpandFragment.OnFragmentStateListener fragmentStateListener) {
        // If the fragment is already initialised, the callback runs at once and the stored
        // listener is cleared. Otherwise the fragment is committed to the container and the
        // listener is stored for later.
        updateExpandLayoutParams();
        if (getExpandFragment().hasInit()) {
            fragmentStateListener.onHasInit();
            getExpandFragment().setOnFragmentStateListener(null);
        } else {
            inflaterExpandFragment();
            getExpandFragment().setOnFragmentStateListener(fragmentStateListener);
        }
    }

    /**
     * Casts the player's activity to ClosurePlayActivity, so callers must run inside it. In
     * landscape the container is widened by the navigation bar width and centred, e.g. 1920px plus
     * a 126px bar gives 2046px; in portrait it matches the parent.
     */
    private void updateExpandLayoutParams() {
        Activity activity = mPlayer.mActivity;
        ClosurePlayActivity albumPlayActivity = ((ClosurePlayActivity) activity);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if(UIsUtils.isLandscape(albumPlayActivity)) {
            // 横屏时宽度加上导航栏宽度并居中
            int safaOffset = BloomBaseApplication.getInstance().hasNavigationBar()
                    ? BloomBaseApplication.getInstance().getNavigationBarLandscapeWidth()
                    : 0;
            params.width = UIsUtils.getMaxScreen() + safaOffset;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        if(mFragmentContain == null) {
            mFragmentContain = (FrameLayout) albumPlayActivity.findViewById(R.id.closure_album_fragment_contain);
        }
        mFragmentContain.setLayoutParams(params);

    }

    public EpisodeExpandFragment getExpandFragment() {
        if (mExpandFragment == null) {
            mExpandFragment = new EpisodeExpandFragment(mPlayer);
        }
        return mExpandFragment;
    }

    private void inflaterExpandFragment() {
        ClosurePlayActivity activity = (ClosurePlayActivity) mPlayer.mActivity;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment the container holds. commitAllowingStateLoss permits
        // the commit after state is saved, at the risk of losing it if the activity is later
        // restored. The commit is asynchronous, hence the init callback in openExpandFragment.
        transaction.replace(R.id.closure_album_fragment_contain, getExpandFragment());
        transaction.commitAllowingStateLoss();
    }

    public void closeExpand() {
        // Closing is attempted only after the fragment has initialised.
        if (getExpandFragment().hasInit()) {
            getExpandFragment().close();
        }
    }

    public TextView getStreamBtn() {
        return mStreamBtn;
    }

    private void hideStream() {
        if (mSelectStreamPop != null && mSelectStreamPop.isShowing()) {
            mSelectStreamPop.dismiss();
        }
    }

    public AlbumSelectStreamPop getSelectStreamPop() {
        return this.mSelectStreamPop;
    }

    /**
     * Package-visible so doHalf can remove the guide when leaving full screen.
     */
    Controller mGuideController;
    private void initGuide() {
        // Built once per instance, labelled "switch_steam_guide", and highlights mStreamBtn over a
        // background color of 0, which is fully transparent in ARGB.
        if(mGuideController == null) {
            mGuideController = new  Controller(NewbieGuide.with(mPlayer.mActivity)
                    .setLabel("switch_steam_guide")
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(mStreamBtn)
                            .setBackgroundColor(0)
                            .setLayoutRes(R.layout.switch_steam_guide)));
        }
    }
}
