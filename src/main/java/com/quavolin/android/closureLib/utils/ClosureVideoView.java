/*
 * Runs one video player for a play session, for either a network address or a local path. The
 * start methods record the address and start offset, then either hand off to a pre-roll ad
 * listener or go straight to onPrevideoAdFinished. That method loads the address into an
 * IjkVideoView attached to the play fragment and starts playback. Player callbacks for info, seek
 * completion, state and size changes and errors come back into this object. It then updates the
 * shared ClosurePlayer flow (start flags, statistics, error state) and drives the fragment and the
 * load listener. initVideoView must run before any start call, and subclasses fill in retryStream
 * and the state-change hooks, which are empty here.
 */
package com.quavolin.android.closureLib.utils;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quavolin.android.client.component.event.BBRxBusEvent;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.ClosurePlayBaseFlow;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.ClosureLoadController;
import com.quavolin.android.closureLib.controller.ClosureMediaController;
import com.quavolin.android.closureLib.listener.ClosureLoadLayoutFragementListener;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.statistics.StattisticsHelper;
import com.quavolin.android.closureLib.view.ClosurePlayFragment;
import com.quavolin.android.closureLib.view.media.IjkplayerMediaPlayerControl;
import com.quavolin.android.closureLib.view.media.IjkVideoView;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.RxBus;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.TipUtils;
import com.quavolin.core.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频控制
 */
public abstract class ClosureVideoView implements MediaPlayer.OnErrorListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnVideoViewStateChangeListener, IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * startPlayLocal sets the type to PLAY_TYPE_LOCAL and startPlayNet sets it to
     * PLAY_TYPE_ONLINE. rePlay and both onError methods branch only on whether the type is local.
     */
    public static final int PLAY_TYPE_LOCAL = 0x101;
    public static final int PLAY_TYPE_ONLINE = 0x102;
    public static final int PLAY_TYPE_IMA = 0x103;
    /**
     * onPause updates this only when the player reports a non-zero position, so a reading of 0
     * keeps the earlier value. onResume uses it as the initial position and seeks to it when it is
     * above 0.
     */
    public int mPositionWhenLeave = 0; // 离开时的播放位置

    public int mPlayType = PLAY_TYPE_ONLINE;
    /**
     * Chooses the fragment container in addVideoView, how stopPlayback detaches the view, and the
     * log prefix. It also lets the first-frame info pass even after mIsStartPlay is set.
     */
    protected boolean mIsBackground = false;
    protected ClosurePlayFragment mPlayFragment;
    protected ClosurePlayer mPlayer;
    public Uri mPlayUri;
    public Map<String, String> mHeadMap;
    /**
     * changeVideoView replaces this object, so callers must not hold on to an old reference;
     * onDestory sets it to null, and most methods then become no-ops.
     */
    public IjkplayerMediaPlayerControl mVideoView = null;
    /**
     * Start offset in milliseconds. The DLNA call divides it by 1000, and startPlayNet stores it
     * before clamping, so it can be negative; rePlay reuses it after a local error.
     */
    public long mSeek; // 起播位置
    public long mUserSeek; // 用户seek到的位置

    /**
     * For local playback the first error raises mRetryTimes to 1, replays and sets mIsRetryFinish,
     * so later errors are ignored until resetPlayFlag clears both.
     */
    protected boolean mIsRetryFinish = false;
    protected int mRetryTimes = 0;
    /**
     * Passed back into startPlayNet by rePlay so a replay keeps the stream-switch flag of the last
     * network start.
     */
    protected boolean mIsChangeStream = false; // 是否为切换码流的重新拉流
    /**
     * Last state given to onChange; going by its log labels, 3 is playing, 4 paused, -1 error, 0
     * idle, 2 prepared, 5 completed, 6 stopped and 7 enforcement.
     */
    public int mCurrState;
    /**
     * rePlay sets this after it has already rebuilt the view, so the local branch of
     * preloadWhenPreADPlaying skips a second rebuild. Only that branch clears it.
     */
    protected boolean mForceChangeVideoType = false; // rePlay时强制change视频类型的标记
    public float speeding = 1.0f; // 播放倍速

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object; the info
     * listener posts its stream-switch results through it.
     */
    protected Handler mHandler = new Handler(); // UI线程
    private boolean mForceSeek; // 是否强制seek到起播位置

    /**
     * The fragment is read once here, so a fragment swapped into the player later is not seen by
     * this object.
     */
    public ClosureVideoView(ClosurePlayer player) {
        mPlayer = player;
        mPlayFragment = player.mAlbumPlayFragment;
    }

    /**
     * Splits the address on "|", stores every piece as a new list in flow.stealMovieList, resets
     * the index to 0 and returns the first piece. For example, "a|b" gives the list [a, b] and
     * returns "a", while an address without a bar becomes a one-entry list. An empty split returns
     * the input and leaves the flow untouched.
     */
    private String ParseStealMutilPlayUrl(String data) {
        String url = data;
        String[] strArr = url.split("\\|");
        if (BaseTypeUtils.isArrayEmpty(strArr))
            return url;

        ClosurePlayFlow flow = mPlayer.getFlow();
        List<String> stringList = Arrays.asList(strArr);
        flow.stealMovieList = new ArrayList<String>(stringList);// 产生副本
        flow.currentStealMovieIndex = 0;
        url = BaseTypeUtils.getElementFromArray(strArr, 0);

        return url;
    }

    /**
     * Returns false with nothing changed when the address is empty or the view, player or flow is
     * missing, and true otherwise. The seek parameter shadows the field, so the field keeps the
     * raw value while the local copy is clamped to 0 or more for the initial position. For
     * example, -500 is stored as -500 but the view starts at 0.
     */
    public boolean startPlayNet(String playUrl, Map<String, String> headMap, long mSeek, boolean isChangeStream, boolean forceSeek) {// 立即播放（播放正片））
        if (TextUtils.isEmpty(playUrl) || mVideoView == null || mPlayer == null || mPlayer.getFlow() == null)
            return false;
        mPlayType = PLAY_TYPE_ONLINE;
        mForceSeek = forceSeek;

        // Multi-address parsing runs first, so only the first address is logged, parsed and
        // played.
        playUrl = ParseStealMutilPlayUrl(playUrl);

        ClosurePlayFlow flow = mPlayer.getFlow();
        flow.addPlayInfo(getVideoViewName() + "创建播放器,播放地址", playUrl + "头header：" + headMap);
        LogInfo.log("jpf", getVideoViewName() + "创建播放器,播放地址" + playUrl + "头header：" + headMap);
        flow.mIsStarted = true;
        // Milliseconds are turned into whole seconds for the DLNA start, so 90500 becomes 90.
        if (mPlayer.mIsPlayingDlna && mPlayer.getMediaController().mDlnaProtocol != null) {
            mPlayer.getMediaController().mDlnaProtocol.protocolStart((int) (mSeek / 1000));
        }
        // 检查播放器类型（切换到网络播放的时候，出于播放方式以及网络状态等等，播放器的类型可能不适合。故需要进行播放器changeView操作
        checkVideoViewTypeOnNetPlay(flow);

        mPlayUri = Uri.parse(playUrl);
        mHeadMap = headMap;
        this.mSeek = mSeek;
        mSeek = mSeek > 0 ? mSeek : 0;

        flow.addPlayInfo("最终播放地址的mseek", this.mSeek + "seekTo:" + mSeek);

        mVideoView.setInitPosition((int) mSeek);
        // 播放前广告
        boolean isPlayPreVideoAd = (mPlayer != null && mPlayer.getPlayAdListener() != null && !flow.mIsRetry && flow.mLaunchMode != 2);
        if (isPlayPreVideoAd) {
            mVideoView.stopPlayback();
            mPlayer.getPlayAdListener().requestPrevideoAd(true);
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("stage", "requestPrevideoAd");
            MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "play_flow_event", maps);
        } else
            onPrevideoAdFinished(true);

        // The retry flag is cleared only after the ad decision, so a retry skips the ad for this
        // one start.
        flow.mIsRetry = false;
        mIsChangeStream = isChangeStream;

        return true;
    }

    // 为正片播放器设置要播放的URL地址
    public void preloadWhenPreADPlaying(boolean online) {
        String strUrl = "";
        if (mPlayUri != null) {
            strUrl = mPlayUri.toString();
        }

        if (online) { // 网络播放
            if ((mVideoView == null) || StringUtils.isBlank(strUrl)) { // URL的合法性检测
                return;
            }
            if (BaseTypeUtils.isMapEmpty(mHeadMap)) {
                mVideoView.setVideoPath(strUrl);
            } else {
                mVideoView.setVideoPath(strUrl, mHeadMap);
            }
        } else { // 本地播放
            if ((mVideoView == null) || StringUtils.isBlank(strUrl)) { // URL的合法性检测
                return;
            }
            if (!mForceChangeVideoType) {
                changeVideoView();
            }
            mForceChangeVideoType = false;
            mVideoView.setVideoPlayUrl(strUrl);
        }

        mVideoView.getView().requestFocus();
        // The field may be negative after startPlayNet, so only a positive offset seeks, and
        // seekTo also marks the fragment as seeking.
        if (mSeek > 0) {
            seekTo(mSeek);
        }

        mPlayFragment.start();
    }

    // 播放前广告播放结束后， 对正片播放设置Url
    public void onPrevideoAdFinished(boolean online) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("stage", "onPrevideoAdFinished");
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "play_flow_event", maps);
        preloadWhenPreADPlaying(online);
        // 上报101
        StattisticsHelper.updatePlayErrorStatistics("101", mPlayer.getFlow());

        mPlayer.getFlow().mFlowStage = ClosurePlayFlow.FlowStage.ADFinished;

        if (mPlayer.getFlow().mPlayInfo != null) {
            mPlayer.getFlow().mPlayInfo.mVideoLoadConsumeTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns quietly on bad input, unlike startPlayNet, which returns false. The headers from an
     * earlier network start stay in mHeadMap, but the local branch of preloadWhenPreADPlaying does
     * not use them.
     */
    public void startPlayLocal(String playPath, long mSeek) { // 立即播放（播放正片）
        if (TextUtils.isEmpty(playPath) || mVideoView == null || mPlayer == null || mPlayer.getFlow() == null) {
            return;
        }

        // 后台播放时播放本地，同时停止后台播放
        if (PreferencesManager.getInstance().getListenModeEnable()) {
            PreferencesManager.getInstance().setListenMode(false);
            RxBus.getInstance().send(new BBRxBusEvent.PlayUrlInBackgroudEvent("", 0L));
        }

        mPlayType = PLAY_TYPE_LOCAL;

        ClosurePlayFlow flow = mPlayer.getFlow();
        flow.addPlayInfo("创建本地播放器,播放地址", playPath);
        flow.mIsStarted = true;
        if (mPlayer.mIsPlayingDlna && mPlayer.getMediaController().mDlnaProtocol != null) {
            mPlayer.getMediaController().mDlnaProtocol.protocolStart((int) (mSeek / 1000));
        }

        mPlayUri = Uri.parse(playPath);
        this.mSeek = mSeek;

        // 本地播放也加上前贴片广告
        if (NetworkUtils.isNetworkAvailable() && (mPlayer != null && mPlayer.getPlayAdListener() != null && !flow.mIsRetry)) { // 播放前广告
            mPlayer.getPlayAdListener().requestPrevideoAd(false);
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("stage", "requestPrevideoAd");
            MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "play_flow_event", maps);
        } else {
            onPrevideoAdFinished(false);
        }

    }

    /**
     * Only a positive target marks the fragment as seeking, and the seek-complete listener clears
     * the mark. The long is cast to int, so a value past Integer.MAX_VALUE milliseconds wraps.
     * mUserSeek records the requested value even if the view truncates it.
     */
    public void seekTo(long msec) {
        if (mVideoView == null)
            return;
        LogInfo.log("Malone", getVideoViewName() + "###############seekto:" + msec);
        if (msec > 0) {
            mPlayFragment.mIsSeeking = true;
        }

        mVideoView.seekTo((int) msec);
        mPlayFragment.start();
        mUserSeek = msec;
    }

    private String getVideoViewName() {
        return mIsBackground ? "后台播放器 " : "";
    }

    /**
     * Network playback always gets a freshly built IjkVideoView followed by the cache parameters.
     * The flow argument is not read.
     */
    private void checkVideoViewTypeOnNetPlay(ClosurePlayFlow flow) {
        // 网络播放都使用IjkVideoView进行播放
        changeVideoView();

        setCacheTime();

    }

    /**
     * The numeric keys and values are passed to the view as they are. The first three are applied
     * only when a flow exists, and the last one always.
     */
    private void setCacheTime() {

        if (mPlayer.getFlow() != null) {
            mVideoView.setParameter(2, 400);
            mVideoView.setParameter(3, 1600);
            mVideoView.setParameter(4, 90);
        }

        mVideoView.setParameter(5, 1);
    }

    /**
     * Does nothing when no view exists yet, so initVideoView must have run first. Otherwise it
     * stops the old view, builds a new one on the player's activity, sets source type 0, wires
     * this object as listener and attaches it to the fragment.
     */
    public void changeVideoView() {
        if (mVideoView == null)
            return;

        mVideoView.stopPlayback();
        mVideoView = new IjkVideoView(mPlayer.mActivity);
        mVideoView.setSourceType(0);

        initVideoViewListener();

        addVideoView();
    }

    /**
     * Background players go into the fragment's background container and foreground players into
     * the foreground one; stopPlayback detaches them in the matching way.
     */
    protected void addVideoView() {
        if (mIsBackground) {
            mPlayFragment.addBackgroundVideoView(mVideoView.getView());
        } else {
            mPlayFragment.addForegroundVideoView(mVideoView.getView());
        }
    }

    /**
     * Same steps as changeVideoView without stopping a previous view, so it works while mVideoView
     * is still null; isLocal does not change the result.
     */
    public void initVideoView(boolean isLocal) { // 初始化播放器
        mVideoView = new IjkVideoView(mPlayer.mActivity);
        mVideoView.setSourceType(0);

        initVideoViewListener();

        addVideoView();
    }

    /**
     * The casts need mVideoView to be an IjkVideoView, which holds for every view built in this
     * class.
     */
    protected void initVideoViewListener() {
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setNewVideoViewStateChangeListener(this);
        ((IjkVideoView) mVideoView).setOnErrorListener((IMediaPlayer.OnErrorListener) this); // IMediaPlayer.OnErrorListener接口
        ((IjkVideoView) mVideoView).setOnInfoListener(new IMediaPlayer.OnInfoListener() { // IMediaPlayer
            // Start time of the current buffering stall, shared between the 701 and 702 callbacks.
            // Each rebuilt view gets a new listener, so it starts at 0 again.
            private long startTime = 0;

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == 701 || what == 702) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    msg.setData(b);
                }
                // Info 3 is treated as the first frame, checked in order. A smooth stream switch
                // only reports success. A foreground player that has already started ignores a
                // repeat. A single-player switch reports success and then goes on to the full
                // first-play handling.
                if (what == 3) { // 第一次播放
                    if (mPlayer.getFlow().isUsingSinglePlayerSmoothSwitchStream()) {
                        mPlayFragment.onChangeStreamSuccess();
                        return false;
                    }
                    if (mPlayer.getFlow().mIsStartPlay && !mIsBackground) {
                        return false;
                    }
                    if (mPlayer.getFlow().isUsingSinglePlayerSwitchStream()) {
                        mPlayFragment.onChangeStreamSuccessForSinglePlayer();
                    }
                    LogInfo.log("jpf", getVideoViewName() + "onFirstPlay");
                    ClosurePlayFlow flow = mPlayer.getFlow();
                    flow.mPlayInfo.videoTotalTime = mp.getDuration();
                    mp.getDuration();
                    LogInfo.log("video total duration is" + String.valueOf(mp.getDuration()));

                    // 更新当前正在播放视频的duration
                    if (flow.mCurrentPlayingVideo != null) {
                        // Duration is stored in whole seconds as text, so 125000 ms becomes "125".
                        flow.mCurrentPlayingVideo.duration = String.valueOf(mp.getDuration() / 1000);
                    }

                    onFirstPlay();

                } else if (what == 701) { // 卡顿(buffer)开始
                    if (!mPlayer.getFlow().mIsStartPlay) {
                        return false;
                    }
                    mPlayer.getFlow().mPlayInfo.blockTime = 0;
                    LogInfo.log("jpf", "卡顿开始");
                    startTime = System.currentTimeMillis();
                    mPlayer.getFlow().updateBlockDataStatistics(true, 0, false, "-");
                    if (!mIsBackground && mPlayer.getLoadListener() != null) {
                        mPlayer.getLoadListener().loading();
                    }

                } else if (what == 702) { // 卡顿(buffer)结束
                    if (!mPlayer.getFlow().mIsStartPlay) {
                        return false;
                    }
                    LogInfo.log("jpf", "卡顿结束");
                    // Stall length is the time since the matching 701, so a stall from 10000 ms to
                    // 12500 ms is reported as 2500.
                    mPlayer.getFlow().updateBlockDataStatistics(false, System.currentTimeMillis() - startTime, false, "-");
                    if (!mIsBackground && mPlayer.getLoadListener() != null) {
                        mPlayer.getLoadListener().finish();
                    }

                } else if (what == 101) {
                    // Stream-switch results are posted to the handler so the fragment is called on
                    // the handler's thread rather than the player callback thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPlayFragment.onChangeStreamSuccess();
                        }
                    });
                } else if (what == 102) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPlayFragment.onChangeStreamError();
                        }
                    });
                }

                // Every info code returns false.
                return false;
            }
        });
        ((IjkVideoView) mVideoView).setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                LogInfo.log("albumPlayLog", "seek结束");
                // If the fragment was paused while seeking, the player is paused so the finished
                // seek does not resume playback. Otherwise it is started unless it is already in
                // state 3.
                mPlayFragment.mIsSeeking = false;
                if (mPlayFragment.mIsOnPause)
                    pause();
                else if (mCurrState != 3) // 非播放中状态
                    mPlayFragment.start();
            }
        });
    }

    /**
     * Does nothing without a stored address or flow. When asked to change the decoder, it rebuilds
     * the view and sets mForceChangeVideoType first. A local replay then skips the rebuild in
     * preloadWhenPreADPlaying, while a network replay rebuilds again in
     * checkVideoViewTypeOnNetPlay.
     */
    public void rePlay(long seek, boolean changeViewDecoder, boolean forceSeek) { // 重置并播放
        if (mPlayUri == null || mPlayer.getFlow() == null) {
            return;
        }

        if (mPlayType == PLAY_TYPE_LOCAL) {
            if (changeViewDecoder) {
                mForceChangeVideoType = true;
                changeVideoView();
            }
            startPlayLocal(mPlayUri.toString(), seek);
        } else if (mPlayType != PLAY_TYPE_LOCAL) {
            if (changeViewDecoder) {
                mForceChangeVideoType = true;
                changeVideoView();
            }
            mPlayer.getLoadListener().loading();
            startPlayNet(mPlayUri.toString(), mHeadMap, seek, mIsChangeStream, forceSeek);
        }
    }

    /**
     * 第一帧播放
     */
    protected void onFirstPlay() {
        ClosurePlayFlow flow = mPlayer.getFlow();
        flow.mIsRetry = false;
        flow.addPlayInfo("播放出第一帧", "耗时:" + flow.mPlayInfo.mTotalConsumeTime);

        long duration = getDuration();
        flow.addPlayInfo("视频时长", duration + "");
        flow.addPlayInfo("正片加载时间", flow.mPlayInfo.mVideoLoadConsumeTime + "");
        // Integer division makes this fire only from 6000 ms up: 5999 / 1000 is 5, which is not
        // above 5, while 6000 gives 6.
        if (flow.mPlayInfo.mVideoLoadConsumeTime / 1000 > 5) {
            String albumTitle = "";
            if (mPlayer.getFlow().mCurrentPlayingVideo != null) {
                albumTitle = mPlayer.getFlow().mCurrentPlayingVideo.albumTitle;
            }
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("title", mPlayer.getFlow().mTitle);
            if (!TextUtils.isEmpty(albumTitle)) {
                maps.put("albumTitle", albumTitle);
            }
            maps.put("startTime_title", (int) flow.mPlayInfo.mVideoLoadConsumeTime / 1000 + "s" + mPlayer.getFlow().mTitle);
            MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "play_start_slow", maps);
        }

        ClosureMediaController mediaController = mPlayer.getMediaController();

        // Restores full volume here, so a mute applied before the first frame does not carry into
        // playback.
        resumeVolume();

        if (mPlayer.getLoadListener() != null && mPlayer.getLoadListener().isLoadingShow()) {
            mPlayer.getLoadListener().finish();
        }

        mPlayer.mPlayingHandler.init();

        if (mediaController != null) {
            mediaController.onFirstPlay();
        }

        if (flow.mPlayRecord != null) {
            // Total duration is written to the play record in whole seconds, from the milliseconds
            // saved by the info listener.
            flow.mPlayRecord.totalDuration = String.valueOf(flow.mPlayInfo.videoTotalTime / 1000);
        }

        flow.mIsStartPlay = true;

        if (mPlayer.mActivity instanceof ClosurePlayActivity) {
            ClosurePlayActivity mActivity = (ClosurePlayActivity)mPlayer.mActivity;
            // mHasCallResume makes the activity's doResume(true) run only on the first first-frame
            // of that activity.
            if (!mActivity.mHasCallResume) {
                mActivity.mHasCallResume = true;
                mActivity.doResume(true);
            }

            //关闭logService
            mActivity.stopLogService();
        }
    }

    /**
     * Exceptions from the player are printed and swallowed, so muting never throws to the caller.
     */
    public void mute() {
        if ((mVideoView != null) && mVideoView.getMediaPlayer() != null) {
            try {
                mVideoView.getMediaPlayer().setVolume(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resumeVolume() {
        if ((mVideoView != null) && mVideoView.getMediaPlayer() != null) {
            try {
                mVideoView.getMediaPlayer().setVolume(1, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels a pending smooth stream switch, re-applies the source type and cache parameters, and
     * resumes from mPositionWhenLeave. It seeks only for a positive position, marking the fragment
     * as seeking, and then always starts.
     */
    public void onResume() {
        LogInfo.log("Malone", "videoview onResume");
        if (mVideoView == null)
            return;
        if (mPlayer.getFlow() != null && mPlayer.getFlow().isUsingSinglePlayerSmoothSwitchStream()) {
            mPlayFragment.onChangeStreamCancel();
        }

        mVideoView.setSourceType(0);
        mVideoView.setInitPosition(mPositionWhenLeave);
        setCacheTime();
        if (mPositionWhenLeave > 0) {
            mPlayFragment.mIsSeeking = true;
            mVideoView.seekTo(mPositionWhenLeave);
        }
        mPlayFragment.start();
    }

    /**
     * Skips a position of 0 so an earlier non-zero position is not overwritten.
     */
    public void onPause() {
        // 记录离开时的播放位置
        if (mVideoView != null) {
            if (mVideoView.getCurrentPosition() != 0) {
                mPositionWhenLeave = mVideoView.getCurrentPosition();
            }
        }
    }

    /**
     * Stops the view but keeps the reference. A background view is removed from whatever ViewGroup
     * holds it, and a foreground view is removed through the fragment. The ad listener is always
     * told to stop.
     */
    public void stopPlayback() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            if (mIsBackground) {
                View view = mVideoView.getView();
                if (view != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            } else {
                mPlayFragment.removeForegroundVideoView();
            }
        }

        if (mPlayer.getPlayAdListener() != null) {
            mPlayer.getPlayAdListener().stopPlayback(true);
        }
    }

    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * The getters below report false or 0 when no view exists instead of throwing.
     */
    public boolean isPlaying() {
        return (mVideoView != null) && mVideoView.isPlaying();
    }

    public boolean isPaused() {
        return (mVideoView != null) && mVideoView.isPaused();
    }

    public long getCurrentPosition() {
        return (mVideoView != null) ? mVideoView.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return (mVideoView != null) ? mVideoView.getDuration() : 0;
    }

    /**
     * Clearing the address makes isUrlInfoValid false and turns rePlay into a no-op until a new
     * start; mSeek and mPlayType are kept.
     */
    public void resetPlayFlag() {
        mRetryTimes = 0;
        mIsRetryFinish = false;
        mPlayUri = null;
        mHeadMap = null;
    }

    public boolean isUrlInfoValid() {
        return (mPlayUri != null) && !StringUtils.isBlank(mPlayUri.toString());
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        LogInfo.log("Malone", getVideoViewName() + "onPrepared");
    }

    /**
     * prepared 后检查是否需要播放
     *
     * @return true 成功准备
     */
    protected boolean checkWhenPrepared() {
        if (mPlayFragment.mIsOnPause) {
            return false;
        }

        if (mPlayer.mActivity instanceof ClosurePlayActivity && ((ClosurePlayActivity) mPlayer.mActivity).mIsPauseState) {
            return false;
        }
        if (mPlayer.mIsPlayingDlna) {
            return false;
        }

        if (mPlayer.mErrorTopController != null && mPlayer.mErrorTopController.isVisible()) {
            return false;
        }

        return true;
    }

    /**
     * The state is recorded before the null checks, so mCurrState stays current even when no hook
     * runs for lack of a load listener, flow or view.
     */
    @Override
    public void onChange(int state) {
        mCurrState = state;
        ClosurePlayFlow flow = mPlayer.getFlow();
        ClosureLoadController loadListener = mPlayer.getLoadListener();
        if (loadListener != null && flow != null && mVideoView != null) {
            if (mCurrState == 3) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_PLAYING");
                onStateChangeToPlaying(flow, loadListener);
                boolean state2 = mPlayer.mActivity instanceof ClosurePlayActivity;
            } else if (mCurrState == 4) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_PAUSED");
                onStateChangeToPause(flow, loadListener);
            } else if (mCurrState == -1) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_ERROR");
                LogInfo.log("jpf", getVideoViewName() + "STATE_ERROR");
                onStateChangeToError(flow, loadListener);
            } else if (mCurrState == 0) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_IDLE");
                onStateChangeToIdle(flow, loadListener);
            } else if (mCurrState == 5) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_PLAYBACK_COMPLETED");
                onStateChangeToCompleted(flow, loadListener);
            } else if (mCurrState == 6) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_STOPBACK");
                onStateChangeToStopPlayBack(flow, loadListener);
            } else if (mCurrState == 7) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_ENFORCEMENT");
                onStateChangeToEnforcement(flow, loadListener);
            } else if (mCurrState == 2) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_PREPARED");
                onStateChangeToPrepare(flow, loadListener);
            }
        }
    }

    /**
     * The new size is not read; the hook for the current mCurrState runs again, so a size change
     * during playback repeats onStateChangeToPlaying and its statistics.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        ClosurePlayFlow flow = mPlayer.getFlow();
        ClosureLoadController loadListener = mPlayer.getLoadListener();
        if (loadListener != null && flow != null && mVideoView != null) {
            if (mCurrState == 3) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_PLAYING");
                onStateChangeToPlaying(flow, loadListener);
                boolean state2 = mPlayer.mActivity instanceof ClosurePlayActivity;
            } else if (mCurrState == 4) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_PAUSED");
                onStateChangeToPause(flow, loadListener);
            } else if (mCurrState == -1) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_ERROR");
                LogInfo.log("jpf", getVideoViewName() + "STATE_ERROR");
                onStateChangeToError(flow, loadListener);
            } else if (mCurrState == 0) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_IDLE");
                onStateChangeToIdle(flow, loadListener);
            } else if (mCurrState == 5) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_PLAYBACK_COMPLETED");
                onStateChangeToCompleted(flow, loadListener);
            } else if (mCurrState == 6) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_STOPBACK");
                onStateChangeToStopPlayBack(flow, loadListener);
            } else if (mCurrState == 7) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_ENFORCEMENT");
                onStateChangeToEnforcement(flow, loadListener);
            } else if (mCurrState == 2) {
                LogInfo.log("Malone", getVideoViewName() + "STATE_PREPARED");
                onStateChangeToPrepare(flow, loadListener);
            }
        }
    }

    /**
     * Playing resets the flow's error state to NORMAL and clears any shown error code, so a
     * recovered stream drops an earlier error.
     */
    protected void onStateChangeToPlaying(ClosurePlayFlow flow, ClosureLoadLayoutFragementListener loadListener) {
        mPlayFragment.statisticsOnPlayingOrError(flow);
        flow.mErrorState = ClosurePlayBaseFlow.PlayErrorState.NORMAL;

        // 开始播放后清除错误码
        if (mPlayer.mErrorTopController != null) {
            mPlayer.mErrorTopController.setPlayErrorCode("", false);
        }
    }

    /**
     * If the activity was paused while preparing, the player is paused as soon as it is prepared
     * instead of starting.
     */
    protected void onStateChangeToPrepare(ClosurePlayFlow flow, ClosureLoadLayoutFragementListener loadListener) {
        if (mPlayer.mActivity instanceof ClosurePlayActivity && ((ClosurePlayActivity) mPlayer.mActivity).mIsPauseState) {
            pause();
        }

    }

    /**
     * The pause hook and the hooks below are empty here and are meant to be overridden.
     */
    protected void onStateChangeToPause(ClosurePlayFlow flow, ClosureLoadLayoutFragementListener loadListener) {

    }

    protected void onStateChangeToEnforcement(ClosurePlayFlow flow, ClosureLoadLayoutFragementListener loadListener) {

    }

    protected void onStateChangeToError(ClosurePlayFlow flow, ClosureLoadLayoutFragementListener loadListener) {
    }

    protected void onStateChangeToIdle(ClosurePlayFlow flow, ClosureLoadLayoutFragementListener loadListener) {
    }

    protected void onStateChangeToStopPlayBack(ClosurePlayFlow flow, ClosureLoadLayoutFragementListener loadListener) {
    }

    protected void onStateChangeToCompleted(ClosurePlayFlow flow, ClosureLoadLayoutFragementListener loadListener) {
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
    }

    /**
     * @param what 出错时为错误码
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) { // 播放错误

        ClosurePlayFlow flow = mPlayer.getFlow();
        if (flow == null) {
            return false;
        }

        if (mIsRetryFinish) {
            return false;
        }

        if (mPlayType == PLAY_TYPE_LOCAL) { // 如果是本地播放失败，那么重新再播一次
            mRetryTimes++;
            rePlay(mSeek, true, false);

            mIsRetryFinish = (mRetryTimes == 1);
        } else if (NetworkUtils.isNetworkAvailable()) {

            Boolean isNeedRetryWhenError = flow.isNeedRetryWhenError();
            if (isNeedRetryWhenError) {
                retryStream(flow, what, extra);
            } else {
                if (mPlayer.getLoadListener() != null) {
                    mPlayer.getLoadListener().onErrorInPlayFlow(TipUtils.getTipMessage("100077", R.string.commit_error_info), "6006", "");
                    ToastUtils.showToast("播放失败？尝试手动切换播放源");
                }
                if (mPlayer.mErrorTopController != null) {
                    mPlayer.mErrorTopController.setPlayErrorCode("6006", true);
                }

                Map<String, String> maps = new HashMap<String, String>();
                maps.put("title", flow.mTitle);
                if (flow.mCurrentPlayingVideo != null) {
                    String albumTitle = flow.mCurrentPlayingVideo.albumTitle;
                    if (!TextUtils.isEmpty(albumTitle)) {
                        maps.put("albumtitle", albumTitle);
                    }
                }
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "play_error_6006", maps);
            }
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) { // 系统播放器错误

        ClosurePlayFlow flow = mPlayer.getFlow();
        if (flow == null) {
            return false;
        }

        if (mIsRetryFinish) {
            return false;
        }

        if (mPlayType == PLAY_TYPE_LOCAL) { // 如果是本地播放失败，那么重新再播一次
            mRetryTimes++;
            rePlay(mSeek, true, false);

            mIsRetryFinish = (mRetryTimes == 1);
        } else if (NetworkUtils.isNetworkAvailable()) {
            int retry = mRetryTimes + 1;
            mRetryTimes = retry;
            if (retry < 3) { // 最多重试两次
                if (flow != null) {
                    flow.mRetryTimes = retry;
                    flow.addPlayInfo("播放失败，重试", "");
                }
                retryStream(flow, what, extra);
            } else {
                if (mPlayer.getLoadListener() != null) {
                    mPlayer.getLoadListener().onErrorInPlayFlow(TipUtils.getTipMessage("100077", R.string.commit_error_info), "6006", "");
                }
                if (mPlayer.mErrorTopController != null) {
                    mPlayer.mErrorTopController.setPlayErrorCode("6006", true);
                }
            }
        }
        return false;
    }

    /**
     * Empty here; subclasses supply the actual stream retry for both error paths.
     */
    protected void retryStream(final ClosurePlayFlow flow, final int what, final int extra) {
    }

    /**
     * Only drops the view reference without stopping it, after which the null checks make the
     * playback methods no-ops.
     */
    public void onDestory() {
        mVideoView = null;
    }

    public float getSpeeding() {
        return speeding;
    }

    /**
     * Only stores the speed; nothing in this class passes it to the player.
     */
    public void setSpeeding(float speeding) {
        this.speeding = speeding;
    }
}
