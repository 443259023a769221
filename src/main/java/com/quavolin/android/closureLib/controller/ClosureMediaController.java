/*
 * Coordinates the player's control overlay: the constructor builds left, top, right and bottom
 * sub-controllers plus a tip controller around the player's controller view, and most interface
 * callbacks are fanned out, in registration order, to listeners added through addListener. Whether
 * the overlay counts as shown is read straight from the container view's visibility. Showing it
 * arms a Handler message that slides it out 5 seconds later, and each new show restarts that
 * countdown. The flags mHasPlayVideo and mHasCallFrontAdFinish are shared state: playAnotherVideo
 * clears them, and while mHasPlayVideo is false setVisibility keeps the overlay gone and
 * changeVolumeState does nothing. The class also acts as an Observer and reacts only to the
 * net-change notification.
 */
package com.quavolin.android.closureLib.controller;

import com.quavolin.core.env.SystemEnv;
import com.quavolin.core.messagebus.config.BBMessageIds;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavolin.android.client.component.messagemodel.DLNAProtocol;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.ClosurePlayBaseFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.mediaController.ClosureMediaControllerInterface;
import com.quavolin.android.closureLib.controller.mediaController.ClosureMediaControllerLeft;
import com.quavolin.android.closureLib.controller.mediaController.ClosureMediaControllerNavigationBar;
import com.quavolin.android.closureLib.controller.mediaController.ClosureMediaControllerRight;
import com.quavolin.android.closureLib.controller.mediaController.ClosureMediaControllerTop;
import com.quavolin.android.closureLib.flow.PlayObservable;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.RxBus;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ClosureMediaController implements ClosureMediaControllerInterface, Observer{
    private ClosurePlayer mPlayer;
    private View mContainView;
    private RelativeLayout mFloatingContainerView;
    private ClosureMediaControllerLeft mLeftController;
    private ClosureMediaControllerTop mTopController;
    private ClosureMediaControllerRight mRightController;
    private ClosureMediaControllerBottom mBottomController;
    public ClosureTipController mTipController;
    private ClosureMediaControllerNavigationBar mMediaControllerNavigationBar;
    private List<ClosureMediaControllerInterface> mListenerList;
    public Handler mHandler;
    /**
     * Set by onFirstPlay and doubleClickScreen and cleared by playAnotherVideo; while false,
     * setVisibility forces GONE and changeVolumeState returns early.
     */
    public boolean mHasPlayVideo;
    public DLNAProtocol mDlnaProtocol;
    public boolean mShouldDoChangeStreamWhenPlayed;
    /**
     * Holds the one show/hide slide in progress; setVisibilityWithAnim cancels it before starting
     * another.
     */
    private ValueAnimator mAnimator;
    /**
     * Both back-press stamps are written only when interceptBack reaches its final orientation
     * step, and are read back through the getters.
     */
    private String mUserClickBackTime;
    private long mUserClickBackStartTime;
    /**
     * 是否已经调用过广告结束
     */
    public boolean mHasCallFrontAdFinish;

    public ClosureMediaController(ClosurePlayer player) {
        mListenerList = new ArrayList<>();
        // The Handler is built without a Looper argument, so it binds to the constructing thread's
        // looper and delivers the delayed hide on that same thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_WAIT_HIDE) {
                    setVisibilityWithAnim(false);
                }
            }
        };
        mPlayer = player;
        mContainView = player.mPlayerView.findViewById(R.id.closure_media_controller);
        // Starting INVISIBLE makes isVisible() false until the first successful
        // setVisibility(true).
        mContainView.setVisibility(View.INVISIBLE);
        mFloatingContainerView = (RelativeLayout) player.mActivity.findViewById(R.id.fullscreen_layout_floating_container);
        if (mFloatingContainerView == null) {//可能是热窗口的
            mFloatingContainerView = (RelativeLayout) player.mPlayerView.findViewById(R.id.home_hot_full_share_layout);
        }
        mLeftController = new ClosureMediaControllerLeft(player, this, mContainView);
        mTopController = new ClosureMediaControllerTop(player, this, mContainView);
        mRightController = new ClosureMediaControllerRight(player, this, mContainView);
        mBottomController = new ClosureMediaControllerBottom(player, this, mContainView);
        mTipController = new ClosureTipController(this, player);
        // The navigation-bar controller exists only on devices that report a navigation bar, so
        // each later use null-checks it.
        if(BloomBaseApplication.getInstance().hasNavigationBar()) {
            mMediaControllerNavigationBar = new ClosureMediaControllerNavigationBar(this, player);
        }
    }

    public void showLongPressSpeedTip(boolean show) {
        if (mPlayer != null && mPlayer.mPlayerView != null) {
            LinearLayout layout = (LinearLayout) mPlayer.mPlayerView.findViewById(R.id.tvLongPressSpeedPlayTips);
            if (layout != null) {
                // GONE rather than INVISIBLE, so the hidden tip takes no layout space.
                layout.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 子模块控制器的监听
     */
    public void addListener(ClosureMediaControllerInterface listener) {
        // There is no duplicate check, so a listener added twice receives every broadcast twice.
        mListenerList.add(listener);
    }

    /**
     * Does nothing while an error code is on screen or no flow exists. Otherwise it replaces any
     * pending hide, so calls at 0 s and 3 s lead to one hide at 8 s.
     */
    public void delayHide() {
        if (mPlayer.mErrorTopController != null && mPlayer.mErrorTopController.isErrorCodeVisible()) {
            return;
        }
        if (mPlayer.getFlow() == null) {
            return;
        }
        removeHideHandler();
        mHandler.sendEmptyMessageDelayed(MSG_WAIT_HIDE, HIDE_DELAY);
    }

    public void removeHideHandler() {
        mHandler.removeMessages(MSG_WAIT_HIDE);
    }

    @Override
    public void onFirstPlay() {
        // Set before the animated show, because setVisibility would otherwise force the container
        // to GONE.
        mHasPlayVideo = true;
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.onFirstPlay();
        }
        setVisibilityWithAnim(true);
        NetworkUtils.isNetworkAvailable();

        if (mPlayer.getFlow() != null) {
            onFrontAdFinish();
            mPlayer.getFlow().mCurrFlowState = "4";
            mPlayer.mAlbumPlayFragment.onVideoFirstPlay();
        }
    }

    @Override
    public void onFrontAdStart() {
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onProgress() {
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.onProgress();
        }
    }

    @Override
    public void onFrontAdFinish() {
        // Only in landscape are the controls shown at once, without animation, when the ad
        // finishes.
        mHasCallFrontAdFinish = true;
        if (UIsUtils.isLandscape()) {
            setVisibility(true);
        }
        mPlayer.getFlow();
        mPlayer.mAlbumPlayFragment.onVideoFirstPlay();
        changeVolumeState();
    }

    /**
     * 通知其他模块，需要播放另一个视频
     *
     * @param isRetry 是否是重试
     * @param isChangeStream 是否是码流切换
     */
    @Override
    public void playAnotherVideo(boolean isRetry, boolean isChangeStream) {
        // The flags are cleared first, so the following setVisibility(false) takes the early GONE
        // branch and skips the listener and RxBus notifications.
        mHasCallFrontAdFinish = false;
        mHasPlayVideo = false;
        mShouldDoChangeStreamWhenPlayed = false;
        setVisibility(false);
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.playAnotherVideo(isRetry, isChangeStream);
        }
    }

    @Override
    public void onPlayDlna() {
        // Playback restarts with controls shown before listeners hear about DLNA.
        start(true);
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.onPlayDlna();
        }
    }

    @Override
    public void onStopDlna() {
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.onStopDlna();
        }
    }

    @Override
    public void start(boolean showController) {
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.start(showController);
        }
    }

    @Override
    public void pause() {
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.pause();
        }
    }

    @Override
    public void doFull() {
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.doFull();
        }
        // After the listeners update, the DLNA session is told about the rotation and the
        // navigation bar is re-laid out; a player opened from the hot list also hides its floating
        // container.
        if (mDlnaProtocol != null) {
            mDlnaProtocol.protocolScreenRotation();
        }

        if (mMediaControllerNavigationBar != null) {
            mMediaControllerNavigationBar.onConfigChange();
        }

        if (mPlayer.isFromHot()) {
            mFloatingContainerView.setVisibility(View.GONE);
        }
        if (mPlayer.mActivity instanceof  ClosurePlayActivity) {
            ClosurePlayActivity albumPlayActivity = (ClosurePlayActivity) mPlayer.mActivity;
            if (albumPlayActivity.getHalfFragment() != null) {
                albumPlayActivity.getHalfFragment().refreshIntro();
            }
        }
    }

    @Override
    public void doHalf() {
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.doHalf();
        }
        // Mirrors doFull, but leaves the floating container alone and refreshes the half-screen
        // video list instead of the intro.
        if (mDlnaProtocol != null) {
            mDlnaProtocol.protocolScreenRotation();
        }

        if (mMediaControllerNavigationBar != null) {
            mMediaControllerNavigationBar.onConfigChange();
        }

        if (mPlayer.mActivity instanceof  ClosurePlayActivity) {
            ClosurePlayActivity albumPlayActivity = (ClosurePlayActivity) mPlayer.mActivity;
            if (albumPlayActivity.getHalfFragment() != null) {
                albumPlayActivity.getHalfFragment().refreshHalfVideoList();
            }
        }
    }

    @Override
    public void forceFull() {
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.forceFull();
        }
    }

    /**
     * 按下返回键
     * @return 是否拦截返回事件
     */
    @Override
    public boolean interceptBack() {
        // Steps run in a fixed order and the first that handles the press wins: any listener, then
        // the hot-list shortcut, then closing the DLNA panel, then the controller's own fullBack.
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            if (cmci.interceptBack()) {
                return true;
            }
        }

        // A hot-list player drops to half screen but still reports the press as not consumed.
        if (mPlayer.isFromHot()) {
            mPlayer.getController().half();
            return false;
        }
        if (mDlnaProtocol != null && mDlnaProtocol.protocolHide()) {
            return true;
        }

        if (mPlayer.getController().fullBack()) {
            return true;
        }

        // The timestamp is recorded only when no earlier step handled the press.
        mUserClickBackTime = StringUtils.timeClockString("yyyyMMdd_HH:mm:ss");
        mUserClickBackStartTime = System.currentTimeMillis();
        // In landscape the press is consumed to leave full screen, with a hide scheduled; in
        // portrait the controller's back runs and the event passes on.
        if (UIsUtils.isLandscape()) {
            delayHide();
            mPlayer.getController().half();
            return true;
        } else {
            mPlayer.getController().back();
            return false;
        }
    }

    /**
     * 网络切换的回调处理函数
     */
    @Override
    public void onNetChange() {
        // When no network remains, the DLNA session is disconnected before the listeners react.
        if (NetworkUtils.getNetworkType() == SystemEnv.NETWORK_TYPE_NONE) {
            if (mDlnaProtocol != null) {
                mDlnaProtocol.protocolDisconnect();
            }
        }

        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.onNetChange();
        }
    }

    /**
     * 通知所有子模块显示隐藏状态变化
     *
     * @param hidden 是否隐藏
     */
    @Override
    public void onParentHiddenChanged(boolean hidden) {
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.onParentHiddenChanged(hidden);
        }
    }

    /**
     * 切换码流完成后回调处理函数
     */
    @Override
    public void onStreamSwitchFinish(int status) {
        // The tip controller is told first, then the listeners. Only a non-cancel status under
        // SinglePlayerSmooth switching resumes playback, with controls hidden, and restarts the
        // playing timer.
        mTipController.switchStreamFinished(status);
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.onStreamSwitchFinish(status);
        }

        if ((status != ClosureTipController.SWITCH_CANCEL && status != ClosureTipController.SWITCH_CANCEL_AND_RESET_LEVEL)
                && mPlayer.getFlow().getSwitchStreamType() == ClosurePlayBaseFlow.SwitchStreamType.SinglePlayerSmooth) {
            start(false);
            mPlayer.mPlayingHandler.startTimer();
        }
    }

    @Override
    public void onPlayError() {
        // Hides first, then reuses the stream-switch path with the cancel-and-reset status, so no
        // playback restart happens. Listeners therefore get onStreamSwitchFinish before
        // onPlayError.
        setVisibility(false);
        onStreamSwitchFinish(ClosureTipController.SWITCH_CANCEL_AND_RESET_LEVEL);
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.onPlayError();
        }
    }

    @Override
    public void onAudioTrackSwitchFinish() {
        mTipController.showEndSwitchingAudioTrack();
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.onAudioTrackSwitchFinish();
        }
    }

    @Override
    public void initNonCopyright() {
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.initNonCopyright();
        }
    }

    @Override
    public void setVisibility(boolean visible) {
        // Gates in priority order: a visible error overlay, then no video played yet. Both return
        // before listeners are told, before delayHide runs and before any RxBus message is sent.
        if (mPlayer.mErrorTopController.isVisible()) {
            mContainView.setVisibility(View.GONE);
            return;
        }
        if (!mHasPlayVideo) {
            mContainView.setVisibility(View.GONE);
            return;
        }
        mContainView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Listeners receive the inverse flag: hidden is true when visible is false.
        onParentHiddenChanged(!visible);
        if (visible) {
            // Every successful show re-arms the 5-second auto-hide.
            delayHide();
        }
        RxBus.getInstance().send("rx_bus_album_action_update_system_ui");
        // Only the home hot-list player also broadcasts the new state, VISIBLE or GONE, through
        // the global message manager.
        if (mPlayer.mPlayerType == ClosurePlayer.PlayerType.Home_Hot) {
            GlobalMessageManager.getInstance().sendMessageByRx((new BBResponseMessage(BBMessageIds.MSG_HOME_HOT_VIDEO_CONTROLLER_SHOW_OR_DISSMISS, Integer.valueOf(visible ? View.VISIBLE : View.GONE))));
        }
    }

    private void setVisibilityWithAnim(final boolean visible) {
        // Android's cancel also fires onAnimationEnd, so the old listener applies its own target
        // first. Example: a tap during a slide-out requests false, cancel sets GONE, and the check
        // below then returns with the overlay hidden.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        // Requests for the state the container is already in are ignored.
        if (visible && isVisible()) {
            return;
        }
        if (!visible && !isVisible()) {
            return;
        }
        if (visible) {//能到这说明不显示，这里强制显示出来准备动画
            // The bars are moved to offset -1 before the container is shown, so the slide-in
            // starts from off position. If a gate in setVisibility kept it hidden, no animation
            // runs.
            updateViewPosition(-1f);//先移动位置到外面再显示出来
            setVisibility(true);
            if (!isVisible()) {
                return;
            }
        }
        // Listeners are prepared first. The offset then runs from -1 to 0 for a show, or 0 to -1
        // for a hide, over 200 ms with acceleration, and each frame goes to updateViewPosition.
        preparePerformChangeVisibility(visible);
        if (visible) {
            mAnimator = ValueAnimator.ofFloat(-1.f, 0.f);
        } else {
            mAnimator = ValueAnimator.ofFloat(0.f, -1.f);
        }
        mAnimator.setDuration(200);
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    updateViewPosition((Float) animation.getAnimatedValue());
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Final visibility is applied only at the end, so a hide keeps the container
                // VISIBLE while sliding out, and a finished show re-arms delayHide.
                setVisibility(visible);
            }
        });
        mAnimator.start();
    }

    /**
     * 接口生命周期，隐藏/出现控制栏前处理
     *
     * @param toVisible 将要变成显示效果
     */
    @Override
    public void preparePerformChangeVisibility(boolean toVisible) {
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.preparePerformChangeVisibility(toVisible);
        }
    }

    /**
     * 接口生命周期，隐藏/出现控制栏时进行位移处理
     */
    @Override
    public void updateViewPosition(float offsetPercent) {
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.updateViewPosition(offsetPercent);
        }
    }

    @Override
    public void updateProgress(final int progress, final int buffer) {
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.updateProgress(progress, buffer);
        }
    }

    @Override
    public void updateProgressRegulate(final int currentPosition, final int duration, boolean goFront) {
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.updateProgressRegulate(currentPosition, duration, goFront);
        }
    }

    /**
     * 通知处理音量状态切换后事件
     */
    @Override
    public void changeVolumeState() {
        // Nothing happens until a video has played. Otherwise the foreground video view's volume
        // is resumed before the listeners react.
        if (!mHasPlayVideo) {
            return;
        }
        if (mPlayer.mAlbumPlayFragment.getForegroundVideoView() != null) {
            mPlayer.mAlbumPlayFragment.getForegroundVideoView().resumeVolume();
        }
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.changeVolumeState();
        }
    }

    public void showPop() {
        // Closes the bottom controller's stream and language popup and hides the controls; hidePop
        // shows them again, subject to the same gates.
        mBottomController.dismissStreamAndLanguagePop();
        setVisibility(false);
    }

    public void hidePop() {
        setVisibility(true);
    }


    /**
     * 销毁
     */
    @Override
    public void onDestory() {
        // Listeners are torn down first, then the DLNA session is destroyed and dropped, then the
        // navigation bar. Removing all Handler messages last stops a pending hide from firing
        // after destroy.
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            cmci.onDestory();
        }
        if (mDlnaProtocol != null) {
            mDlnaProtocol.protocolDestory();
        }
        mDlnaProtocol = null;
        if (mMediaControllerNavigationBar != null) {
            mMediaControllerNavigationBar.onDestory();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 外层点击反馈处理
     */
    public void clickScreen() {
        // Taps are ignored while the error overlay is up.
        if (mPlayer.mErrorTopController != null && mPlayer.mErrorTopController.isVisible()) {
            return;
        }
        for (ClosureMediaControllerInterface cmci : mListenerList) {
            // In portrait the top bar is not asked, but a true interceptBack from any other
            // listener consumes the tap without toggling.
            if (!UIsUtils.isLandscape() && cmci instanceof ClosureMediaControllerTop) {
                continue;//竖屏时跳过顶部控制栏
            }
            if (cmci.interceptBack()) {
                return;
            }
        }
        // Toggles from the current visibility with the slide animation.
        setVisibilityWithAnim(!isVisible());
    }

    /**
     * 外层双击反馈处理
     */
    public void doubleClickScreen() {
        // Ignored while in the half-size hot-list view. Otherwise it marks a video as played,
        // closes the pause ad and toggles play/pause through the bottom controller.
        if (mPlayer.isInHalfHot()) {
            return;
        }
        mHasPlayVideo = true;

        boolean onLine = true;
        if (!onLine) {
            return;
        }

        getBottomController().closePauseAd();
        getBottomController().getController().clickPauseOrPlay();
    }

    public boolean isVisible() {
        // INVISIBLE counts as not visible, just like GONE.
        return mContainView.getVisibility() == View.VISIBLE;
    }

    public RelativeLayout getFloatingContainerView() {
        return mFloatingContainerView;
    }

    public ClosureMediaControllerLeft getLeftController() {
        return mLeftController;
    }

    public ClosureMediaControllerTop getTopController() {
        return mTopController;
    }

    public ClosureMediaControllerRight getRightController() {
        return mRightController;
    }

    public ClosureMediaControllerBottom getBottomController() {
        return mBottomController;
    }

    public View getContainView() {
        return mContainView;
    }

    public String getUserClickBackTime() {
        return mUserClickBackTime;
    }

    public long getUserClickBackStartTime() {
        return mUserClickBackStartTime;
    }

    /**
     * Milliseconds before the overlay auto-hides: 5000.
     */
    private static final int HIDE_DELAY = 5 * 1000;
    /**
     * Handler message code for the delayed hide; removeHideHandler and onDestory clear it.
     */
    protected static final int MSG_WAIT_HIDE = 0x100;

    @Override
    public void update(Observable o, Object arg) {
        // Any other argument, or a non-String one, is ignored.
        if (arg instanceof String && TextUtils.equals((String) arg, PlayObservable.ON_NET_CHANGE)) {
            onNetChange();
        }
    }
}
