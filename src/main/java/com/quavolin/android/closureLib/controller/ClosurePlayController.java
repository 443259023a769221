/*
 * Coordinates screen orientation, back navigation and pause/resume for the closure player, reading
 * the player's activity, flow, play fragment and ad listener. An accelerometer listener is
 * registered by openSensor and removed by closeSensor. Lock and one-time lock values are stored
 * here, so they can be replayed onto a listener created later. Pausing can request a pause ad, and
 * starting closes ads before resuming playback. The user state saved in the constructor and onStop
 * is compared in onResume to decide whether to rerun the play flow.
 */
package com.quavolin.android.closureLib.controller;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.inputmethod.InputMethodManager;

import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.listener.PlayAdFragmentListener;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.view.ClosurePlayFragment;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.listener.OrientationSensorListener;
import com.quavolin.core.utils.ActivityUtils;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.ChangeOrientationHandler;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.UIsUtils;

public class ClosurePlayController {
    /**
     * Starts true so the first openSensor call registers a listener; only closeSensor sets it back
     * to true.
     */
    private boolean mIsCloseSensor = true;
    /**
     * Last orientation passed to lockOnce, replayed by openSensor; -1 until lockOnce is first
     * called.
     */
    private int mLockOnce = -1;
    private boolean mIsLock;
    private OrientationSensorListener mOrientationSensorListener;
    private SensorManager mSensorManager;
    private ClosurePlayer mPlayer;

    private enum UserState {
        UN_LOGIN,
    }

    private UserState mUserState;


    public ClosurePlayController(ClosurePlayer player) {
        this.mPlayer = player;
        mUserState = getUserState();
    }


    public void openSensor() {
        // Does nothing while a listener is already open, so repeated calls never register a second
        // listener.
        if (!mIsCloseSensor) return;
        // Unregisters any earlier listener before the flag is cleared and a new one may be made.
        closeSensor();
        mIsCloseSensor = false;
        // In forced full screen no new sensor listener is created, so orientation follows only the
        // explicit calls.
        if (!mPlayer.isForceFull()) {
            initDefaultSensor();
        }
        // Replays the stored lock values onto the listener, since setLock and lockOnce may have
        // run while it was null.
        setLock(mIsLock);
        lockOnce(mLockOnce);
    }


    private void initDefaultSensor() {
        ChangeOrientationHandler mHandler = new ChangeOrientationHandler(mPlayer.mActivity);
        mSensorManager = (SensorManager) (mPlayer.mActivity.getSystemService(Context.SENSOR_SERVICE));
        Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mOrientationSensorListener = new OrientationSensorListener(mHandler, mPlayer.mActivity);
        // The accelerometer feeds the listener, which drives orientation changes through
        // ChangeOrientationHandler at game-rate sampling.
        mSensorManager.registerListener(mOrientationSensorListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Returns false when not in forced full screen, so the caller handles the back press itself.
     */
    public boolean fullBack() {
        if (mPlayer.isForceFull()) {
            return mPlayer.getController().back();
        }
        return false;
    }


    /**
     * Always returns false; the activity is finished here, except when the flow is null.
     */
    public boolean back() {
        InputMethodManager imm = (InputMethodManager) mPlayer.mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when a focused view with a window token exists.
        if (mPlayer.mActivity.getCurrentFocus() != null && mPlayer.mActivity.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(mPlayer.mActivity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (mPlayer.getFlow() == null) {
            return false;
        }
        ClosurePlayFlow mFlow = mPlayer.getFlow();
        // Launches from this source finish the activity directly; with mBackToOriginalApp set,
        // they also clear all tracked activities and run the app exit routine.
        if (mFlow.mFrom == 26) {
            LogInfo.log("Malone", "back:" + mFlow.mBackToOriginalApp);
            if (mFlow.mBackToOriginalApp) {
                mPlayer.mActivity.finish();
                ActivityUtils.getInstance().removeAll();
                BloomBaseApplication.getInstance().onAppExit(mPlayer.mActivity);
            } else {
                mPlayer.mActivity.finish();
            }
            return false;
        }
        finishPlayer();
        return false;
    }


    public void full() {
        // Saves the orientation requested before the switch as a one-time lock, so the sensor does
        // not undo the manual change at once.
        lockOnce(mPlayer.mActivity.getRequestedOrientation());
        UIsUtils.setScreenLandscape(mPlayer.mActivity);
        refreshLandspaceWhenLock();
    }


    public void fullLock() {
        // Unlike full, this sets a lasting lock rather than a one-time one.
        setLock(true);
        UIsUtils.setScreenLandscape(mPlayer.mActivity);
    }


    public void half() {
        lockOnce(mPlayer.mActivity.getRequestedOrientation());
        UIsUtils.setScreenPortrait(mPlayer.mActivity);
    }

    public void pause(boolean adShow) {
        if (mPlayer.getFlow() == null || mPlayer.mAlbumPlayFragment == null) return;

        ClosurePlayFlow mFlow = mPlayer.getFlow();
        ClosurePlayFragment albumPlayFragment = mPlayer.mAlbumPlayFragment;
        // A pause during a seek is ignored, so the fragment keeps its state.
        if (albumPlayFragment.mIsSeeking) {
            return;
        }

        albumPlayFragment.pause();
        // Only callers passing adShow true can trigger a pause ad; leaveAlbumPlayActivity passes
        // false.
        if (mFlow.mCurrentPlayingVideo != null && adShow) {
            if (albumPlayFragment.mIsSeekByUser) {
                return;
            }
            VideoBean currVideoBean = mFlow.mCurrentPlayingVideo;
            if (ClosurePlayActivity.sIsBlockPause) {
                return;
            }
            if (mPlayer.getPlayAdListener() != null) {
                LogInfo.log("hah", "获得暂停广告");
                ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
                // Defaults to 0 when no ad config is stored, so the pause ad then depends only on
                // the global switch; a stored pos of "-1" gives -1 and blocks it.
                int adPos = 0;
                if(null != moduleAdPositonBean && null != moduleAdPositonBean.player_pause_ad){
                    adPos = BaseTypeUtils.stoi(moduleAdPositonBean.player_pause_ad.pos);
                }
                boolean pauseAdOpen = ConfigInfoBean.isAppGlobalAdSwitchOn() && adPos >= 0;
                if (!pauseAdOpen) return;
                mPlayer.getPlayAdListener().requestPauseAd(currVideoBean.closureVid, currVideoBean.collectionid);
            }
        }
    }

    public void start() {
        if (mPlayer.getFlow() == null || mPlayer.mAlbumPlayFragment == null) return;
        ClosurePlayFlow mFlow = mPlayer.getFlow();
        PlayAdFragmentListener mPlayerAdListener = mPlayer.getPlayAdListener();
        ClosurePlayFragment albumPlayFragment = mPlayer.mAlbumPlayFragment;
        // Cleared on every start, before any branch, so a shown pause ad is no longer marked
        // visible.
        mFlow.mIsPauseAdIsShow = false;
        // A downloaded file resumed from a nonzero position starts without touching the ad
        // listener.
        if (mFlow.mIsDownloadFile && mPlayer.getFlow().mPlayInfo.currTime != 0) {
            albumPlayFragment.start();
        } else if (mPlayerAdListener instanceof ClosurePlayAdController) {
            mPlayerAdListener.closePauseAd();
            mPlayerAdListener.setADPause(false);
            mPlayerAdListener.closePrevideoAd();
            albumPlayFragment.start();
        } else {
            albumPlayFragment.start();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public void leaveAlbumPlayActivity() {
        PlayAdFragmentListener mPlayAdListener = mPlayer.getPlayAdListener();
        if (mPlayAdListener != null) {
            // Closes the pause ad first; pause(false) then pauses playback without asking for a
            // new one.
            mPlayAdListener.closePauseAd(); // 移除暂停广告
        }
        pause(false);
    }

    public void finishPlayer() {
        LogInfo.log("点播压后台清空", "AlbumController: 615行");
        mPlayer.mActivity.finish();
    }

    public void onDestory() {
    }

    public void onKeyDown(int keyCode) {

    }


    /**
     * Stored even without a listener, so openSensor can apply it later.
     */
    public void setLock(boolean islock) {
        this.mIsLock = islock;
        if (mOrientationSensorListener != null) {
            mOrientationSensorListener.setLock(islock);
        }
    }

    public void lockOnce(int orientation) {
        this.mLockOnce = orientation;
        if (mOrientationSensorListener != null) {
            mOrientationSensorListener.lockOnce(orientation);
        }
    }

    /**
     * Reports false whenever no listener exists, whatever was passed to setLock.
     */
    public boolean isLock() {
        if (mOrientationSensorListener != null) {
            return mOrientationSensorListener.isLock();
        }
        return false;
    }

    private void refreshLandspaceWhenLock() {
        if (mOrientationSensorListener != null) {
            mOrientationSensorListener.refreshLandspaceWhenLock();
        }
    }


    private UserState getUserState() {
        return UserState.UN_LOGIN;
    }

    public void onStop() {
        // Records the state at stop so onResume can detect a change made while the activity was
        // stopped.
        mUserState = getUserState();
    }

    public void closeSensor() {
        // The flag is set even when nothing is registered, which lets the next openSensor proceed.
        mIsCloseSensor = true;
        if (mSensorManager != null && mOrientationSensorListener != null) {
            mSensorManager.unregisterListener(mOrientationSensorListener);
        }
    }


    public boolean onResume() {
        if (mPlayer.getFlow() == null) return false;
        ClosurePlayFlow mFlow = mPlayer.getFlow();
        // When the user state differs, the stored state is refreshed first so the retry runs once,
        // and true tells the caller the flow restarted.
        if (isUserStateChanged()) {
            mUserState = getUserState();
            mFlow.addPlayInfo("重走播放流程", "用户状态变化");
            mFlow.retryPlay(true, false);
            return true;
        }
        return false;
    }

    public boolean isUserStateChanged() {
        return mUserState != getUserState();
    }
}
