/*
 * Hosts the shared playback screen. It builds the singleton player, binds it to the player view,
 * and forwards each lifecycle callback to the player and to the half-screen detail fragment. A
 * media browser connection to a separate music playback service lets the controller callback
 * mirror that service's state into the player UI. Play, pause, seek, stop and custom
 * show-next/show-previous actions go back the other way. RxBus events trigger those custom actions
 * or shut the service down. Playback starts on the first window focus gain. Orientation is applied
 * through initWindow, which is deferred to onResume if rotation happens while stopped.
 */
package com.quavolin.android.closureLib;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.quavolin.android.client.component.activity.BBBaseActivity;
import com.quavolin.android.client.component.event.BBRxBusEvent;
import com.quavolin.android.client.component.handler.ScreenShotListenManager;
import com.quavolin.android.closureLib.half.detail.fragment.ThirdVideoDetailFragment;
import com.quavolin.android.closureLib.listener.PlayAdFragmentListener;
import com.quavolin.android.closureLib.logService.ClosureLogService;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.player.ClosurePlayerView;
import com.quavolin.android.closureLib.statistics.StattisticsHelper;
import com.quavolin.android.closureLib.view.ClosurePlayContainView;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.constant.FragmentConstant;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.network.volley.ThreadManager;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.FileUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.RxBus;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * <功能描述> 公共播放界面
 *
 */

public class ClosurePlayActivity extends BBBaseActivity {

    public static final String NOT_SHOW_NONCOPYRIGHT_WEBVIEW_URL = "-1";

    /**
     * 横屏-展开态网页的宽度
     */
    public final static int LANDSCAPE_EXPAND_CONTENT_WIDTH = UIsUtils.getMaxScreen() - UIsUtils.dipToPx(60);
    /**
     * 半屏模式下，播放窗的高度
     */
    public final static int HALF_VIDEO_HEIGHT = UIsUtils.zoomWidth(180);
    /**
     * 半屏模式下，收起评论时高度
     */
    public final static int HALF_CLOSE_SCREEN_HEIGHT = UIsUtils.getScreenHeightWithoutStatusBar() - HALF_VIDEO_HEIGHT;
    /**
     * 40dp converted to pixels; subtracted from the status-bar-free screen height to give
     * HALF_EXPAND_SCREEN_HEIGHT. These static finals are computed once when the class loads, so
     * they keep the screen metrics of that moment.
     */
    public final static int HALF_TOP_BAR_HEIGHT = UIsUtils.dipToPx(40);
    /**
     * 半屏模式下，最大展开态的高度
     */
    public final static int HALF_EXPAND_SCREEN_HEIGHT = UIsUtils.getScreenHeightWithoutStatusBar() - HALF_TOP_BAR_HEIGHT;

    /**
     * Process-wide flags readable from other classes; onDestroy resets all three to false so the
     * next instance starts from the default.
     */
    public static boolean sIsShowingLongwatch = false;
    public static boolean sIsBlockPause = false;
    public static boolean sIsFromCollection = false;

    /**
     * Built from the external storage root plus the Pictures and Screenshots folders, ending in a
     * separator so a file name can be appended directly.
     */
    private static final String PATH = Environment.getExternalStorageDirectory()
        + File.separator + Environment.DIRECTORY_PICTURES
        + File.separator + "Screenshots" + File.separator;
    /**
     * Singleton from ClosurePlayer, obtained in onCreate after initInstance; most lifecycle
     * methods forward to it.
     */
    protected ClosurePlayer mPlayer;
    /**
     * Created in init(), not onCreate; onStart, onResume, doResume and onPause call it without a
     * null check, so init() has to have run before them.
     */
    private ThirdVideoDetailFragment mHalfFragment;
    /**
     * 是否横屏
     */
    public boolean mIsLandspace = true;
    /**
     * Assigned in init(); onDestroy removes its children and nulls it.
     */
    private ClosurePlayContainView rootView;
    /**
     * Lets the first onResume only clear the flag; each later onResume runs doResume(false).
     */
    private boolean mIsFirstOnResume = true;
    public boolean mHasCallResume = false;
    /**
     * True from onCreate until the first focus gain, so startFlow runs once per created activity.
     */
    private boolean mIsFirstIn;
    /**
     * Set in onPause; onWindowFocusChanged acts on a focus loss only while this is true.
     */
    public boolean mIsPauseState;
    /**
     * While true, onConfigurationChanged defers initWindow to the next onResume.
     */
    public boolean mIsStopState;
    /** 是否onFetchWindowFocus */
    public boolean mIsFetchWindowFocus = false;
    /**
     * Built in onCreate and used by stopLogService, which finish() calls.
     */
    private Intent startLogIntent;
    /**
     * Created with the activity on the main thread; onDestroy removes every pending callback and
     * message.
     */
    private Handler mHandler = new Handler();
    /**
     * Created lazily by registerRxBus and nulled by unRegisterRxBus.
     */
    private CompositeSubscription mSubscription;
    /**
     * Listens for screenshots only between onResume and onStop.
     */
    ScreenShotListenManager manager;
    private final String SCRRENSHOTTAG = "Screenshot";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsFirstIn = true;
        // Tells the main screen's channel player to release before this screen creates its own
        // player.
        GlobalMessageManager.getInstance().sendMessageByRx(BBMessageIds.MSG_MAIN_RELEASE_CHANNEL_PLAYER);
        // initInstance has to precede getInstance so the singleton is bound to this activity.
        ClosurePlayer.initInstance(this);
        setContentView(R.layout.activity_play_closure);
        PreferencesManager.getInstance().setListenMode(false);
        mPlayer = ClosurePlayer.getInstance(this);
        ClosurePlayerView view = (ClosurePlayerView) findViewById(R.id.activity_closure_player_view);
        view.setPlayer(mPlayer);
        // The player reads the launch intent before any flow is started; startFlow waits for
        // window focus.
        mPlayer.onCreate(getIntent());
        //注册监听home键
        registerHomeKeyEventReceiver();
        registerRxBus();

        //控制播放服务停止监听事件
        BBResponseMessage response = GlobalMessageManager.getInstance().dispatchMessage(this, new BBMessage(BBMessageIds.MSG_MUSIC_INIT));
        // A response means a music service is present: its component is stopped first, and the
        // browser is built for it. Without a response mMediaBrowser stays null, so no connection
        // is made.
        if (response != null) {
            ComponentName componentName = (ComponentName) response.getData();
            Intent serviceIntent = new Intent();
            serviceIntent.setComponent(componentName);
            stopService(serviceIntent);
            mMediaBrowser = new MediaBrowserCompat(this,
                componentName,
                mConnectionCallbacks,
                null);
        }


        if (mMediaBrowser != null) {
            mMediaBrowser.connect();
        }
        // Targets the log service that stopLogService later stops.
        startLogIntent = new Intent(ClosurePlayActivity.this, ClosureLogService.class);
        UIsUtils.setWindowStatusBarColor(ClosurePlayActivity.this, R.color.bb_stateBar_color);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setTheme(R.style.BlueTheme);

        // On each screenshot, uploads the activity's simple class name and the current collection
        // id.
        manager = ScreenShotListenManager.newInstance(this);
        manager.setListener(
            path -> {
                String closureId = mContext.getClass().getSimpleName();
                // Falls back to an empty string when there is no player or no flow.
                String collectId = mPlayer != null && mPlayer.getFlow() != null ? mPlayer.getFlow().mCollectionId:"";
                ClosureApi.uploadSnapShot(closureId,collectId);
                Log.d(SCRRENSHOTTAG, path + " 截屏了"+closureId);
            }
        );

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored; otherwise the player handles the new intent in place of a
        // restart.
        if (intent == null) {
            return;
        }
        mPlayer.onNewIntent(intent);
    }

    /**
     * Registers the RxBus subscription at most once: a new composite is made only when none
     * exists, and an event stream is added only when it holds no subscriptions.
     */
    private void registerRxBus() {
        LogInfo.log("RxBus", getClass().getSimpleName() + "注册RxBus");
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }
        if (!mSubscription.hasSubscriptions()) {
            LogInfo.log("RxBus", getClass().getSimpleName() + "添加RxBus Event");
            // Events are delivered on the main thread; only the three event types below are
            // handled, and any other object on the bus is ignored.
            mSubscription.add(RxBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof BBRxBusEvent.PlayUrlInBackgroudEvent) {
                            LogInfo.log("RxBus", "AlbumPlayActivity接收到" + event.getClass().getSimpleName());
                            BBRxBusEvent.PlayUrlInBackgroudEvent playUrlEvent = (BBRxBusEvent.PlayUrlInBackgroudEvent) event;
                            handlePlayBackgroundEvent(playUrlEvent);
                        } else if (event instanceof BBRxBusEvent.PlayPreShowEvent) {
                            LogInfo.log("RxBus", "AlbumPlayActivity接收到" + event.getClass().getSimpleName());
                            BBRxBusEvent.PlayPreShowEvent playPreShowEvent = (BBRxBusEvent.PlayPreShowEvent) event;
                            LogInfo.log("RxBus", "AlbumPlayActivity接收到" + event.getClass().getSimpleName() + " canShow:" + playPreShowEvent.canShow);
                            // canShow is passed through unchanged as the custom action's flag.
                            handlerPlayPreShowEvent(playPreShowEvent.canShow);
                        } else if (event instanceof BBRxBusEvent.PlayNextShowEvent) {
                            LogInfo.log("RxBus", "AlbumPlayActivity接收到" + event.getClass().getSimpleName());
                            BBRxBusEvent.PlayNextShowEvent playNextShowEvent = (BBRxBusEvent.PlayNextShowEvent) event;
                            LogInfo.log("RxBus", "AlbumPlayActivity接收到" + event.getClass().getSimpleName() + " canShow:" + playNextShowEvent.canShow);
                            handlerPlayNextShowEvent(playNextShowEvent.canShow);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogInfo.log("RxBus", "onError :" + throwable.getMessage());
                        // An RxJava error terminates the stream, so the subscription is torn down
                        // and rebuilt to keep receiving events.
                        unRegisterRxBus();
                        registerRxBus();
                    }
                }));
        }
    }

    /**
     * Releases the RxBus subscription if one is active.
     */
    private void unRegisterRxBus() {
        LogInfo.log("RxBus", getClass().getSimpleName() + "取消注册RxBus");
        if (mSubscription != null && mSubscription.hasSubscriptions()) {
            mSubscription.unsubscribe();
        }
        // An unsubscribed CompositeSubscription unsubscribes anything added later, so nulling it
        // makes the next registerRxBus create a fresh one.
        mSubscription = null;


    }


    @Override
    protected void onStart() {
        super.onStart();
        mIsStopState = false;
        // Shared flag on the application object, cleared again in onStop.
        BloomBaseApplication.getInstance().mIsAlbumActivityAlive = true;
        mHalfFragment.onStart();
        mPlayer.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("prevideoAD", "onVideoResume: 回到播放页");
        mIsPauseState = false;
        // Records the entry into the playback page on the current flow, if one exists.
        if (mPlayer.getFlow() != null)
            mPlayer.getFlow().addPlayInfo("进入播放页", "");
        if (mPlayer.mAlbumPlayFragment != null)
            mPlayer.mAlbumPlayFragment.mIsOnPause = false;
        // First resume after creation only clears the flag; every later resume, e.g. after
        // returning from the background, calls doResume(false).
        if (mIsFirstOnResume) {
            mIsFirstOnResume = false;
        } else {
            doResume(false);
        }
        // Applies a rotation that arrived while stopped; the flag is cleared after each resume
        // either way.
        if (mShouldInitWindow) {
            initWindow();
        }
        mShouldInitWindow = false;
        if (manager != null )
            manager.startListen();
        // The ad fragment listener, if any, resumes after the player so ads follow the page state.
        PlayAdFragmentListener fragmentListener = mPlayer.getPlayAdListener();
        if (fragmentListener != null) {
            fragmentListener.onResume();
        }
    }

    /**
     * Resumes the player and the half fragment. With isFirstPlay false, it also resumes the play
     * fragment and reloads the banner ad. Then it asks for a system UI update and drops the pay
     * result registrations.
     */
    public void doResume(boolean isFirstPlay) {
        mPlayer.onResume();
        mHalfFragment.onResume();
        if (!isFirstPlay) {
            mPlayer.mAlbumPlayFragment.onResume();
            mHalfFragment.refreashBannerAD();
        }
        RxBus.getInstance().send("rx_bus_album_action_update_system_ui");
        mIsFirstOnResume = false;
        GlobalMessageManager.getInstance().unRegister(BBMessageIds.MSG_ALBUM_TVOD_PAY_SUCCESS);
        GlobalMessageManager.getInstance().unRegister(BBMessageIds.MSG_ALBUM_TVOD_PAY_FAIL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPauseState = true;
        mPlayer.onPause();
        mHalfFragment.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the stopped state before the player stops, so a rotation from now on is deferred.
        mIsStopState = true;
        mPlayer.onStop();
        BloomBaseApplication.getInstance().mIsAlbumActivityAlive = false;
        mHalfFragment.onStop();
        if (manager != null )
            manager.stopListen();
    }

    /**
     * An exception thrown while dispatching a touch is logged and swallowed, and the touch is
     * reported as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try { // 忽略未处理的Exception
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            LogInfo.log("dispatchTouchEvent", "Caught unhandled dispatchTouchEvent exception");
        }
        return true;
    }

    /**
     * 初始化，进入播放窗加载数据前调用
     */
    public void init() {
        // The album arrives as a Serializable extra under Intent.EXTRA_INTENT; the fragment is
        // created directly and its onCreate is called by hand, without a fragment manager.
        AlbumInfo mCurAlbumInfo = (AlbumInfo) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
        mHalfFragment = new ThirdVideoDetailFragment(this, mCurAlbumInfo);
        mHalfFragment.onCreate(null);
        // Closes the floating window through the message bus on a worker thread, away from the
        // main thread.
        ThreadManager.startRun(new Runnable() {
            @Override
            public void run() {
                GlobalMessageManager.getInstance().dispatchMessage(mContext, new BBMessage(BBMessageIds.MSG_FLOATING_WINDOW_CLOSE));
            }
        });
        rootView = (ClosurePlayContainView) getViewById(R.id.play_closure_parent_view);
        getViewById(R.id.play_closure_half_frame).setVisibility(View.VISIBLE);
        // Registers the fragment with the player so it receives player updates, then asks it for
        // card data.
        mPlayer.addHalfFragmentToObserver(mHalfFragment);
        mHalfFragment.requestRefreshCard();
        initWindow();
        // Requests location permissions with request code 100 only when they are not already held.
        if (!EasyPermissions.hasPermissions(BloomBaseApplication.getInstance(), EasyPermissions.PERMS_LOCATION)) {
            EasyPermissions.requestPermissions(this, "请求使用以下权限", 100, EasyPermissions.PERMS_LOCATION);
        }

    }


    /**
     * 停止状态下屏幕旋转后，返回时需重新初始化窗口
     */
    private boolean mShouldInitWindow;

    /**
     * Reads the current orientation and applies it: the view tagged pause_ad is re-centred, the
     * player is told the new orientation, and landscape hides the soft keyboard and enters full
     * screen while portrait leaves it.
     */
    public void initWindow() {
        mIsLandspace = UIsUtils.isLandscape(this);
        LogInfo.log("Kestrel", "***********initWindow:" + mIsLandspace);
        final View childAt = mPlayer.mPlayerView.findViewWithTag("pause_ad");
        if(childAt != null){
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            childAt.setLayoutParams(adParams);
        }
        mPlayer.onScreenChange(mIsLandspace);
        if (mIsLandspace) {
            //横屏-取消软件键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard can only be hidden through a focused view's window token, so nothing
            // happens when nothing has focus.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }


        if (mIsLandspace) {
            UIsUtils.fullScreen(ClosurePlayActivity.this);
        } else {
            UIsUtils.cancelFullScreen(ClosurePlayActivity.this);
        }
    }


    public void stopLogService() {
        stopService(startLogIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // While stopped, window setup waits for onResume, where mShouldInitWindow is checked.
        super.onConfigurationChanged(newConfig);
        LogInfo.log("Kestrel", "***********onConfigurationChanged");
        if (mIsStopState) {
            //停止状态下延迟到onResume再初始化窗口
            mShouldInitWindow = true;
            return;
        }
        initWindow();
    }

    /**
     * Acts only when focus differs from the stored state. The first gain starts the flow; a loss
     * is recorded only while paused. For example, a dialog stealing focus while resumed leaves the
     * stored value true, so regaining focus returns early and onFetchWindowFocus is not called
     * again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus == mIsFetchWindowFocus) {
            return;
        }
        if (hasFocus) {
            LogInfo.log("Kestrel", "onFetchWindowFocus");
            if (mIsFirstIn && mPlayer != null) {
                mPlayer.startFlow(getIntent(), false);

            }
            mIsFirstIn = false;
            mIsFetchWindowFocus = hasFocus;
            // The stored state is updated before the play fragment is told, so a repeated gain is
            // filtered by the check above.
            mPlayer.mAlbumPlayFragment.onFetchWindowFocus();
        } else {
            LogInfo.log("Kestrel", "onLoseWindowFocus");
            if (mIsPauseState && !hasFocus) {
                mIsFetchWindowFocus = hasFocus;
                mPlayer.mAlbumPlayFragment.onLoseWindowFocus();
            }
        }

    }

    public ThirdVideoDetailFragment getHalfFragment() {
        return mHalfFragment;
    }

    public ClosurePlayer getPlayer() {
        return mPlayer;
    }

    public RelativeLayout getRootView() {
        return rootView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to the player's controller and then fall through to super, so the system
        // volume still changes.
        if (mPlayer !=null && (keyCode == KeyEvent.KEYCODE_VOLUME_UP
            || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            mPlayer.getController().onKeyDown(keyCode);
        }
        // Play/pause media key is consumed here and does not reach super.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 200);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // An expanded detail panel collapses first and consumes the back press.
        if (mHalfFragment != null && mHalfFragment.isExpand()) {
            mHalfFragment.closeExpand();
            return;
        }
        //返回时上报当前阶段的播放错误
        if (mPlayer != null) {
            // Reports any play error for the current flow stage, using stage code "4", before
            // leaving.
            String errorCode = StattisticsHelper.getErrorCodeOnCurrentFlowStage("4", mPlayer.getFlow());
            if (!StringUtils.isBlank(errorCode)) {
                StattisticsHelper.updatePlayErrorStatistics(errorCode, mPlayer.getFlow());
            }
        }
        // If the player intercepts back, nothing else happens. Otherwise the music service is
        // stopped with its callback unregistered, and the default back runs.
        if (mPlayer == null || !mPlayer.interceptBack()) {
            closeMusicService(true, true);

            super.onBackPressed();
        }

    }

    @Override
    public void finish() {
        // Teardown runs after super.finish(): the player, home-key receiver, RxBus, controller
        // callback and media browser connection are released in that order.
        super.finish();
        LogInfo.log("点播压后台清空", "AlbumPlayActivity: finish() 428行");
        LogInfo.log("Kestrel", "finish 清除请求");
        if (mPlayer != null) {
            mPlayer.finish();
        }
        //取消监听Home事件
        unRegisterHomeKeyEventReceiver();
        unRegisterRxBus();
        //控制播放服务停止监听事件
        if (MediaControllerCompat.getMediaController(this) != null && MediaControllerCompat.getMediaController(this).getTransportControls() != null) {
            MediaControllerCompat.getMediaController(this).unregisterCallback(controllerCallback);
        }

        if (mMediaBrowser != null) {
            mMediaBrowser.disconnect();
        }
        // When the flow's mFrom value is 26, the music service is stopped and its callback
        // unregistered again.
        if (mPlayer != null && mPlayer.getFlow() != null && mPlayer.getFlow().mFrom == 26) {
            closeMusicService(true, true);
        }
        stopLogService();
    }

    @Override
    protected void onDestroy() {
        LogInfo.log("点播压后台清空", "AlbumPlayActivity: onDestroy() 436行");
        super.onDestroy();
        //重置lock标示
        sIsBlockPause = false;
        sIsFromCollection = false;
        sIsShowingLongwatch = false;
        FileUtils.clearPicsAfterChangeVideo(getApplicationContext(), false);
        if (BloomBaseApplication.getInstance().isPush()) {
            BloomBaseApplication.getInstance().setPush(false);
        }
        // Children are destroyed in order: half fragment, then the ad listener, then the player.
        if (mHalfFragment != null)
            mHalfFragment.onDestroy();
        if (mPlayer != null) {

            PlayAdFragmentListener fragmentListener = mPlayer.getPlayAdListener();
            if (fragmentListener != null) {
                fragmentListener.onDestory();
            }
            mPlayer.onDestory();
        }

        if (rootView != null) {
            rootView.removeAllViews();
            rootView = null;
        }
        // Drops any pending handler work so nothing runs against the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogInfo.log("QPT == AlbumPlayActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to the player.
        mPlayer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String[] getAllFragmentTags() {
        return FragmentConstant.ALBUM_FRAGMENT_TAG_ARRAY;
    }

    @Override
    public String getActivityName() {
        return ClosurePlayActivity.class.getSimpleName();
    }


    @Override
    public void onPermissionsGranted(List<String> perms) {
        LogInfo.log("Kestrel", "授权成功:" + perms.size());
        // Success is stored only when the granted list covers the whole location array; with two
        // permissions requested and one granted, nothing is stored.
        if (!BaseTypeUtils.isListEmpty(perms) && perms.size() == EasyPermissions.PERMS_LOCATION.length) {
            //定位权限授权成功
            PreferencesManager.getInstance().setApplyPermissionsSuccess();
        }
    }

    @Override
    public void onPermissionsDenied(List<String> perms) {
        LogInfo.log("Kestrel", "授权拒绝:" + perms.size());
        // Any denial, even of one permission, is stored as a location denial.
        PreferencesManager.getInstance().setLocationPermissionsDeny();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    /**
     * Non-null only when MSG_MUSIC_INIT returned a service component in onCreate.
     */
    private MediaBrowserCompat mMediaBrowser;
    //连接音乐播放服务的回调
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallbacks =
        new MediaBrowserCompat.ConnectionCallback() {
            // Builds a controller from the session token and registers controllerCallback on it.
            // If construction throws, mediaController stays null, and that null is what gets
            // installed on the activity.
            @Override
            public void onConnected() {
                LogInfo.log("music", "MediaBrowserCompat onConnected");
                MediaSessionCompat.Token token =
                    mMediaBrowser.getSessionToken();
                MediaControllerCompat mediaController = null;
                try {
                    mediaController = new MediaControllerCompat(ClosurePlayActivity.this, token);
                    mediaController.registerCallback(controllerCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MediaControllerCompat.setMediaController(ClosurePlayActivity.this, mediaController);
            }

            @Override
            public void onConnectionSuspended() {
                LogInfo.log("music", "MediaBrowserCompat onConnectionSuspended");
            }

            @Override
            public void onConnectionFailed() {
                LogInfo.log("music", "MediaBrowserCompat onConnectionFailed");
            }
        };

    /**
     * Only when true does a NONE or STOPPED playback state make the flow retry;
     * handlePlayBackgroundEvent sets it false.
     */
    boolean retryWhenStop = false;
    /**
     * Mirrors the music service's state into the player UI: metadata changes mark a new item as
     * started, and playback states drive the timer, controller and flow.
     */
    MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            // A metadata change is treated as a new item: loading ends, the controller switches to
            // another video, runs its first-play step and hides, and the play fragment is told the
            // flow finished.
            mPlayer.getLoadListener().finish();
            mPlayer.getMediaController().playAnotherVideo(true, false);
            mPlayer.getMediaController().onFirstPlay();
            mPlayer.getMediaController().setVisibility(false);
            mPlayer.mAlbumPlayFragment.onFlowFinish();
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {

                // Position comes from the state; duration comes from the extras under the metadata
                // duration key, staying 0 when extras are absent.
                long pos = state.getPosition();
                Bundle extras = state.getExtras();
                long duration = 0;
                if (extras != null) {
                    duration = extras.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                }
                mPlayer.mPlayingHandler.initPlayInfo(pos, duration, state);
                mPlayer.mPlayingHandler.startTimer();
                mPlayer.getMediaController().start(false);
            } else if (state.getState() == PlaybackStateCompat.STATE_PAUSED) {
                // Stops the timer and stores the paused position both as the playback position and
                // as the flow's seek, so a retry resumes from there.
                mPlayer.mPlayingHandler.stopTimerAndClearState();
                mPlayer.getMediaController().pause();
                long position = state.getPosition();
                mPlayer.getFlow().mPlayInfo.mInPlaybackStatePosition = position;
                mPlayer.getFlow().mSeek = position;
            } else if (state.getState() == PlaybackStateCompat.STATE_NONE || state.getState() == PlaybackStateCompat.STATE_STOPPED) {
                if (retryWhenStop) {
                    mPlayer.mPlayingHandler.stopTimerAndClearState();
                    // Retries from the position the service reported.
                    mPlayer.getFlow().retryPlay(false, false, state.getPosition());
                }
            } else if (state.getState() == PlaybackStateCompat.STATE_SKIPPING_TO_NEXT) {
                // Taps the on-screen next button so the same click path runs; if the button is
                // absent, the state is ignored.
                View childAt = mPlayer.mPlayerView.findViewById(R.id.media_controller_play_next);
                if(childAt != null){
                    childAt.performClick();
                }

            } else if (state.getState() == PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS) {
                View childAt = mPlayer.mPlayerView.findViewById(R.id.media_controller_play_pre);
                if(childAt != null){
                    childAt.performClick();
                }

            } else if (state.getState() == PlaybackStateCompat.STATE_FAST_FORWARDING) {

                // Handled the same way as PLAYING: position and duration are reloaded and the
                // timer restarts.
                long pos = state.getPosition();
                Bundle extras = state.getExtras();
                long duration = 0;
                if (extras != null) {
                    duration = extras.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                }
                mPlayer.mPlayingHandler.initPlayInfo(pos, duration, state);
                mPlayer.mPlayingHandler.startTimer();
                mPlayer.getMediaController().start(false);
            }

        }


    };

    private void handlePlayBackgroundEvent(final BBRxBusEvent.PlayUrlInBackgroudEvent playUrlEvent) {
        // Disables retry first so the resulting stop does not restart playback, then stops the
        // service while keeping the callback registered.
        retryWhenStop = false;
        closeMusicService(true, false);
    }

    private void handlerPlayNextShowEvent(int canShow) {
        //通知播放服务下一首是否可显示
        if (MediaControllerCompat.getMediaController(this) != null && MediaControllerCompat.getMediaController(this).getTransportControls() != null) {
            // The canShow value travels as the flag extra of the nextShow custom action; it is
            // only sent while a controller with transport controls exists.
            Bundle extras = new Bundle();
            extras.putInt("flag", canShow);

            PlaybackStateCompat.CustomAction customAction = new PlaybackStateCompat.CustomAction.Builder("nextShow", "next", 1).build();
            MediaControllerCompat.getMediaController(this).getTransportControls().sendCustomAction(customAction, extras);
        }

    }

    private void handlerPlayPreShowEvent(int canShow) {
        if (MediaControllerCompat.getMediaController(this) != null && MediaControllerCompat.getMediaController(this).getTransportControls() != null) {
            // Same as handlerPlayNextShowEvent, but sent as the preShow custom action.
            Bundle extras = new Bundle();
            extras.putInt("flag", canShow);
            PlaybackStateCompat.CustomAction customAction = new PlaybackStateCompat.CustomAction.Builder("preShow", "pre", 1).build();
            MediaControllerCompat.getMediaController(this).getTransportControls().sendCustomAction(customAction, extras);
        }
    }

    /**
     * 手动设置播放控制服务不可用（停止服务，去掉监听事件）
     */
    public void closeMusicService(boolean stopService, boolean callBack) {

        // Both steps need a connected controller. stopService turns listen mode off and stops the
        // service's playback; callBack unregisters controllerCallback. Back press passes (true,
        // true), while a background-play event passes (true, false).
        if (MediaControllerCompat.getMediaController(this) != null && MediaControllerCompat.getMediaController(this).getTransportControls() != null) {
            if (stopService) {
                PreferencesManager.getInstance().setListenMode(false);
                MediaControllerCompat.getMediaController(this).getTransportControls().stop();
            }
            if (callBack) {
                MediaControllerCompat.getMediaController(this).unregisterCallback(controllerCallback);
            }

        }

    }

    private void initMediaController(final String url, long seek) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * Toggles according to the service's last state: PLAYING pauses and PAUSED plays; any other
     * state, or no state yet, does nothing.
     */
    public void clickPlayOrPause() {
        if (MediaControllerCompat.getMediaController(this) != null) {
            PlaybackStateCompat lastState = MediaControllerCompat.getMediaController(this).getPlaybackState();
            if (lastState == null) {
                return;
            }
            if (lastState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                MediaControllerCompat.getMediaController(this).getTransportControls().pause();
            } else if (lastState.getState() == PlaybackStateCompat.STATE_PAUSED) {
                MediaControllerCompat.getMediaController(this).getTransportControls().play();
            }
        }

    }

    public void seekTo(long position) {
        if (MediaControllerCompat.getMediaController(this) != null && MediaControllerCompat.getMediaController(this).getTransportControls() != null) {
            // Transport seekTo takes milliseconds, so the value is scaled by 1000; for example, 90
            // becomes 90000.
            position *= 1000;
            MediaControllerCompat.getMediaController(this).getTransportControls().seekTo(position);
        }
    }

    public void refreshAlbumInfo(AlbumInfo albumInfo) {
        // Updates the album info on the current flow; ignored when there is no player or flow.
        if (mPlayer != null && mPlayer.getFlow() != null) {
            mPlayer.getFlow().refershCurAlbumInfo(albumInfo);
        }
    }

}
