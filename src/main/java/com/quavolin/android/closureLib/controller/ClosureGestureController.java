/*
 * Turns touch gestures on the player overlay into volume, screen-brightness, seek-preview, tap and
 * long-press speed actions. It inflates its own gesture layout into the player view's bottom frame
 * and registers itself as the layout's callback, so each gesture arrives through the callback
 * methods. onDown records the starting volume and brightness, the scroll callbacks add a
 * percentage of the full range to those values, and onTouchEventUp hides every floating panel and
 * resets the per-touch state. Horizontal scrolls pause playback and preview a target position, and
 * the scroll-finish callback resumes it. As an Observer it also turns gestures off for
 * single-player stream switching and re-reads headset state when a headset is plugged in.
 */
package com.quavolin.android.closureLib.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavolin.android.client.component.utils.AudioManagerUtils;
import com.quavolin.android.client.component.view.PlayGestureLayout;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.flow.PlayObservable;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.player.ClosurePlayerView;
import com.quavolin.android.closureLib.view.ClosurePlayFragment;
import com.quavolin.android.closureLib.view.media.IjkplayerMediaPlayerControl;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;

import java.util.Observable;
import java.util.Observer;

public class ClosureGestureController implements PlayGestureLayout.DqPlayGestureCallBack, Observer {
    /**
     * Videos longer than ten minutes (600,000 ms) map a full-width swipe to only a fraction of
     * their duration in computeLandscapeScroll.
     */
    public static final int SCROLL_TIME_10 = 10 * 60 * 1000;
    public static final int SCROLL_FULL_TIME = 3 * 60 * 1000;
    public static final int SCROLL_HALF_TIME = 2 * 60 * 1000;
    private ClosurePlayer mPlayer;
    private final AudioManager mAudioManager;
    /**
     * Stream volume at the start of the current touch; onRightScroll adds its offset to this
     * value.
     */
    private int mOldVolume;
    private float mInitialBrightness;
    /**
     * Brightness baseline on a 0..255 scale, the base that onLeftScroll adds its offset to.
     */
    private int mOldBrightness;
    /**
     * While this is 0, onLeftScroll reloads its baseline from the application-wide brightness or
     * the system setting.
     */
    private int mCurrentBrightness = 0;
    private final ClosurePlayFragment mAlbumPlayFragment;
    private PlayGestureLayout mPlayGesture;
    private View mMask;
    private View mBrightnessLayout;
    private View mVolumeLayout;
    private View mProgressLayout;
    private ProgressBar mBrightnessSeekbar;
    private ProgressBar mVolumeSeekbar;
    private ProgressBar mGestureProgress;
    private ImageView mProgressIcon;
    private TextView mProgressTextView;
    private TextView mTotalTextView;
    private TextView mUnslidableTextView;
    private ImageView mVolumeIcon;
    private View mInterceptView;
    private AudioManagerUtils mAudioManagerUtils;
    private int mMaxVolume;
    private int mMaxBrightness;
    private boolean mIsGestureUseful = true; // 是否支持手势操作
    /**
     * Last seek target in the current touch, or -1 when none; progressRegulate uses it to tell
     * forward from backward, and onTouchEventUp resets it.
     */
    private int mLastPos = -1;
    private boolean mIsDisplayFloatLayer = true; //是否显示进度浮层
    private boolean mEnableSeek = true;
    private boolean mIsWiredHeadsetOn = false;//带线耳机
    private boolean isLongTop = false;//是否已经长按

    /**
     * Requires the player's activity and player view to exist already, because init inflates and
     * attaches the gesture layout straight away.
     */
    public ClosureGestureController(ClosurePlayer player) {
        this.mPlayer = player;
        mAlbumPlayFragment = player.mAlbumPlayFragment;
        mAudioManagerUtils = new AudioManagerUtils();
        mAudioManager = mAudioManagerUtils.getAudioManager();
        init();
    }

    /**
     * Same setup as the other constructor, also recording the given brightness in
     * mInitialBrightness.
     */
    public ClosureGestureController(ClosurePlayer player, float brightness) {
        this.mPlayer = player;
        mAlbumPlayFragment = player.mAlbumPlayFragment;
        mAudioManagerUtils = new AudioManagerUtils();
        mAudioManager = mAudioManagerUtils.getAudioManager();
        mInitialBrightness = brightness;
        init();
    }

    /**
     * Audio focus is requested on resume and released in onDestroy, so the two calls must stay
     * paired.
     */
    public void onResume() {
        if (mAudioManagerUtils != null)
            mAudioManagerUtils.requestFocus();
    }

    public void onDestroy() {
        if (mAudioManagerUtils != null)
            mAudioManagerUtils.abandonFocus();
    }

    /**
     * When gestures are disabled the intercept view is shown over the layout, so taps reach its
     * click listener and still toggle the controls.
     */
    public void setGestureUseful(boolean isUseful) {
        this.mIsGestureUseful = isUseful;
        if (mInterceptView != null)
            mInterceptView.setVisibility(isUseful ? View.GONE : View.VISIBLE);
    }

    /**
     * Unlike setGestureUseful, this sets only the flag and leaves the intercept view's visibility
     * as it is.
     */
    public void enableGestureUseful() {
        mIsGestureUseful = true;
    }

    public void setEnableSeek(boolean seekable) {
        mEnableSeek = seekable;
    }

    /**
     * On a repeat call the views already exist, so only the panorama/VR flags and the intercept
     * view are refreshed; both constructors reach the inflating path because mPlayGesture starts
     * out null.
     */
    private void init() {
        if (mPlayGesture != null) {
            mPlayGesture.setIsPanorama(false);
            mPlayGesture.setIsVr(false);
            mInterceptView.setVisibility(mIsGestureUseful ? View.GONE : View.VISIBLE);
            return;
        }
        View view = LayoutInflater.from(mPlayer.mActivity).inflate(R.layout.play_gesture_layout, null);
        mPlayer.mPlayerView.getBottomFrame().addView(view, ClosurePlayerView.INDEX_GESTURE, ClosurePlayerView.getLP());
        mPlayGesture = view.findViewById(R.id.play_gestrue);
        mPlayGesture.setIsPanorama(false);
        mPlayGesture.setIsVr(false);

        mMask = view.findViewById(R.id.play_gestrue_mask);
        mBrightnessLayout = view.findViewById(R.id.brightness_layout);
        mVolumeLayout = view.findViewById(R.id.volume_layout);
        mBrightnessSeekbar = view.findViewById(R.id.gesture_brightness_progress);
        mVolumeSeekbar = view.findViewById(R.id.gesture_volume_progress);

        // Both progress bars start hidden; only the plain gesture_progress bar is kept in a field.
        mPlayGesture.findViewById(R.id.gesture_progress).setVisibility(View.GONE);
        mPlayGesture.findViewById(R.id.noncopyright_gesture_progress).setVisibility(View.GONE);
        mGestureProgress = mPlayGesture.findViewById(R.id.gesture_progress);
        mProgressLayout = mPlayGesture.findViewById(R.id.progress_layout);
        mProgressIcon = mPlayGesture.findViewById(R.id.gesture_progress_icon);
        mProgressTextView = mPlayGesture.findViewById(R.id.progress);
        mTotalTextView = mPlayGesture.findViewById(R.id.total);
        mUnslidableTextView = mPlayGesture.findViewById(R.id.unslidable_text);
        mVolumeIcon = view.findViewById(R.id.gesture_volume_icon);

        mInterceptView = view.findViewById(R.id.gesture_intercept_view);
        mInterceptView.setVisibility(mIsGestureUseful ? View.GONE : View.VISIBLE);
        mUnslidableTextView.setVisibility(View.GONE);
        mBrightnessLayout.setVisibility(View.GONE);
        mVolumeLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.GONE);

        // All floating panels are hidden above, and the seekbars are set here from the current
        // volume and brightness so the first gesture starts from the real levels.
        initVolume(getMaxSoundVolume(), getCurSoundVolume());
        mOldBrightness = getScreenBrightness();
        // A positive player brightness (a 0..1 fraction) overrides the system setting; for example
        // 0.5 gives a baseline of 127 and sets the window to 0.5.
        float brightness = mPlayer.mBrightness;
        if (brightness > 0) {
            mOldBrightness = (int) (brightness * 255);
            setBrightness(brightness);
        }
        initBrightness(getMaxBrightness(), mOldBrightness);
        // The gesture layout receives both levels as 0..1 fractions, for example volume 5 of 15
        // gives 0.333.
        mPlayGesture.initializeData((float) getCurSoundVolume() / (float) getMaxSoundVolume(), (float) mOldBrightness / (float) getMaxBrightness());
        mPlayGesture.setDqPlayGestureCallBack(this, false);
        //延迟获取带线耳机状态
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initSoundState();
            }
        }, 200);
        // Taps on the intercept view are forwarded as screen clicks, so the controls can still be
        // toggled while gestures are off.
        mInterceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer.getMediaController() != null)
                    mPlayer.getMediaController().clickScreen();
            }
        });
    }

    /**
     * Converts a volume step to a 0..100 percentage; for example 7 of 15 gives 46. A maximum and
     * current value of 0 give NaN, which the int cast turns into 0.
     */
    private void initVolume(int param, int progress) {
        if (mVolumeSeekbar != null) {
            mMaxVolume = param;
            int currPro = (int) ((float) progress / (float) param * 100);
            mVolumeSeekbar.setProgress(currPro);
            setVolumeIcon(currPro);
        }
    }

    /**
     * 0 shows mute, 1 to 50 low, 51 to 99 middle and exactly 100 high; values outside 0..100 leave
     * the icon unchanged.
     */
    private void setVolumeIcon(int currPro) {
        if (currPro == 0) {
            mVolumeIcon.setImageResource(R.drawable.mute_normal);
        } else if (currPro > 0 && currPro <= 50) {
            mVolumeIcon.setImageResource(R.drawable.btn_volume_low_normal);
        } else if (currPro > 50 && currPro < 100) {
            mVolumeIcon.setImageResource(R.drawable.btn_volume_middle_normal);
        } else if (currPro == 100) {
            mVolumeIcon.setImageResource(R.drawable.btn_volume_high_normal);
        }
    }

    /**
     * Returns 0 when no AudioManager is available, as does getCurSoundVolume.
     */
    public int getMaxSoundVolume() {
        if (mAudioManager == null)
            return 0;
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurSoundVolume() {
        if (mAudioManager == null)
            return 0;
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Refreshes the volume baseline, and if no video has played yet while a wired headset is
     * plugged in, asks the media controller to update its volume state.
     */
    private void initSoundState() {
        mOldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mIsWiredHeadsetOn = isWiredHeadsetOn();
        if (!mPlayer.getMediaController().mHasPlayVideo) {
            if (mIsWiredHeadsetOn)
                mPlayer.getMediaController().changeVolumeState();
        }
    }

    /**
     * position is in stream volume steps and is truncated to an int; values outside 0..max skip
     * both the change and the UI update but the maximum is still returned. The flag 0 means the
     * system volume UI is not shown.
     */
    public int setSoundVolume(float position, boolean showLayout) {
        int MaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (position >= 0 && position <= MaxVolume) {
            int volume = (int) position;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            volumeRegulate(showLayout, position);
        }
        return MaxVolume;
    }

    /**
     * The statistic is logged only when the panel turns visible, so once per gesture rather than
     * on every scroll step.
     */
    private void volumeRegulate(boolean showLayout, float position) {
        if (showLayout && mVolumeLayout.getVisibility() != View.VISIBLE) {
            mVolumeLayout.setVisibility(View.VISIBLE);
            LogInfo.LogStatistics("调节声音");
        }
        if (mVolumeSeekbar != null) {
            // Uses mMaxVolume cached by initVolume; for example 7.6 of 15 gives 50.
            int currPro = (int) ((position / mMaxVolume) * 100.0);
            mVolumeSeekbar.setProgress(currPro);
            setVolumeIcon(currPro);
        }
    }

    /**
     * The argument is not used; only the controller's volume state is refreshed.
     */
    public void adjustMediaAudio(int volumn) {
        mPlayer.getMediaController().changeVolumeState();
    }

    public boolean isWiredHeadsetOn() {
        AudioManager am = (AudioManager) mPlayer.mActivity.getSystemService(Context.AUDIO_SERVICE);
        return am.isWiredHeadsetOn();
    }

    /**
     * Maps a 0..255 brightness to a 0..100 seekbar value; for example 127 gives 49.
     */
    private void initBrightness(int param, int progress) {
        if (mBrightnessSeekbar != null) {
            mMaxBrightness = param;
            mBrightnessSeekbar.setProgress((int) ((float) progress / (float) param * 100));
        }
    }

    /**
     * Reads the system brightness setting (0..255) and falls back to 255 if the read throws.
     */
    private int getScreenBrightness() {
        int value = 255;
        try {
            ContentResolver cr = mPlayer.mActivity.getContentResolver();
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Clamps to 0.1..1.0, so 0.05 becomes 0.1 and the screen never goes fully dark. Only this
     * window's brightness changes, and the application object gets mOldBrightness scaled to 0..1,
     * which onLeftScroll reads back.
     */
    private void setBrightness(float brightness) {
        if (brightness > 1.0f) {
            brightness = 1.0f;
        }
        if (brightness < 0.10f) {
            brightness = 0.10f;
        }
        WindowManager.LayoutParams lp = mPlayer.mActivity.getWindow()
                .getAttributes();
        lp.screenBrightness = brightness;
        mPlayer.mActivity.getWindow().setAttributes(lp);
        BloomBaseApplication.getInstance().setBritness(Float.valueOf(mOldBrightness) * (1.0f / 255.0f));
    }

    /**
     * 获取当前屏幕亮度
     */
    private int getCurrBrightness() {
        // A negative value means the window follows the system brightness; it is treated as 0.1,
        // which gives 25.
        float brightness = mPlayer.mActivity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            brightness = 0.1f;
        }
        return (int) (255 * brightness);
    }


    /**
     * position is on the 0..255 scale of getMaxBrightness and is shown as a percentage of it.
     */
    private void brightnessRegulate(boolean showLayout, int position) {
        if (showLayout) {
            if (mBrightnessLayout.getVisibility() != View.VISIBLE) {
                mBrightnessLayout.setVisibility(View.VISIBLE);
                LogInfo.LogStatistics("调节亮度");
            }
        }
        if (mBrightnessSeekbar != null) {
            mBrightnessSeekbar.setProgress((int) ((float) position / (float) mMaxBrightness * 100));
        }
    }

    /**
     * Shortcut for album seeking that logs the statistic and updates the media controller.
     */
    private void progressRegulate(int currPos, int duration) {
        progressRegulate(currPos, duration, false, Type.ALBUM);
    }

    private void progressRegulate(int currPos, int duration, boolean isOutLayout, Type type) {
        progressRegulate(currPos, duration, isOutLayout, true, type);
    }

    /**
     * The progress panel is shown only on its first update of a touch and only while the float
     * layer is enabled. The bottom controller is told about the tip even in half-hot mode, where
     * the panel stays hidden.
     */
    public void progressRegulate(int currPos, int duration, boolean isOutLayout, boolean isSlidable, Type type) {
        if (mProgressLayout != null && mProgressLayout.getVisibility() != View.VISIBLE) {
            if (mIsDisplayFloatLayer) {
                mPlayer.getMediaController().getBottomController().onProgressGestureTipVisible(true);
                if (!mPlayer.isInHalfHot()) {
                    mProgressLayout.setVisibility(View.VISIBLE);
                    if (!isOutLayout) {
                        LogInfo.LogStatistics("调节进度");
                    }
                }
            }
        }
        // Works out whether the seek moves forward. On the first update it compares against the
        // playback position, so a target of 45,000 ms while playing at 60,000 ms is backward.
        // After that it compares against the previous target, and an unchanged target counts as
        // forward only when it equals the duration. LIVE is always treated as backward.
        boolean isFront = true;
        if (type == Type.ALBUM) {
            mMask.setVisibility(View.VISIBLE);
            if (mProgressTextView != null) {
                mProgressTextView.setText(StringUtils.timeFormatter(currPos));
            }
            if (mTotalTextView != null) {
                mTotalTextView.setText(StringUtils.timeFormatter(duration));
            }
            mGestureProgress.setProgress(currPos);
        }
        mGestureProgress.setMax(duration);
        if (mAlbumPlayFragment != null && mAlbumPlayFragment.getVideoView() != null && type == Type.ALBUM) {
            if (mLastPos == -1) {
                if (mAlbumPlayFragment.getVideoView().getCurrentPosition() > currPos) {
                    isFront = false;
                }
            } else {
                if (mLastPos != currPos) {
                    if (mLastPos >= currPos) {
                        isFront = false;
                    }
                } else {
                    if (mAlbumPlayFragment.getVideoView().getDuration() != currPos) {
                        isFront = false;
                    }
                }
            }
            mLastPos = currPos;
        } else {
            isFront = false;
        }
        // When seeking is not allowed, a message for the blocked direction is shown instead of
        // hiding the text.
        if (!isSlidable) {
            if (isFront)
                mUnslidableTextView.setText(R.string.unforward);
            else
                mUnslidableTextView.setText(R.string.unbackward);
            mUnslidableTextView.setVisibility(View.VISIBLE);
        } else {
            mUnslidableTextView.setVisibility(View.GONE);
        }
        if (isFront)
            mProgressIcon.setImageResource(R.drawable.album_forward_center_btn);
        else
            mProgressIcon.setImageResource(R.drawable.album_backward_center_btn);
        // isOutLayout suppresses both the statistic and the controller's progress update.
        if (!isOutLayout) {
            mPlayer.getMediaController().updateProgressRegulate(currPos, duration, isFront);
        }
    }


    /**
     * Reacts only to String notifications: the flow key turns gestures off while the flow switches
     * streams on a single player, without showing the intercept view, and the headset-plug key
     * re-runs initSoundState.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof String) {
            String key = (String) arg;
            if (TextUtils.equals("PlayClosureFlowObservable1", key)) {
                if (mPlayer.getFlow() != null && mPlayer.getFlow().isUsingSinglePlayerSwitchStream())
                    mIsGestureUseful = false;
            } else if (TextUtils.equals(PlayObservable.ON_HEADSET_PLUG, key)) {
                initSoundState();
            }
        }
    }

    /**
     * Records the starting levels on each touch so scroll percentages apply relative to them
     * rather than adding up across touches.
     */
    @Override
    public void onDown() {
        mOldVolume = getCurSoundVolume();
        mOldBrightness = getCurrBrightness();
    }

    /**
     * Both two-finger vertical swipes only write a log entry.
     */
    @Override
    public void onDoubleFingersDown() {
        LogInfo.log("Fenwick", "双指下滑，缓存");
    }

    @Override
    public void onDoubleFingersUp() {
        LogInfo.log("Fenwick", "双指上滑，投屏");
    }

    @Override
    public void onSingleTapUp() {
        LogInfo.log("Fenwick", "单击");
        if (mPlayer.getMediaController() != null)
            mPlayer.getMediaController().clickScreen();
    }

    @Override
    public void onDoubleTap() {
        if (mPlayer.getMediaController() != null)
            mPlayer.getMediaController().doubleClickScreen();
    }

    /**
     * Stops in half-hot mode, when the brightness panel is disabled or when gestures are off.
     * percent is a share of the whole volume range added to the start level; for example max 15,
     * start 6 and percent 0.2 give 9, clamped to 0..max.
     */
    @Override
    public void onRightScroll(float percent) {
        if (mPlayer.isInHalfHot())
            return;
        if (!mBrightnessLayout.isEnabled())
            return;
        if (!mIsGestureUseful)
            return;

        int max = getMaxSoundVolume();
        float range = mOldVolume + max * percent;
        if (range < 0) {
            range = 0;
        }
        if (range > max) {
            range = max;
        }
        setSoundVolume(range, true);
        mPlayer.getMediaController().changeVolumeState();
        if (mPlayer.getMediaController() != null)
            mPlayer.getMediaController().delayHide();
    }

    /**
     * Unlike onRightScroll there is no half-hot check here. The first time, the baseline comes
     * from the application-wide brightness when it is nonzero (0.4 gives 102), otherwise from the
     * system setting.
     */
    @Override
    public void onLeftScroll(float percent) {
        if (!mBrightnessLayout.isEnabled())
            return;
        if (!mIsGestureUseful)
            return;

        int max = getMaxBrightness();
        if (mCurrentBrightness == 0) {
            mOldBrightness = getScreenBrightness();
            float brightness = BloomBaseApplication.getInstance().getBritness();
            if (brightness == 0) {
                mOldBrightness = mOldBrightness;
            } else {
                mOldBrightness = (int) (brightness * max);
            }
            mCurrentBrightness = mOldBrightness;
        }
        // The int cast truncates toward zero, so percent -0.15 gives -38; for example a baseline
        // of 102 plus 25 gives 127, so the window is set to about 0.498.
        int range = (int) Math.floor((int) (max * percent));
        int total = mOldBrightness + range;
        if (total < 0) {
            total = 0;
        }
        if (total > max) {
            total = max;
        }
        brightnessRegulate(true, total);
        setBrightness((float) total / (float) max);
    }

    /**
     * Blocked when gestures are off, seeking is disabled or playback goes to a DLNA device; a null
     * range means the video was not in a playback state.
     */
    @Override
    public void onLandscapeScroll(float percent) {
        if (!mIsGestureUseful)
            return;
        if (!mEnableSeek) {
            return;
        }
        if (mPlayer.mIsPlayingDlna) {
            return;
        }
        int[] range = computeLandscapeScroll(percent);
        if (range != null && range.length == 2) {
            progressRegulate(range[0], range[1]);
        }
    }

    /**
     * The same guards as onLandscapeScroll; the finish step only resumes playback, and percent is
     * not used.
     */
    @Override
    public void onLandscapeScrollFinish(float percent) {
        if (!mIsGestureUseful)
            return;
        if (!mEnableSeek) {
            return;
        }
        if (mPlayer.mIsPlayingDlna) {
            return;
        }
        computeLandscapeScrollFinish(percent);
    }

    /**
     * Hides every floating panel. A long press made in landscape drops back to 1.0x speed here,
     * and mLastPos is reset so the next seek compares against the playback position again.
     */
    @Override
    public void onTouchEventUp() {
        mVolumeLayout.setVisibility(View.GONE);
        mBrightnessLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.GONE);
        mMask.setVisibility(View.GONE);
        if (mPlayer.getMediaController() != null) {
            mPlayer.getMediaController().getBottomController().onGestureTouchUp();
        }
        if (mPlayer.getMediaController() != null && mPlayer.getMediaController().getTopController() != null) {
            if (isLongTop && mPlayer.mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mPlayer.getMediaController().getTopController().setCurrSpead(1.0f);
                mPlayer.getMediaController().showLongPressSpeedTip(false);
                isLongTop = false;
            }
        }
        mLastPos = -1;
    }

    /**
     * The flag is set even outside landscape, but 3.0x speed and its tip are applied only in
     * landscape when a top controller exists.
     */
    @Override
    public void onLongPress() {
        isLongTop = true;
        if (mPlayer.getMediaController() != null && mPlayer.getMediaController().getTopController() != null && mPlayer.mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mPlayer.getMediaController().getTopController().setCurrSpead(3.0f);
            mPlayer.getMediaController().showLongPressSpeedTip(true);
        }
    }

    @Override
    public void onMiddleSingleFingerDown() {

    }

    @Override
    public void onMiddleSingleFingerUp() {

    }

    /**
     * Pinch scale and one-finger touch data are ignored, and both return 0.
     */
    @Override
    public int setTwoScale(float scale) {
        return 0;
    }

    @Override
    public int setOneFingertouchInfomation(float x, float y, float velocityX, float velocityY) {
        return 0;
    }

    /**
     * Raw touch events are passed on to the video view when one exists.
     */
    @Override
    public void handlerVideoViewTouchEvent(MotionEvent event) {
        if (mPlayer.mAlbumPlayFragment != null && mPlayer.mAlbumPlayFragment.getVideoView() != null) {
            mPlayer.mAlbumPlayFragment.getVideoView().handleTouchEvent(event);
        }
    }

    @Override
    public void onTouch() {

    }

    @Override
    public void onTouchEventCancel() {

    }

    /**
     * Pauses playback, the controller and the playing timer on every scroll step, then maps
     * percent to a target position. A full swipe spans the whole duration, or duration/5 in
     * landscape and duration/10 in portrait for videos over ten minutes; for example a 1,800,000
     * ms video in landscape gives 360,000 ms, so percent 0.25 moves 90,000 ms. Negative targets
     * become 1 and targets past the end become the duration; it returns null when the video is not
     * in a playback state.
     */
    private int[] computeLandscapeScroll(float percent) {
        ClosurePlayFlow flow = mPlayer.getFlow();
        int[] range = null;
        if (flow != null && mPlayer.mAlbumPlayFragment != null && mPlayer.mAlbumPlayFragment.getVideoView() != null) {
            IjkplayerMediaPlayerControl mvp = mPlayer.mAlbumPlayFragment.getVideoView();

            if (mvp.isInPlaybackState()) {
                mPlayer.mAlbumPlayFragment.pause();
                mPlayer.getMediaController().pause();
                mPlayer.mPlayingHandler.stopTimer();
                int duration = (int) mPlayer.mAlbumPlayFragment.getDuration();
                // 长视频缩小整屏滑动对应的时长跨度
                int scrollRange;
                if (UIsUtils.isLandscape(mPlayer.mActivity)) {
                    if (duration <= 0)
                        scrollRange = 0;
                    else if (duration > SCROLL_TIME_10)
                        scrollRange = duration / 5;
                    else
                        scrollRange = duration;
                } else {
                    if (duration <= 0)
                        scrollRange = 0;
                    else if (duration > SCROLL_TIME_10)
                        scrollRange = duration / 10;
                    else
                        scrollRange = duration;
                }

                int cur = mvp.getCurrentPosition();
                int move = (int) (percent * scrollRange);
                int range_temp = cur + move;
                if (range_temp < 0) {
                    range_temp = 1;
                }
                if (range_temp > duration) {
                    range_temp = duration;
                }
                range = new int[]{range_temp, duration};
            }
        }
        return range;
    }

    /**
     * Resumes playback through the media controller when a flow and video view exist; percent is
     * not used.
     */
    public void computeLandscapeScrollFinish(float percent) {
        if (mPlayer.getFlow() != null && mPlayer.mAlbumPlayFragment != null && mPlayer.mAlbumPlayFragment.getVideoView() != null) {
            mPlayer.getMediaController().start(false);
        }
    }

    /**
     * Brightness works on the same 0..255 scale as the system setting.
     */
    private int getMaxBrightness() {
        return 255;
    }

    /**
     * ALBUM seeks update the mask, time texts and direction tracking, while LIVE seeks are always
     * shown as backward.
     */
    public enum Type {LIVE, ALBUM}

    ;

    public enum VolumnChangeStyle {NONE, UP, DOWN}
}
