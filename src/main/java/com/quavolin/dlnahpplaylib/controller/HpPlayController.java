/*
 * Casts the current video to a networked TV through the Lelink SDK, linking the app's player
 * protocol and device-picker popups to the SDK's browse, connect and player callbacks. A search
 * starts SDK browsing plus a timer that turns browsing on and off in turns. Picking a device goes
 * through play: if the SDK already lists the device as connected, a play URL is fetched and passed
 * to doPlay; otherwise the device is connected first, and onConnect then fetches the URL. SDK
 * callbacks post their view and subclass work to a main-looper handler. The shared fields mState,
 * mseek and mPosition carry playback state between callbacks, protocol methods and the subclass
 * hooks.
 */
package com.quavolin.dlnahpplaylib.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quavolin.android.client.component.messagemodel.DLNAProtocol;
import com.quavolin.android.client.component.messagemodel.DLNAToPlayerProtocol;
import com.quavolin.android.client.component.task.RequestVideoPlayUrlTask;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.network.volley.ThreadManager;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.ToastUtils;
import com.quavolin.core.utils.UIsUtils;
import com.quavolin.dlnahpplaylib.R;
import com.quavolin.dlnahpplaylib.listener.DLNAListener;
import com.quavolin.dlnahpplaylib.view.AlbumDlnaPlayingView;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayer;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.ILelinkServiceManager;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;
import com.hpplay.sdk.source.browse.api.LelinkSetting;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Subclasses supply the play URL, both through a callback and as a blocking call, plus the video
 * duration, and react to state changes through onStartPlay, onStopPlay, onStart, onProcess and
 * onPause.
 */
public abstract class HpPlayController implements DLNAListener, DLNAProtocol {

    protected static final String TAG = "hpplayer";
    private static final int PORT_VOLUME = 0;
    private static final int PORT_SEEK = 1;
    private static final int PORT_PLAY_PAUSE = 2;
    private static final int PORT_PLAY = 3;
    private static final int PORT_STOP = 4;
    private static final int PORT_PLAY_BACKGROUP = 5;
    /**
     * Cleared by resetValues when quit runs.
     */
    public boolean mIsPlayingNext;
    protected boolean mIsAlbum = false;
    // 是否正在搜索别的设备
    protected boolean mIsSearchOtherDevices;
    protected DLNAToPlayerProtocol mToPlayerProtocol;
    /**
     * Start position for the next cast, passed to setStartPosition. doPlay uses a positive value
     * once and then resets it to 0. When it is 0, doPlay falls back to the local player position
     * divided by 1000.
     */
    protected int mseek;
    /**
     * Set by rePlay and cleared by the SDK's onStart. While it is set, an error or disconnect
     * callback also shows the retry-failed toast.
     */
    protected boolean mIsRetry;
    /**
     * Last position and duration from onPositionUpdate, written only while the current device is
     * connected. onStop copies mPosition into mseek so the next cast can resume from it.
     */
    protected long mPosition;
    protected long mDuration;
    protected boolean mIsPlayingDlna;//标记正在播放dlna
    private int mMediaDuration;
    private Context mContext;
    /**
     * Shared playback state. Protocol methods, the SDK callbacks and onTransportStateChange all
     * read and write it, and several of them branch on it.
     */
    public DLNAState mState = DLNAState.IDLE;
    //dlna最近一次开始投屏的时间戳
    private long dlnaStartPlayTime = 0;
    private String mCurrPlayingUrl = "";
    private HpPlayDeviceHalfDialog mHalfDeviceDialog;

    public enum DLNAState {
        IDLE,
        SEARCHING,
        CONNECTING,
        PLAYING,
        PAUSE,
        ERROR,
        DISCONNECT
    }

    private HpPlayDevicePop mDevicePop;
    private HpPlayDeviceController mDevicesController;
    private HpPlayDeviceHalfPopWindow mHalfDevicePop;
    private HpPlayDeviceController mDevicesHalfController;
    /**
     * Ticking subscription from startSearchTimer. stopSearchTimer cancels it, so at most one
     * search timer runs.
     */
    private Subscription mSearchTimerSubscription;
    private AlbumDlnaPlayingView mPlayingView;
    /**
     * True between the SDK's onStart and onStop. The 5-second check scheduled in onStop reads it
     * to decide whether to disconnect.
     */
    private boolean isPlaying = false;
    /**
     * Static and bound to the main looper, so every instance posts its callback work onto the UI
     * thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * Pending 5-second disconnect check from onStop. A newer onStop or quit(true) cancels it
     * before it can fire.
     */
    private Subscription delayedDisconnectTask;
    /**
     * Player callbacks from the SDK. Each view update and subclass hook is posted to mHandler; the
     * state fields are written directly inside the callback.
     */
    private ILelinkPlayerListener mPlayStateListener = new ILelinkPlayerListener() {

        @Override
        public void onStart() {
            log("ILelinkPlayerListener onPlayStart");
            // Start time of the latest cast. onStop resets it to 0.
            dlnaStartPlayTime = System.currentTimeMillis();
            mState = DLNAState.PLAYING;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showPlayingState(DLNAState.PLAYING);
                    HpPlayController.this.onStart();
                    Map<String, String> map = new HashMap<>();
                    map.put("state", "onStart");
                    MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "dlna_play", map);
                }
            });
            // A successful start ends any retry, so later errors no longer show the retry-failed
            // toast.
            isPlaying = true;
            mIsRetry = false;
        }

        @Override
        public void onPause() {
            LogInfo.log(TAG, "ILelinkPlayerListener onPlayPause");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showPlayingState(DLNAState.PAUSE);
                    HpPlayController.this.onPause();
                    Map<String, String> map = new HashMap<>();
                    map.put("state", "onPause");
                    MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "dlna_play", map);
                }
            });
        }

        @Override
        public void onStop() {
            LogInfo.log(TAG, "ILelinkPlayerListener onPlayStop");
            isPlaying = false;
            // The action stored by stop runs on the main thread at most once, because it is
            // cleared after running. It only runs when the SDK reports onStop.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mActionAfterStop != null) {
                        mActionAfterStop.run();
                        mActionAfterStop = null;
                    }
                }
            });
            // The saved position is kept only when the stop was not requested through stop(),
            // since stop sets mState to IDLE first. For example, mPosition 312 becomes mseek 312,
            // and the next doPlay starts at 312.
            if (mState == DLNAState.PLAYING) {
                mseek = (int) mPosition;
            }
            // Cancel an earlier pending check so only the newest onStop schedules a disconnect.
            if (delayedDisconnectTask != null && !delayedDisconnectTask.isUnsubscribed()) {
                delayedDisconnectTask.unsubscribe();
            }
            log("start check video play for 5s ");
            // 5秒后仍未恢复播放则断开与设备的连接
            delayedDisconnectTask =
                    Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    log("onstop called 5s ago,check playstate,mHpplayLinkPlayer:" + String.valueOf(mHpplayLinkPlayer)
                                            + ",conectingDevice:" + getDevice()
                                            + ",isPlaying:" + isPlaying
                                    );
                                    // A new onStart in the meantime sets isPlaying back to true,
                                    // which skips the disconnect. observeOn already runs this on
                                    // the main thread, so the view is updated here without
                                    // posting.
                                    if (mHpplayLinkPlayer != null && !isPlaying) {
                                        LogInfo.log(TAG, "mHpplayLinkPlayer call disConnect");
                                        boolean disConnect = mHpplayLinkPlayer.disConnect(getDevice());
                                        if (disConnect) {
                                            LogInfo.log(TAG, "instant onDisConnect");
                                            // 触发一次断开事件
                                            showPlayingState(DLNAState.DISCONNECT);
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (throwable != null) {
                                        Log.e(TAG,
                                                "remove quit task error:" + throwable.getLocalizedMessage());
                                    }
                                }
                            });

            // The start timestamp only has meaning while a cast is running.
            if (dlnaStartPlayTime > 0) {
                dlnaStartPlayTime = 0;
            }
            Map<String, String> map = new HashMap<>();
            map.put("state", "onStop");
            MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "dlna_play", map);
        }

        @Override
        public void onInfo(int what, int extra) {
            LogInfo.log(TAG, "ILelinkPlayerListener onInfo,what:" + what + ",extra:" + extra);
        }

        @Override
        public void onError(int what, int extra) {
            LogInfo.log(TAG, "ILelinkPlayerListener onError,what:" + what + ",extra:" + extra);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The toast appears only if this failure ended a retry started by rePlay. The
                    // error state is shown either way.
                    if (mIsRetry) {
                        Toast.makeText(mContext, R.string.dlna_retry_fail, Toast.LENGTH_SHORT).show();
                    }
                    showPlayingState(DLNAState.ERROR);
                    Map<String, String> map = new HashMap<>();
                    map.put("state", "onError");
                    MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "dlna_play", map);
                }
            });
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onVolumeChanged(float percent) {
            LogInfo.log(TAG, "ILelinkPlayerListener onVolumeChanged:" + percent);
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            LogInfo.log(TAG, "ILelinkPlayerListener onPositionUpdate:" + duration + "," + position);
            // Updates are kept only while the current device is flagged connected. Position and
            // duration are still stored during CONNECTING; only the UI callback is skipped then.
            if (mConnectingDevice != null && mConnectingDevice.isConnect()) {
                mPosition = position;
                mDuration = duration;
                // 连接中状态下过滤播放进度回调
                if (mState != DLNAState.CONNECTING) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onProcess((int) mPosition);
                        }
                    });
                }
            }
        }

        @Override
        public void onCompletion() {
            log("ILelinkPlayerListener onCompletion");
            // playNext in this class only logs, so any next-episode behaviour comes from
            // overrides.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    playNext();
                }
            });
        }

        @Override
        public void onSeekComplete(int seekPosition) {
            log("ILelinkPlayerListener onSeekComplete:" + seekPosition);

        }
    };
    private ILelinkServiceManager mHpplayLinkControl;
    private LelinkServiceInfo mConnectingDevice;
    private LelinkPlayer mHpplayLinkPlayer;
    private View mView;

    public HpPlayController(Context context) {
        this(context, null);
    }

    /**
     * The view anchors both device popups. The constructor builds the SDK settings, both popups
     * and their controllers, the playing view and the player, and then registers the listeners.
     */
    public HpPlayController(Context context, View view) {
        mContext = context;
        mView = view;
        log("HpPlayController init");
        LelinkSetting setting = new LelinkSetting.LelinkSettingBuilder("YOUR_LELINK_APP_ID", "YOUR_LELINK_APP_SECRET").setAppVersion(BloomVideoUtils.getClientVersionName()).build();
        mHpplayLinkControl = LelinkServiceManager.getInstance(context);
        mHpplayLinkControl.setLelinkSetting(setting);
        mHpplayLinkControl.setDebug(true);
        log("HpPlayController setOnBrowseListener");
        // Two pickers exist, a full-screen popup and a half-screen one. Each has its own device
        // controller, and both point back to this controller so a pick calls play.
        mDevicePop = new HpPlayDevicePop(context, mView);
        mDevicesController = mDevicePop.getDeviceController();
        mDevicesController.setPlayController(this);
        mHalfDevicePop = new HpPlayDeviceHalfPopWindow(context, mView);
        mDevicesHalfController = mHalfDevicePop.getDeviceController();
        mDevicesHalfController.setPlayController(this);
        //    需要context为activity
        mPlayingView = new AlbumDlnaPlayingView(((Activity) context).findViewById(R.id.dlna_playing_root), this);
        mHpplayLinkPlayer = new LelinkPlayer(context);
        mHpplayLinkControl.setOnBrowseListener(castDeviceServiceCallback);
        log("mHpplayLinkPlayer setPlayerListener");
        mHpplayLinkPlayer.setConnectListener(mConnectListener);
        mHpplayLinkPlayer.setPlayerListener(mPlayStateListener);
        // If the SDK already holds a connection, the first connected device becomes current, so
        // this instance can control a cast that was started earlier.
        List<LelinkServiceInfo> connectLelinkServiceInfos = mHpplayLinkPlayer.getConnectLelinkServiceInfos();
        if (!BaseTypeUtils.isListEmpty(connectLelinkServiceInfos)) {
            mConnectingDevice = connectLelinkServiceInfos.get(0);
        }
    }

    @Override
    public void protocolSearch() {
        startSearch(true);
    }

    @Override
    public void protocolStart(int seek) {
        // The seek is stored so doPlay uses it. isPlayDlna true skips the same-device guard in
        // play, and isStop false leaves the running cast alone.
        mseek = seek;
        log("protocolStart,seek=" + seek);
        play(getDevice(), true, false);
    }

    @Override
    public void protocolStop(boolean needSaveHistory, boolean needStopTV) {
        stop(needSaveHistory, needStopTV);
    }


    @Override
    public void protocolDisconnect() {
        // Only an active cast reacts to the network loss. The stop is active, so quit also runs,
        // but the TV is not told to stop.
        if (mState == DLNAState.PLAYING) {
            LogInfo.log(TAG, "DLNA正在播放中，网络WLAN断开了");
            ToastUtils.showToast(mContext.getString(R.string.dlna_phone_network_disconnected));
            stop(true, false);
        }
    }

    @Override
    public void protocolPlayNext() {
        playNext();
    }

    @Override
    public void protocolPlayOther() {
        // With isActive false, stop does not call quit, so needStopTV has no effect on this path
        // and the TV is not stopped here.
        stop(false, true);
    }

    @Override
    public void protocolClickPauseOrPlay() {
        // Toggle: PLAYING pauses, and any other state, including IDLE or ERROR, tries to resume.
        if (mState == DLNAState.PLAYING) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * Resumes only a connected current device that is not already PLAYING. mState is set before
     * the SDK call so a quick second toggle takes the pause branch.
     */
    private void resume() {
        if (getDevice() != null && mState != DLNAState.PLAYING && getDevice().isConnect()) {
            onStart();
            mState = DLNAState.PLAYING;
            if (mHpplayLinkPlayer != null) {
                log("call resume");
                mHpplayLinkPlayer.resume();
            }
        }
    }

    @Override
    public boolean protocolHide() {
        return false;
    }

    @Override
    public void protocolStopTracking(int progress) {
        // getProgress and stopProgressTimer are empty in this class. The effective steps are the
        // seek and the onStart hook.
        getProgress();
        seek(progress);
        onStart();
    }

    @Override
    public void protocolStartTracking() {
        stopProgressTimer();
    }

    @Override
    public void protocolSeek(int seek) {
        log("protocolSeek:" + seek);
        mseek = seek;
        seek(seek);
    }

    @Override
    public boolean isPlayingDlna() {

        // Reports casting from the playing view's visibility, not from mState.
        return mPlayingView != null && mPlayingView.isShowing();
    }

    @Override
    public void protocolDestory() {
        stop(true, false);
    }

    /**
     * 屏幕横竖屏切换
     */
    @Override
    public void protocolScreenRotation() {
        // After rotation, a picker left open in the old orientation is hidden and reopened.
        // showSearchPop then picks the full-screen popup in landscape and the half-screen popup in
        // portrait.
        if (mPlayingView != null) {
            boolean landscape = UIsUtils.isLandscape();
            if (landscape) {
                mPlayingView.doFullScreen();
                if (mHalfDevicePop.isShowing()) {
                    hideSearchPop();
                    showSearchPop();
                }
            } else {
                mPlayingView.doHalfScreen();
                if (mDevicePop.isShowing()) {
                    hideSearchPop();
                    showSearchPop();
                }
            }
        }
    }

    @Override
    public void protocolSetVolume(int i) {

        // The value goes to the SDK unchanged; no range is checked here.
        if (mHpplayLinkPlayer != null) {
            mHpplayLinkPlayer.setVolume(i);
        }
    }

    /**
     * Connection callbacks from the SDK. A successful connect continues straight into fetching the
     * URL and playing.
     */
    private IConnectListener mConnectListener = new IConnectListener() {

        @Override
        public void onConnect(final LelinkServiceInfo info, int type) {
            LogInfo.log(TAG, "onConnected:" + info.getName());
            // The flag is set before posting so that play and onPositionUpdate already see this
            // device as connected.
            info.setConnect(true);
            mConnectingDevice = info;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AsyncGetPlayUrl(new RequestVideoPlayUrlTask.GetDlnaUrlInterface() {
                                        @Override
                                        public void getRealUrl(String playUrl, Map<String, String> headers) {
                                            // Request headers go to the player as one JSON string
                                            // built by fastjson.
                                            String headerStr = JSON.toJSONString(headers);
                                            doPlay(playUrl, headerStr);
                                        }
                                    }
                    );
                }
            });
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int state, int i1) {
            LogInfo.log(TAG, "onDisConnect");
            // The disconnected device stays current, flagged not connected, so pause, resume and
            // seek stop acting on it.
            info.setConnect(false);
            mConnectingDevice = info;
            // Only state code 212000 is shown as a disconnect. Any other code is shown as an
            // error. Both paths add the retry-failed toast when a retry was running.
            if (state == 212000) {
                LogInfo.log(TAG, "onDisConnect,isRetry:" + mIsRetry);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPlayingState(DLNAState.DISCONNECT);
                        if (mIsRetry) {
                            Toast.makeText(mContext, R.string.dlna_retry_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                LogInfo.log(TAG, "onConnectError,isRetry:" + mIsRetry);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPlayingState(DLNAState.ERROR);
                        if (mIsRetry) {
                            Toast.makeText(mContext, R.string.dlna_retry_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    };

    @Override
    public LelinkServiceInfo getDevice() {
        return mConnectingDevice;
    }

    @Override
    public void openRemoter() {

    }

    /**
     * Browse results from the SDK. The lists are logged and then either shown or replaced by the
     * no-device state.
     */
    private IBrowseListener castDeviceServiceCallback = new IBrowseListener() {
        @Override
        public void onBrowse(int resultCode, final List<LelinkServiceInfo> list) {
            StringBuilder stringBuilder = new StringBuilder();
            if (!BaseTypeUtils.isListEmpty(list)) {
                for (LelinkServiceInfo info : list) {
                    stringBuilder.append(info.getName());
                    stringBuilder.append(",");
                }
            }
            LogInfo.log(TAG, "on browse returnd with code:" + resultCode + ",list:"
                    + stringBuilder.toString());
            if (BaseTypeUtils.isListEmpty(list)) {
                // && binds tighter than ||, so the no-device view appears when either controller
                // has no devices yet. An empty result keeps lists that both controllers already
                // show.
                if (mDevicesController != null && !mDevicesController.hasDevices() ||
                        mDevicesHalfController != null && !mDevicesHalfController.hasDevices()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showNoDevice();
                        }
                    });
                }
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Filtering changes the SDK's list in place before the same list is handed
                        // to both controllers.
                        filterOfflineDevices(list);
                        mDevicesController.showDevices(list);
                        mDevicesHalfController.showDevices(list);
                    }

                    /**
                     * 过滤掉列表中的离线设备
                     */
                    private void filterOfflineDevices(List<LelinkServiceInfo> list) {
                        if (!BaseTypeUtils.isListEmpty(list)) {
                            List<LelinkServiceInfo> onLineDevices = new ArrayList<>();
                            for (LelinkServiceInfo info : list) {
                                if (info.isOnLine()) {
                                    onLineDevices.add(info);
                                }
                            }
                            // The list is replaced only when some but not all devices are online.
                            // For example, 3 devices with 1 online become that 1, while 3 devices
                            // with none online stay as they are, so the picker never becomes empty
                            // this way.
                            if (onLineDevices.size() > 0 && onLineDevices.size() != list.size()) {
                                list.clear();
                                list.addAll(onLineDevices);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Debug helpers that log each device with its hash code, so repeated instances of the same
     * device can be told apart.
     */
    public void printDevice(String tag, List<LelinkServiceInfo> list) {
        if (list != null && list.size() > 0) {
            for (LelinkServiceInfo info : list) {
                Log.d("printDevice:", "when:" + tag + "," + info + "," + info.hashCode());
            }
        }
    }

    public void printDevice(String tag, LelinkServiceInfo info) {
        if (info != null) {
            Log.d("printDevice:", "when:" + tag + "," + info + "," + info.hashCode());
        }
    }

    /**
     * 没有找到设备
     */
    private void showNoDevice() {
        LogInfo.log(TAG, "showNoDevice");
        if (mDevicesController != null) {
            mDevicesController.showNoDevice();
        }
        if (mDevicesHalfController != null) {
            mDevicesHalfController.showNoDevice();
        }
    }

    /**
     * Each call restarts the timer from zero. Ticks start one second after subscribing, and ticks
     * arrive on the main thread.
     */
    private void startSearchTimer() {
        LogInfo.log(TAG, "startSearchTimer");
        stopSearchTimer();
        mSearchTimerSubscription =
                Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long num) {
                                if (num < 0) {
                                    return;
                                }
                                // One cycle is 15 ticks. Tick 0 browses again, right after
                                // startSearch's own browse. Tick 15 gives (15/15)%2 = 1 and stops
                                // browsing. Tick 30 gives 2%2 = 0 and browses again. So browsing
                                // and idle take turns of about 15 seconds until the timer is
                                // stopped.
                                long mode = 15;
                                long typeNum = num % mode;
                                log("searching idle...." + typeNum);
                                if (typeNum == 0) {
                                    boolean closeTimer = (num / mode) % 2 == 1;
                                    if (closeTimer) {
                                        log("stop search");
                                        stopSearchDevice();
                                    } else {
                                        if (mHpplayLinkControl != null) {
                                            log("call search");
                                            mHpplayLinkControl.browse(0);
                                            if (mDevicesController != null) {
                                                mDevicesController.deviceSearching();
                                            }
                                            if (mDevicesHalfController != null) {
                                                mDevicesHalfController.deviceSearching();
                                            }
                                        }
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
    }

    @Override
    public void play(LelinkServiceInfo info) {
        play(info, false, false);
    }

    @Override
    public void play(final LelinkServiceInfo info, boolean isPlayDlna, boolean isStop) {
        LogInfo.log(TAG, "play");
        if (info == null) {
            return;
        }
        LogInfo.log(TAG, "play device:" + info.getName());

        // Picking the device that is already connected and PLAYING only shows a toast and changes
        // nothing.
        if (!isPlayDlna && getDevice() != null && getDevice().isConnect() && mState == DLNAState.PLAYING && isSameDevice(getDevice(), info)) {
            UIsUtils.showToast(R.string.dlna_has_played_with_same_device);
            return;
        }
        onStartPlay(false);
        // Passing false stops the timer and hides the pickers but leaves SDK browsing running.
        stopSearch(false);
        if (isStop) {
            mHpplayLinkPlayer.stop();
        }
        // 多次点击是不同设备时才需要走connect，否则走doPlay接口
        mConnectingDevice = info;
        // The SDK's own connected list decides whether the device is connected. A stale connect
        // flag on the passed object is not trusted.
        List<LelinkServiceInfo> connectLelinkServiceInfos =
                mHpplayLinkPlayer.getConnectLelinkServiceInfos();
        boolean isFound = false;
        if (!BaseTypeUtils.isListEmpty(connectLelinkServiceInfos)) {
            for(LelinkServiceInfo item:connectLelinkServiceInfos){
                if (isSameDevice(info, item)) {
                    isFound = true;
                    break;
                }
            }
        }
        // Matching uses isSameDevice, so a connected device found under another object still
        // counts as connected.
        if (!isFound) {
            info.setConnect(false);
        }
        if (info.isConnect()) {
            LogInfo.log(TAG, "isConnected,doPlay");
            AsyncGetPlayUrl(new RequestVideoPlayUrlTask.GetDlnaUrlInterface() {
                                @Override
                                public void getRealUrl(String playUrl, Map<String, String> headers) {
                                    String headerStr = JSON.toJSONString(headers);
                                    doPlay(playUrl, headerStr);
                                }
                            }
            );
        } else {
            // The assignment inside the call sets mState to CONNECTING and shows it in one step.
            // onConnect or onDisconnect continues from there.
            showPlayingState(mState = DLNAState.CONNECTING);
            log("call connect");
            mHpplayLinkPlayer.connect(info);
        }
    }

    /**
     * The subclass must call back with the URL and headers. The callback is then played on
     * whatever thread it runs on.
     */
    protected abstract void AsyncGetPlayUrl(RequestVideoPlayUrlTask.GetDlnaUrlInterface callback);

    /**
     * 实际执行播放请求
     *
     * @param ayncPlayUrl 异步获取到的url字符串
     */
    private void doPlay(final String ayncPlayUrl, final String headerStr) {
        LogInfo.log(TAG, "call doPlay");
        // A non-empty URL from the callback is played directly as a network URL. An empty one
        // switches to the subclass's blocking lookup on a ThreadManager worker.
        if (!TextUtils.isEmpty(ayncPlayUrl)) {
            if (mHpplayLinkPlayer != null) {
                LelinkPlayerInfo lelinkplayerinfo = new LelinkPlayerInfo();
                lelinkplayerinfo.setType(102);
                lelinkplayerinfo.setUrl(ayncPlayUrl);
                if (!TextUtils.isEmpty(headerStr)) {
                    lelinkplayerinfo.setHeader(headerStr);
                }
                log("mHpplayLinkPlayer setUrl:" + ayncPlayUrl);
                // A positive mseek wins once and is then cleared. Otherwise the local player
                // position is used. For example, getCurrPosition 125400 gives a start position of
                // 125.
                if (mseek > 0) {
                    LogInfo.log(TAG, "sync current position from position " + mseek);
                    lelinkplayerinfo.setStartPosition(mseek);
                    mseek = 0;
                } else {
                    // mToPlayerProtocol must be set by then, since this class reads it without a
                    // null check.
                    int pos = (int) (mToPlayerProtocol.getCurrPosition() / 1000L);
                    LogInfo.log(TAG, "sync current position from player " + pos);
                    lelinkplayerinfo.setStartPosition(pos);

                }
                mHpplayLinkPlayer.setDataSource(lelinkplayerinfo);
                log("mHpplayLinkPlayer call start");
                mHpplayLinkPlayer.start();

            }
        }else {
            ThreadManager.getInstance().add(new ThreadManager.GlobalRunnable() {
                @Override
                public Object run() {
                    LogInfo.log(TAG, "call syncGetUrl");
                    String url=syncGetPlayUrl();
                    LogInfo.log(TAG, "syncGetUrl : " + url);
                    return url;
                }

                @Override
                public void onResponse(Object result) {
                    // A null result from the lookup shows the error state. An empty string does
                    // nothing at all.
                    if (result==null){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showPlayingState(DLNAState.ERROR);
                            }
                        });
                        return;
                    }
                    String playUrl=result.toString();
                    if (!TextUtils.isEmpty(playUrl)) {
                        if (mHpplayLinkPlayer != null) {
                            LelinkPlayerInfo lelinkplayerinfo = new LelinkPlayerInfo();
                            lelinkplayerinfo.setType(102);
                            // A result beginning with http is cast as a URL. Anything else is cast
                            // as a local file path.
                            if (playUrl.startsWith("http")) {
                                if (!TextUtils.isEmpty(ayncPlayUrl)) {
                                    playUrl = ayncPlayUrl;
                                }
                                lelinkplayerinfo.setUrl(playUrl);
                            } else {
                                lelinkplayerinfo.setLocalPath(playUrl);
                            }
                            log("mHpplayLinkPlayer setUrl:" + playUrl);
                            if (mseek > 0) {
                                LogInfo.log(TAG, "sync current position from position " + mseek);
                                lelinkplayerinfo.setStartPosition(mseek);
                                mseek = 0;
                            } else {
                                int pos = (int) (mToPlayerProtocol.getCurrPosition() / 1000L);
                                LogInfo.log(TAG, "sync current position from player " + pos);
                                lelinkplayerinfo.setStartPosition(pos);

                            }
                            mHpplayLinkPlayer.setDataSource(lelinkplayerinfo);
                            log("mHpplayLinkPlayer call start");
                            mHpplayLinkPlayer.start();
                        }
                    }
                }

                @Override
                public ThreadManager.GlobalRunnable deliveryOnMainThread() {
                    return super.deliveryOnMainThread();
                }
            });
        }


    }

    protected abstract String syncGetPlayUrl();

    protected abstract int getVideoDuration();

    /**
     * 显示搜索界面
     */
    private void showSearchPop() {
        LogInfo.log(TAG, "showSearchPop");
        if (mDevicePop != null && UIsUtils.isLandscape()) {
            mDevicePop.show();
        }
        if (mHalfDevicePop != null && !UIsUtils.isLandscape()) {
            mHalfDevicePop.show();
        }
    }

    /**
     * Both pickers are hidden whatever the orientation, so none is left open after a rotation or a
     * stop.
     */
    private void hideSearchPop() {
        LogInfo.log(TAG, "hideSearchPop");
        if (mDevicePop != null) {
            mDevicePop.hide();
        }
        if (mHalfDevicePop != null) {
            mHalfDevicePop.hide();
        }
    }

    /**
     * Set by stop from its first varargs action. The SDK's onStop runs it once.
     */
    private Runnable mActionAfterStop;

    /**
     * 显示播放界面
     */
    private void showPlayingState(final DLNAState state) {
        if (mPlayingView != null) {
            mPlayingView.showPlayingState(state);
        }
    }

    /**
     * 停止查询设备定时器
     */
    private void stopSearchTimer() {
        LogInfo.log(TAG, "stopSearchTimer");
        // The isUnsubscribed check lets this run any number of times, including before any timer
        // exists.
        if (mSearchTimerSubscription != null && !mSearchTimerSubscription.isUnsubscribed()) {
            mSearchTimerSubscription.unsubscribe();
        }
    }

    /**
     * 停止查询设备
     */
    private void stopSearchDevice() {
        LogInfo.log(TAG, "stopSearchDevice");
        if (mHpplayLinkControl != null) {
            mHpplayLinkControl.stopBrowse();
        }
        if (mDevicesController != null) {
            mDevicesController.deviceSearchEnd();
        }
        if (mDevicesHalfController != null) {
            mDevicesHalfController.deviceSearchEnd();
        }
    }

    @Override
    public void startSearch(boolean isFirstSearch) {
        LogInfo.log(TAG, "startSearch");
        if (isFirstSearch) {
            mState = DLNAState.SEARCHING;
        }
        if (mHpplayLinkControl == null) {
            return;
        }
        showSearchPop();
        if (mDevicesController != null) {
            mDevicesController.deviceSearching();
        }
        if (mDevicesHalfController != null) {
            mDevicesHalfController.deviceSearching();
        }
        mHpplayLinkControl.browse(0);
        startSearchTimer();
    }

    /**
     * The argument decides whether SDK browsing stops too. The timer is always stopped and both
     * pickers always hidden.
     */
    public void stopSearch(boolean stopSearch) {
        LogInfo.log(TAG, "stopSearch");
        stopSearchTimer();
        if (stopSearch) {
            stopSearchDevice();
        }
        hideSearchPop();
    }

    @Override
    public void stopProgressTimer() {

    }

    @Override
    public void getProgress() {

    }

    /**
     * 停止进度计时，需要时显示无设备
     */
    private void showTimeOutDialog(final boolean isPlayDLNA) {
        if (mContext == null) {
            return;
        }
        stopProgressTimer();
        if (isPlayDLNA) {
            if (mDevicesController != null) {
                mDevicesController.showNoDevice();
            }
            if (mDevicesHalfController != null) {
                mDevicesHalfController.showNoDevice();
            }
        }
    }

    @Override
    public void rePlay(final LelinkServiceInfo info) {
        mIsRetry = true;
        log("call replay");
        play(info);
    }

    @Override
    public void pause() {
        // Pauses only a connected device that is not already PAUSE. The subclass hook and state
        // change come before the SDK call.
        if (getDevice() != null && mState != DLNAState.PAUSE && getDevice().isConnect()) {
            onPause();
            stopProgressTimer();
            mState = DLNAState.PAUSE;
            if (mHpplayLinkPlayer != null) {
                log("call pause");
                mHpplayLinkPlayer.pause();
            }
        }
    }

    @Override
    public void start() {
        // Starts through play with both flags false, so recasting an already playing device is
        // refused by play's guard.
        if (getDevice() != null && mState != DLNAState.PLAYING) {
            play(getDevice());
        }
    }

    @Override
    public void seek(int pos) {
        // Seeking is ignored unless mIsAlbum is set, and otherwise needs a connected current
        // device.
        if (!mIsAlbum) {
            return;
        }
        if (mHpplayLinkPlayer != null && getDevice() != null && getDevice().isConnect()) {
            LogInfo.log(TAG, "seek: " + pos);
            mHpplayLinkPlayer.seekTo(pos);
        }
    }

    @Override
    public void stop(final boolean isActive, boolean needStopTV,
                     final Runnable... actionAfterStop) {
        LogInfo.log(TAG, "call stop,isActive:" + isActive + " needStopTV:" + needStopTV);
        mState = DLNAState.IDLE;
        stopProgressTimer();
        if (mToPlayerProtocol != null) {
            mToPlayerProtocol.pause();
        }
        onStopPlay(isActive);
        // Only the first action is kept. Further actions are ignored.
        if (actionAfterStop.length > 0) {
            mActionAfterStop = actionAfterStop[0];
        }
        if (isActive) {
            quit(needStopTV);
        }
    }

    protected abstract void onStartPlay(boolean isActive);

    protected abstract void onStopPlay(boolean isActive);

    protected abstract void onStart();

    protected abstract void onProcess(int pos);

    protected abstract void onPause();

    @Override
    public void quit(boolean needStopTV) {
        resetValues();
        LogInfo.log(TAG, "call quit , needStopTV:" + needStopTV);
        stopSearch(true);
        if (mPlayingView != null) {
            mPlayingView.hide();
        }
        if (needStopTV) {
            // A failure from the SDK stop is only logged. finally still cancels the pending
            // 5-second disconnect so it cannot fire after quitting.
            try {
                if (mHpplayLinkPlayer != null) {
                    mHpplayLinkPlayer.stop();
                }
            } catch (Exception e) {
                log(e.getLocalizedMessage());
            } finally {
                if (delayedDisconnectTask != null && !delayedDisconnectTask.isUnsubscribed()) {
                    delayedDisconnectTask.unsubscribe();
                }
            }
        }
    }

    @Override
    public void playNext() {
        log("call playNext");

    }

    /**
     * Two devices match on equal non-empty uids. Failing that, they match when both names and both
     * IPs are non-empty and equal. For example, different uids but the same name and IP still
     * match, while a missing IP on either side means no match.
     */
    public boolean isSameDevice(LelinkServiceInfo first, LelinkServiceInfo second) {
        if (first != null && second != null) {
            if (!TextUtils.isEmpty(first.getUid()) && !TextUtils.isEmpty(second.getUid())
                    && first.getUid().equals(second.getUid())) {
                return true;
            }
            if (!TextUtils.isEmpty(first.getName()) && !TextUtils.isEmpty(second.getName())) {
                if (first.getName().equals(second.getName())) {
                    if (!TextUtils.isEmpty(first.getIp()) && !TextUtils.isEmpty(second.getIp())) {
                        if (first.getIp().equals(second.getIp())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onTransportStateChange(String last, String now) {
        LogInfo.log("dlna", "当前状态:" + BaseTypeUtils.ensureStringValidate(now) + ";上次状态:"
                + BaseTypeUtils.ensureStringValidate(last));
        log("当前状态:" + BaseTypeUtils.ensureStringValidate(now) + ";上次状态:"
                + BaseTypeUtils.ensureStringValidate(last));
        if (TextUtils.equals(now, "paused")) {
            stopProgressTimer();
            mState = DLNAState.PAUSE;
            onPause();
        } else if (TextUtils.equals(now, "playing") && mState == DLNAState.PAUSE) {
            mState = DLNAState.PLAYING;
            onStart();
        } else if (mState != DLNAState.PLAYING && mState != DLNAState.IDLE && !TextUtils
                .equals(last, "null") && TextUtils.equals(now, "playing")) {
            mState = DLNAState.PLAYING;
            stopSearchTimer();
            stopSearchDevice();
            onStartPlay(true);
        } else if (mState == DLNAState.PLAYING && TextUtils.equals(now, "stoped")) {
            // Going straight from playing to stopped means the TV ended the cast, so the view
            // shows the TV exit and the controller stops without calling quit.
            if (TextUtils.equals(last, "playing")) {
                if (mPlayingView != null) {
                    mPlayingView.tvExit();
                }
                stop(false, true);
            } else {
                onStartPlay(true);
            }
        } else if (TextUtils.equals(now, "playing") && TextUtils.equals(last, "stoped")) {
            onStartPlay(true);
        }
    }

    @Override
    public boolean isLock() {
        // Without a player protocol, the screen counts as unlocked.
        return mToPlayerProtocol != null ? mToPlayerProtocol.isLock() : false;
    }

    private void resetValues() {
        mseek = 0;
        mMediaDuration = 0;
        mIsPlayingNext = false;
    }

    /**
     * Empty or null strings are dropped, for example a null localized message from quit's catch
     * block.
     */
    private static void log(String str) {
        if (!TextUtils.isEmpty(str)) {
            LogInfo.log(TAG, str);
        }
    }

    public View getPlayerRoot() {
        // Requires mToPlayerProtocol to be set. This class only reads it and never assigns it.
        return mToPlayerProtocol.getPlayerRoot();
    }
}
