/*
 * Ties one player object to each hosting activity and drives it through that activity's lifecycle.
 * A static map keyed by Context holds one player per activity: the private constructor registers
 * it, getInstance looks it up and throws if it is missing, and onDestory removes it. start runs
 * onCreate, onResume and then startFlow. onCreate reads the intent extras, builds the controllers
 * and wires the observers. startFlow then builds a play flow from the extras, connects it to those
 * controllers and starts it. Most lifecycle callbacks return early until init has set mIsInited,
 * so they do nothing before onCreate runs with a non-null intent.
 */
package com.quavolin.android.closureLib.player;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavolin.android.client.component.activity.BBBaseActivity;
import com.quavolin.android.closureLib.AlbumTaskRegister;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.ClosureErrorTopController;
import com.quavolin.android.closureLib.controller.ClosureGestureController;
import com.quavolin.android.closureLib.controller.ClosureLoadController;
import com.quavolin.android.closureLib.controller.ClosureMediaController;
import com.quavolin.android.closureLib.controller.ClosureNetChangeController;
import com.quavolin.android.closureLib.controller.ClosurePlayAdBaseController;
import com.quavolin.android.closureLib.controller.ClosurePlayAdController;
import com.quavolin.android.closureLib.controller.ClosurePlayController;
import com.quavolin.android.closureLib.controller.ClosurePlayNextController;
import com.quavolin.android.closureLib.controller.ClosurePlayingHandler;
import com.quavolin.android.closureLib.flow.ClosureFlowUtils;
import com.quavolin.android.closureLib.flow.PlayObservable;
import com.quavolin.android.closureLib.half.detail.controller.AlbumCacheController;
import com.quavolin.android.closureLib.half.detail.fragment.ThirdVideoDetailFragment;
import com.quavolin.android.closureLib.observable.ClosurePlayFlowObservable;
import com.quavolin.android.closureLib.observable.ScreenObservable;
import com.quavolin.android.closureLib.view.ClosurePlayFragment;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.constant.PlayConstant;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyRequestQueue;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogApiTool;
import com.quavolin.core.utils.UIsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import rx.Subscription;

/**
 * play core
 */
public class ClosurePlayer {
    /**
     * Holds whichever player was last looked up or created. Every static accessor and onDestory
     * overwrites it from sMap, so it tracks the latest call rather than one fixed player.
     */
    private static ClosurePlayer instance;
    /**
     * Maps each hosting Context to its single player. Entries are added only by the constructor
     * and removed only in onDestory, so a player stays referenced here until onDestory runs for
     * its activity.
     */
    private static Map<Context, ClosurePlayer> sMap = new HashMap<>();
    private static boolean sIsHotMute = true;

    /**
     * Reuses the player already mapped to this activity, or else creates one. The constructor does
     * the registration, so a second call for the same activity returns the same player.
     */
    public static void initInstance(BBBaseActivity activity) {
        instance = BaseTypeUtils.getElementFromMap(sMap, activity);
        if (instance == null) {
            instance = new ClosurePlayer(activity);
        }
    }

    /**
     * Throws NullPointerException with the message "init instance first" if initInstance was never
     * called for this context, or if onDestory has since removed its entry.
     */
    public static ClosurePlayer getInstance(Context context) {
        instance = BaseTypeUtils.getElementFromMap(sMap, context);
        Objects.requireNonNull(instance, "init instance first");
        return instance;
    }

    /**
     * Registering in sMap here is what lets later getInstance and destory lookups find this
     * player.
     */
    private ClosurePlayer(BBBaseActivity activity) {
        mActivity = activity;
        sMap.put(activity, this);
    }

    /**
     * The order matters: onCreate sets mIsInited through init, and both onResume and startFlow
     * return at once without it.
     */
    public void start(Intent intent, ViewGroup parentView) {
        this.onCreate(intent);
        this.onResume();
        this.startFlow(intent, false);
    }

    /**
     * Tears down the player for a context. finish cancels requests and reports the stop before
     * onDestory releases the controllers. Does nothing when no player is mapped.
     */
    public static void destory(Context context) {
        instance = BaseTypeUtils.getElementFromMap(sMap, context);
        if (instance != null) {
            instance.finish();
            instance.onDestory();
        }
    }

    /**
     * With a null intent the player stays uninitialised, and every later lifecycle call becomes a
     * no-op.
     */
    public void onCreate(Intent intent) {
        if (intent == null) {
            return;
        }
        initDataFromIntent(intent);
        init(intent);
    }

    /**
     * Reuses the existing player for a new play request, unless the no_copyright path finishes
     * this activity and relaunches it.
     */
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean noCopyright;
        if (Integer.valueOf(PreferencesManager.getInstance().getCopyright()) == 0) {
            noCopyright = false;
        } else {
            noCopyright = intent.getBooleanExtra("no_copyright", false);
        }
        if (noCopyright) {
            // Stops the media session's transport before finishing, so the old session is halted
            // before the relaunch.
            if (mActivity instanceof ClosurePlayActivity) {
                ClosurePlayActivity playActivity = (ClosurePlayActivity) mActivity;
                MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(playActivity);
                if (playActivity != null && mediaController != null && mediaController.getTransportControls() != null) {
                    mediaController.getTransportControls().stop();
                }
            }
            mActivity.finish();
            // Starts a fresh ClosurePlayActivity from the application context with all of the
            // intent's extras. FLAG_ACTIVITY_NEW_TASK is needed because the application context is
            // not an activity.
            Intent newIntent = new Intent(BloomBaseApplication.getInstance(), ClosurePlayActivity.class);
            if (intent.getExtras() != null) {
                newIntent.putExtras(intent.getExtras());
            }
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BloomBaseApplication.getInstance().startActivity(newIntent);
            return;
        }
        System.out.println("onNewIntent");
        // Repeats onCreate's data step but keeps the existing controllers: the fields are re-read
        // from the intent and the orientation locks are applied again.
        initDataFromIntent(intent);
        initDataWithIntentAfterInit();
        if (mActivity instanceof ClosurePlayActivity) {
            ClosurePlayActivity playActivity = (ClosurePlayActivity) mActivity;
            playActivity.initWindow();
        }
        // Resets the previous flow before startFlow replaces mPlayAlbumFlow with one built from
        // this intent.
        if (mPlayAlbumFlow != null) {
            mPlayAlbumFlow.format(false);
        }
        startFlow(intent, true);
    }

    /**
     * Keeps the screen on while the player is visible; onStop turns this off again.
     */
    public void onStart() {
        if (!mIsInited) {
            return;
        }
        UIsUtils.enableScreenAlwaysOn(mActivity);
    }

    /**
     * Reopens the sensor that onPause closed and resumes gesture handling.
     */
    public void onResume() {
        if (!mIsInited) {
            return;
        }
        mGestureController.onResume();
        mController.openSensor();
        // If the flow now has a different collection id than the detail fragment shows, copies the
        // flow's id into the fragment and refreshes its cards. This is skipped when either id is
        // empty.
        if (mHalfFragment != null && mPlayAlbumFlow != null) {
            if (!TextUtils.isEmpty(mHalfFragment.getCollectionId()) && !TextUtils.isEmpty(mPlayAlbumFlow.mCollectionId)) {
                if (!mHalfFragment.getCollectionId().equals(mPlayAlbumFlow.mCollectionId)) {
                    mHalfFragment.setCollectionId(mPlayAlbumFlow.mCollectionId);
                    LogApiTool.getInstance().saveExceptionInfo("closure player requestRefreshCard begin");
                    mHalfFragment.requestRefreshCard();
                }
            }
        }
    }

    /**
     * Once the player is initialised, this requires mAlbumPlayFragment to be set, because it is
     * called without a null check.
     */
    public void onPause() {
        if (!mIsInited) {
            return;
        }
        mController.closeSensor();
        // Marks the ads as paused and clears the ad full-process timeout while the page is in the
        // background.
        if (mPlayAdController != null) {
            mPlayAdController.setADPause(true);
            mPlayAdController.clearAdFullProcessTimeout();
        }
        mAlbumPlayFragment.onPause();
    }

    public void onStop() {
        if (!mIsInited) {
            return;
        }
        mController.leaveAlbumPlayActivity();
        UIsUtils.disableScreenAlwaysOn(mActivity);
        if (mPlayAdController != null) {
            mPlayAdController.setADPause(true);
        }
        mController.onStop();
        // Passes true to the fragment only when a flow and a playing handler both exist and the
        // home-key receiver reports a home press. Every other case passes false.
        if (mPlayAlbumFlow != null && mPlayingHandler != null) {
            if (BBBaseActivity.mHomeKeyEventReceiver != null && BBBaseActivity.mHomeKeyEventReceiver.isHomeClicked()) {
                mAlbumPlayFragment.onStop(true);
            } else {
                mAlbumPlayFragment.onStop(false);
            }
        } else {
            mAlbumPlayFragment.onStop(false);
        }
        if (mPlayAlbumFlow != null) {
            // Adds a fixed play-info label with an empty value when leaving the page.
            mPlayAlbumFlow.addPlayInfo("\u79bb\u5f00\u64ad\u653e\u9875", "");
        }
    }

    /**
     * cancel pending album requests, report playback stop once and unregister the event bus
     */
    public void finish() {
        // Cancels queued requests whose tag starts with albumFlowTag_ or equals albumPageCard.
        // Untagged requests and those with other tags keep running.
        Volley.getQueue().cancelAll(new VolleyRequestQueue.RequestFilter() {
            @Override
            public boolean apply(VolleyRequest<?> request) {
                if (request != null && !TextUtils.isEmpty(request.getTag())) {
                    String tag = request.getTag();
                    if (tag.startsWith("albumFlowTag_") || tag.equals("albumPageCard")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // mHasFinishReport limits the stop report to once per player, even if finish is called
        // again. The report also needs both a playing handler and a flow.
        if (mPlayingHandler != null && getFlow() != null && !mHasFinishReport) {
            mPlayingHandler.onStopBack(false);
            mHasFinishReport = true;
        }
        unRegisterEventBus();
    }

    public void onDestory() {
        // Returns if this activity's player was already removed from sMap, so a second onDestory
        // call does nothing.
        instance = BaseTypeUtils.getElementFromMap(sMap, mActivity);
        if (instance == null) {
            return;
        }
        // A player that was registered but never initialised has no controllers, so removing its
        // map entry is all that is needed.
        if (!mIsInited) {
            sMap.remove(mActivity);
            instance = null;
            return;
        }
        // Cleared first so that lifecycle callbacks arriving during teardown return early.
        mIsInited = false;
        clearObservables();
        if (mAlbumPlayFragment != null) {
            mAlbumPlayFragment.onDestroy();
        }
        if (mMediaController != null) {
            mMediaController.onDestory();
        }
        if (mGestureController != null) {
            mGestureController.onDestroy();
        }
        if (mController != null) {
            mController.closeSensor();
            mController.onDestory();
        }

        if (mLoadController != null) {
            mLoadController.onDestory();
        }
        if (mPlayAlbumFlow != null) {
            mPlayAlbumFlow.onDestory();
        }
        if (mPlayAdController != null) {
            mPlayAdController.onDestory();
        }

        // Drops every callback and message still pending on mHandler.
        mHandler.removeCallbacksAndMessages(null);

        // Detaches the player view from the parent set by initWithHomeHotVideo. Without a parent,
        // it empties the view's own children instead.
        if (mPlayerView != null) {
            if (mParentView != null) {
                mParentView.removeView(mPlayerView);
            } else {
                mPlayerView.removeAllViews();
            }
        }
        sMap.remove(mActivity);
        instance = null;
    }

    /**
     * Forwards the result only to the play controller; it is ignored before init.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mController != null) {
            mController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Lets the media controller consume a back press. Before init it returns false, so the
     * activity handles back.
     */
    public boolean interceptBack() {
        if (mMediaController == null) {
            return false;
        }
        return mMediaController.interceptBack();
    }

    /**
     * Landscape makes the player view fill the screen; portrait sizes it with zoomView(320, 180),
     * a 16:9 ratio. Landscape also switches the media controller to full and refreshes the detail
     * fragment's banner ad.
     */
    public void onScreenChange(boolean isLandspace) {
        if (isLandspace) {
            UIsUtils.zoomViewFull(mPlayerView);
        } else {
            UIsUtils.zoomView(320, 180, mPlayerView);
        }
        if (mMediaController != null) {
            if (isLandspace) {
                mMediaController.doFull();
                mHalfFragment.refreashBannerAD();
            } else {
                mMediaController.doHalf();
            }
        }
        // Screen observers are notified only after the view is resized and the controller has
        // switched mode. The global rotation message follows them.
        mScreenObservable.notifyObservers("ScreenObservable1");
        GlobalMessageManager.getInstance().sendMessageByRx(BBMessageIds.MSG_ALBUM_SCREEN_ROTATION);
    }

    private void initDataFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing extras fall back to launch mode 0, not forced full, from 0, and brightness -1.
        mLaunchMode = intent.getIntExtra("launchMode", 0);
        mIsForceFull = intent.getBooleanExtra("force_full", false);
        mFrom = intent.getIntExtra("from", 0);
        mBrightness = intent.getFloatExtra("displayScreenPercents", -1);
        String url = intent.getStringExtra("ref");
        if (!TextUtils.isEmpty(url)) {
        }
        if (mLaunchMode == 0) {
            String uri = null;
            if (intent.getData() != null) {
                Uri streamUri = intent.getData();
                String scheme = streamUri.getScheme();
                if (scheme != null && !scheme.equals("file")) {
                    uri = streamUri.toString();
                } else {
                    uri = streamUri.getPath();
                }
            }
            // Writes the defaults back into the intent so that getPlayFlow in startFlow reads
            // launchMode 1, the uri, seek 0 and playMode 1. Launch mode 1 also makes isForceFull
            // true.
            mLaunchMode = 1;
            intent.putExtra("launchMode", mLaunchMode);
            intent.putExtra("uri", uri);
            intent.putExtra("seek", 0);
            intent.putExtra("playMode", 1);
        }
    }

    /**
     * mIsInited is set first, then every controller is built around this player.
     * initDataWithIntentAfterInit needs the gesture and play controllers, and initObservables
     * needs all of them, so both run after construction. mLoadController.start runs last, once
     * everything is wired.
     */
    private void init(Intent intent) {
        mIsInited = true;
        new AlbumTaskRegister(mActivity, this);
        mPlayObservable = new PlayObservable(mActivity);
        mMediaController = new ClosureMediaController(this);
        mBrightness = intent.getFloatExtra("displayScreenPercents", -1);
        mGestureController = new ClosureGestureController(this);
        mController = new ClosurePlayController(this);
        mNetChangeController = new ClosureNetChangeController(this);
        mLoadController = new ClosureLoadController(this);
        mPlayNextController = new ClosurePlayNextController(mActivity, PlayConstant.PlayerType.MAIN, this);
        mPlayAdController = new ClosurePlayAdController(this);
        initDataWithIntentAfterInit();
        initObservables();
        // A ClosurePlayActivity initialises its own window. Any other host has its player view
        // sized now for the current orientation.
        if (mActivity instanceof ClosurePlayActivity) {
            ClosurePlayActivity playActivity = (ClosurePlayActivity) mActivity;
            playActivity.init();
        } else {
            onScreenChange(UIsUtils.isLandscape());
        }
        // A forced-full launch, which includes every launch with mode 1, switches the media
        // controller into forced full screen before loading starts.
        if (isForceFull()) {
            mMediaController.forceFull();
        }
        mLoadController.start();
    }

    /**
     * mIsInited is set in init and cleared in onDestory; while it is false, most lifecycle
     * callbacks return at once.
     */
    public boolean mIsPlayingDlna;
    public ClosurePlayingHandler mPlayingHandler;
    public int mLaunchMode;
    public ClosureLoadController mLoadController;
    /**
     * Assigned by setPlayerView; resized in onScreenChange and searched for child views by the
     * layout variants.
     */
    public ClosurePlayerView mPlayerView;
    public ClosureErrorTopController mErrorTopController;
    public ClosurePlayFragment mAlbumPlayFragment;
    /**
     * Assigned only by initWithHomeHotVideo. When it is set, onDestory removes the player view
     * from it.
     */
    public ViewGroup mParentView;
    public boolean mReleaseAfterConfig;
    private int mFrom;
    public boolean mIsInited;
    public BBBaseActivity mActivity;

    /**
     * Selects a layout variant; Home_Hot is what isFromHot and isInHalfHot test.
     */
    public enum PlayerType {
        Default,//默认
        Home_Hot,//首页hot
        Channel_Focus, //频道精选全屏

    }

    public PlayerType mPlayerType = PlayerType.Default;

    /**
     * Must run after init and setPlayerView, because it uses the play controller, the media
     * controller and mPlayerView. In portrait it also closes the sensor. The title gets a 10dp
     * left margin, and the seekbar frame gets 6dp on the left and -10dp on the right.
     */
    public void initWithHomeHotVideo(ViewGroup viewGroup) {
        if (!UIsUtils.isLandscape()) {
            mController.closeSensor();
        }
        mPlayerType = PlayerType.Home_Hot;
        mIsWifiAutoPlay = true;
        mParentView = viewGroup;

        if (UIsUtils.isLandscape()) {
            ClosureMediaController mediaController = getMediaController();
            mediaController.doFull();
        } else {
            ClosureMediaController mediaController = getMediaController();
            mediaController.doHalf();
        }
        View titleFrame = mPlayerView.findViewById(R.id.media_controller_title);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) titleFrame.getLayoutParams();
        params1.leftMargin = UIsUtils.dipToPx(10);

        View bottomBar = mPlayerView.findViewById(R.id.media_controller_bottom_seekbar_frame);
        params1 = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        params1.setMargins(UIsUtils.dipToPx(6), 0, UIsUtils.dipToPx(-10), 0);
        bottomBar.setLayoutParams(params1);

    }

    /**
     * Hides the left and right controllers and the top, bottom, play-next, float and back views.
     * Only the title stays visible, with a 10dp left margin.
     */
    private void initWithChannel() {
        ClosureMediaController mediaController = getMediaController();
        mediaController.getLeftController().setVisibility(false);
        mPlayerView.findViewById(R.id.media_controller_top_net_frame).setVisibility(View.GONE);
        mPlayerView.findViewById(R.id.media_controller_top_button_frame).setVisibility(View.GONE);
        mPlayerView.findViewById(R.id.media_controller_back).setVisibility(View.GONE);
        View titleFrame = mPlayerView.findViewById(R.id.media_controller_title);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) titleFrame.getLayoutParams();
        params1.leftMargin = UIsUtils.dipToPx(10);

        mediaController.getRightController().setVisibility(false);
        mPlayerView.findViewById(R.id.media_controller_play_next).setVisibility(View.GONE);
        View bottomBar = mPlayerView.findViewById(R.id.media_controller_bottom_button_frame);
        bottomBar.setVisibility(View.GONE);
        bottomBar = mPlayerView.findViewById(R.id.media_controller_bottom_seekbar_frame);
        bottomBar.setVisibility(View.GONE);
        mPlayerView.findViewById(R.id.layout_album_float_frame).setVisibility(View.GONE);
        mPlayerView.findViewById(R.id.player_half_controller_back_forver).setVisibility(View.GONE);
    }

    /**
     * A forced-full player locks the orientation full. Otherwise, from equal to 31 makes the
     * window full screen and locks once to the activity's currently requested orientation.
     */
    private void initDataWithIntentAfterInit() {
        mGestureController.setGestureUseful(true);
        if (isForceFull()) {
            mController.fullLock();
        } else if (mFrom == 31) {
            UIsUtils.fullScreen(mActivity);
            mController.lockOnce(mActivity.getRequestedOrientation());
        }
    }

    public void setPlayerView(ClosurePlayerView playerView) {
        mPlayerView = playerView;
    }

    /**
     * Must follow controller construction, because each observable keeps the references it holds
     * at this moment.
     */
    private void initObservables() {
        addObserverToScreenObservable();
        addObserverToFlowObservable();
        addObserverToPlayObservable();
    }

    /**
     * Screen changes reach the play fragment, the error-top controller and the play-next
     * controller.
     */
    private void addObserverToScreenObservable() {
        mScreenObservable.addObserver(mAlbumPlayFragment);
        mScreenObservable.addObserver(mErrorTopController);
        mScreenObservable.addObserver(mPlayNextController);
    }

    private void addObserverToFlowObservable() {
        mFlowObservable.addObserver(mAlbumPlayFragment);
        mFlowObservable.addObserver(mMediaController);
        mFlowObservable.addObserver(mGestureController);
        mFlowObservable.addObserver(mNetChangeController);
        mFlowObservable.addObserver(mErrorTopController);
    }

    /**
     * Play events reach one more observer than flow events, the play-next controller. startFlow
     * later adds the flow itself as well.
     */
    private void addObserverToPlayObservable() {
        mPlayObservable.addObserver(mAlbumPlayFragment);
        mPlayObservable.addObserver(mMediaController);
        mPlayObservable.addObserver(mGestureController);
        mPlayObservable.addObserver(mNetChangeController);
        mPlayObservable.addObserver(mErrorTopController);
        mPlayObservable.addObserver(mPlayNextController);
    }

    public void addHalfFragmentToObserver(ThirdVideoDetailFragment fragment) {
        mHalfFragment = fragment;
    }

    /**
     * Returns without starting when the player is not initialised, the intent has no extras, or
     * getPlayFlow returns null. Each successful call creates a new flow, subscribes it to play
     * events and hands it the flow observable, load, video, media and ad listeners before start.
     */
    public void startFlow(Intent intent, boolean isNewIntent) {
        if (!mIsInited) {
            return;
        }
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        mPlayAlbumFlow = ClosureFlowUtils.getPlayFlow(mActivity, mLaunchMode, intent.getExtras(), this);
        if (mPlayAlbumFlow == null) {
            return;
        }
        mPlayObservable.addObserver(mPlayAlbumFlow);
        mPlayAlbumFlow.setObservable(mFlowObservable);
        mPlayAlbumFlow.setLoadListener(mLoadController);
        mPlayAlbumFlow.setVideoListener(mAlbumPlayFragment);
        mPlayAlbumFlow.setMediaController(mMediaController);
        mPlayAlbumFlow.setAdListener(mPlayAdController);
        mPlayAlbumFlow.start();
    }


    /**
     * Deletes the observers and nulls all three observables, so notifying through them after
     * onDestory is not possible.
     */
    private void clearObservables() {
        if (mScreenObservable != null) {
            mScreenObservable.deleteObservers();
            mScreenObservable = null;
        }

        if (mFlowObservable != null) {
            mFlowObservable.deleteObservers();
            mFlowObservable = null;
        }

        if (mPlayObservable != null) {
            mPlayObservable.deleteObservers();
            mPlayObservable = null;
        }
    }

    private ClosurePlayController mController;
    private ClosureNetChangeController mNetChangeController;
    private ClosureGestureController mGestureController;
    private ClosureMediaController mMediaController;
    private ClosurePlayAdBaseController mPlayAdController;
    private boolean mIsForceFull;
    /**
     * Created together with the player, unlike mPlayObservable, which only init creates.
     */
    private ScreenObservable mScreenObservable = new ScreenObservable();
    private ClosurePlayFlowObservable mFlowObservable = new ClosurePlayFlowObservable();
    private PlayObservable mPlayObservable;

    private boolean mIsUpgc;
    public ThirdVideoDetailFragment mHalfFragment;
    private ClosurePlayNextController mPlayNextController;

    public String mHomeHotPtag = "unknown";

    private Subscription mSubscription;
    private AlbumCacheController mCacheController;
    private ClosurePlayFlow mPlayAlbumFlow;
    private boolean mIsWifiAutoPlay = false;
    private boolean mIsClickToPlay = false;
    private boolean mHasFinishReport = false;
    public float mBrightness = -1;

    /**
     * Unsubscribes any Rx subscription, then unregisters the album message id range from
     * MSG_ALBUM_MID to MSG_ALBUM_MAX and the DLNA protocol message.
     */
    private void unRegisterEventBus() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        GlobalMessageManager.getInstance().unRegister(BBMessageIds.MSG_ALBUM_MID, BBMessageIds.MSG_ALBUM_MAX);
        GlobalMessageManager.getInstance().unRegister(BBMessageIds.MSG_DLNA_ALBUM_PROTOCOL);
    }

    /**
     * True for launch mode 1, which initDataFromIntent assigns whenever the intent had none, or
     * when the force_full extra was set.
     */
    public boolean isForceFull() {
        return mLaunchMode == 1 || mIsForceFull;
    }

    public ClosureMediaController getMediaController() {
        return mMediaController;
    }

    public ClosurePlayNextController getPlayNextController() {
        return mPlayNextController;
    }

    public ClosurePlayFlow getFlow() {
        return mPlayAlbumFlow;
    }

    public PlayObservable getPlayObservable() {
        return this.mPlayObservable;
    }

    public ClosureLoadController getLoadListener() {
        return mLoadController;
    }

    public ClosureGestureController getGestureController() {
        return mGestureController;
    }

    public ClosurePlayController getController() {
        return mController;
    }

    /**
     * Created lazily on the first call and reused for the player's lifetime.
     */
    public AlbumCacheController getCacheController() {
        if (mCacheController == null) {
            mCacheController = new AlbumCacheController(mActivity, this);
        }
        return mCacheController;
    }

    public ClosureNetChangeController getNetChangeController() {
        return mNetChangeController;
    }

    /**
     * Bound to the looper of the thread that constructs the player; onDestory clears all of its
     * pending work.
     */
    private Handler mHandler = new Handler();

    public void setIsClickToPlay(boolean isClick) {
        this.mIsClickToPlay = isClick;
    }

    public boolean isClickToPlay() {
        return this.mIsClickToPlay;
    }

    public void setIsUpgc(boolean isUpgc) {
        this.mIsUpgc = isUpgc;
    }

    public boolean isUpgc() {
        return this.mIsUpgc;
    }

    public boolean isFromHot() {
        return mPlayerType == ClosurePlayer.PlayerType.Home_Hot;
    }
    /**
     * True only for the home hot player while the device is in portrait.
     */
    public boolean isInHalfHot() {
        return mPlayerType == ClosurePlayer.PlayerType.Home_Hot && !UIsUtils.isLandscape() ;
    }
    public ClosurePlayAdBaseController getPlayAdListener() {
        return this.mPlayAdController;
    }
}
