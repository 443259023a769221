/*
 * Runs a once-a-second clock on the main thread that samples playback and spreads it over the play
 * flow. Position, length and loaded point come from a music service's PlaybackStateCompat when one
 * was given, or else from the fragment's video view. Each tick clamps them to the length, writes
 * them into the flow's play info and play record, and pushes whole seconds to the media
 * controller. It also feeds stall detection (video view only) and checks whether the next-episode
 * toast is due. startTimer and stopTimer own the single tick runnable; init, the initPlayInfo
 * overloads and stopTimerAndClearState switch the source or clear stall state.
 */
package com.quavolin.android.closureLib.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;

import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.view.media.IjkplayerMediaPlayerControl;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.utils.ToastUtils;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The playing clock: once a second while the timer runs it reads position, length and loaded part from the video
 * view (or from the music service's playback state), keeps the flow's play info and play record in step, moves the
 * controller's progress, notes stalls and announces the next episode near the end. Also plays the next episode.
 */
public class ClosurePlayingHandler {
    /**
     * Tick period in milliseconds; positions here are milliseconds too and are divided by 1000 for
     * the controller and the play record.
     */
    private static final int INTERVAL = 1000;
    /** The next episode is announced once playback is this close to the end. */
    private static final long RECOMMEND_TIP_BEFORE_END = 15 * 1000;

    private final ClosurePlayer mPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null means ticks read the music service state instead of the video view; init, the view
     * overload of initPlayInfo, stopTimerAndClearState and onDestory clear it.
     */
    private PlaybackStateCompat mPlaybackState;
    private long mStateDuration;
    private boolean mComputeBlock, mBlocking, mRecommendTipShown;
    /**
     * mLastPosition of -1 means no previous sample, so the next computeBlock only records a
     * baseline and can neither start nor end a stall.
     */
    private long mLastPosition = -1, mBlockStart;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            update();
            // Reposts itself, so the clock runs until stopTimer or onDestory removes the callback;
            // a direct run from startTimer(true) also schedules the next tick.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public ClosurePlayingHandler(ClosurePlayer player) {
        mPlayer = player;
    }

    /** First frame of a video: the clock follows the video view again and starts. */
    public void init() {
        mPlaybackState = null;
        mBlocking = false;
        mLastPosition = -1;
        mRecommendTipShown = false;
        startTimer(true);
    }

    /** The music service plays: the clock follows its playback state. */
    public void initPlayInfo(long position, long duration, PlaybackStateCompat state) {
        mPlaybackState = state;
        mStateDuration = duration;
        // Samples once at once but does not start the timer; the position argument is not read,
        // the state's own position is used.
        update();
    }

    /** The given view is now in front (after a stream switch): the clock reads it. */
    public void initPlayInfo(IjkplayerMediaPlayerControl videoView) {
        mPlaybackState = null;
        mLastPosition = -1;
        update();
    }

    public void startTimer() {
        startTimer(false);
    }

    /** @param now update at once rather than after the first interval */
    public void startTimer(boolean now) {
        // Removing first keeps exactly one tick chain; without it, two startTimer calls would tick
        // twice a second.
        mHandler.removeCallbacks(mTick);
        if (now) {
            mTick.run();
        } else {
            mHandler.postDelayed(mTick, INTERVAL);
        }
    }

    public void stopTimer() {
        mHandler.removeCallbacks(mTick);
    }

    public void stopTimerAndClearState() {
        stopTimer();
        mPlaybackState = null;
        mBlocking = false;
        mLastPosition = -1;
    }

    /** Stalls (the position standing still while playing) are counted only while this is on. */
    public void setStartComputeBlock(boolean compute) {
        mComputeBlock = compute;
        // Clearing the last position makes the first sample after a toggle a baseline rather than
        // a comparison.
        mBlocking = false;
        mLastPosition = -1;
    }

    /** After a seek by the user the jump must count neither as a stall nor as its end. */
    public void buffTimeSchedule() {
        mBlocking = false;
        mLastPosition = -1;
    }

    private void update() {
        ClosurePlayFlow flow = mPlayer.getFlow();
        if (flow == null) {
            return;
        }
        long position, duration, loaded;
        if (mPlaybackState != null) {
            position = mPlaybackState.getPosition();
            if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                // Extrapolates from the last report: position 60000 reported 2500 ms ago at speed
                // 1.5 gives 63750.
                position += (long) ((SystemClock.elapsedRealtime() - mPlaybackState.getLastPositionUpdateTime())
                        * mPlaybackState.getPlaybackSpeed());
            }
            duration = mStateDuration;
            // The service state carries no buffered amount, so the loaded point is taken as the
            // whole length.
            loaded = duration;
        } else {
            IjkplayerMediaPlayerControl view = mPlayer.mAlbumPlayFragment == null ? null : mPlayer.mAlbumPlayFragment.getVideoView();
            if (view == null || !view.isInPlaybackState()) {
                // Before prepare, or after an error or stop, the tick is skipped and the last
                // stored values stay as they were.
                return;
            }
            position = view.getCurrentPosition();
            duration = view.getDuration();
            IjkMediaPlayer engine = view.getIjkMediaPlayer();
            // Loaded point is position plus what the engine has cached ahead, e.g. 30000 + 8000 =
            // 38000.
            loaded = engine == null ? position : position + engine.getVideoCachedDuration();
            computeBlock(flow, position, view.isPlaying());
        }
        // A length of 0 or less skips clamping and leaves videoTotalTime unchanged, so an unknown
        // length never overwrites a known one.
        if (duration > 0) {
            position = Math.min(position, duration);
            loaded = Math.min(loaded, duration);
            flow.mPlayInfo.videoTotalTime = duration;
        }
        flow.mPlayInfo.currTime = position;
        flow.mPlayInfo.currRealTime = position;
        flow.mPlayInfo.currDuration = loaded;
        flow.mPlayInfo.mInPlaybackStatePosition = position;
        if (flow.mPlayRecord != null) {
            // Stored in whole seconds, truncated: 59999 ms becomes 59.
            flow.mPlayRecord.playedDuration = position / 1000;
        }
        ClosureMediaController controller = mPlayer.getMediaController();
        if (controller != null) {
            controller.updateProgress((int) (position / 1000), (int) (loaded / 1000));
            controller.onProgress();
        }
        // Type 1 marks the call as coming from the clock; the method does not branch on it.
        showPlayRecommendTip(position, 1);
    }

    private void computeBlock(ClosurePlayFlow flow, long position, boolean playing) {
        // A stall is counted only while counting is on, the view reports playing, and a previous
        // sample exists.
        if (mComputeBlock && playing && mLastPosition >= 0) {
            if (position == mLastPosition) {
                // Only the first unchanged sample starts a stall; later equal samples leave
                // mBlockStart alone, so the length covers the whole stall.
                if (!mBlocking) {
                    mBlocking = true;
                    mBlockStart = SystemClock.uptimeMillis();
                    flow.updateBlockDataStatistics(true, 0, true, flow.mPlayInfo.mBlockType);
                }
            } else if (mBlocking) {
                mBlocking = false;
                // Stall length from uptime: stalled at 10000 and moving again at 13000 gives
                // blockTime 3000, accurate to about one tick at each end.
                flow.mPlayInfo.blockTime = SystemClock.uptimeMillis() - mBlockStart;
                flow.updateBlockDataStatistics(false, flow.mPlayInfo.blockTime, true, flow.mPlayInfo.mBlockType);
            }
        }
        // Recorded on every call, also while paused or not counting, so the next comparison uses
        // the latest sample.
        mLastPosition = position;
    }

    /**
     * Announces the next episode once when the position is within the last seconds of the video; a position
     * earlier than that (e.g. after seeking back) arms it again.
     *
     * @param type 0 after a seek by the user, 1 from the clock
     */
    public void showPlayRecommendTip(long position, int type) {
        ClosurePlayFlow flow = mPlayer.getFlow();
        VideoBean next = mPlayer.getPlayNextController() == null ? null : mPlayer.getPlayNextController().mNextVideo;
        long total = flow == null ? 0 : flow.mPlayInfo.videoTotalTime;
        // No next episode or no known length: no toast, and the shown flag is left as it is.
        if (next == null || total <= 0) {
            return;
        }
        // With 15 s lead and total 600000: position 590000 leaves 10000, so the toast shows once;
        // position 500000 leaves 100000 and clears the flag, so a later approach shows it again.
        if (total - position > RECOMMEND_TIP_BEFORE_END) {
            mRecommendTipShown = false;
        } else if (!mRecommendTipShown) {
            mRecommendTipShown = true;
            ToastUtils.showToast(mPlayer.mActivity.getString(R.string.play_next_tip, next.title));
        }
    }

    public int getBufferPercentage() {
        ClosurePlayFlow flow = mPlayer.getFlow();
        if (flow == null || flow.mPlayInfo.videoTotalTime <= 0) {
            return 0;
        }
        // Loaded over length as a percentage, e.g. 45000 of 600000 gives 7; multiplying before
        // dividing keeps the integer result from truncating to 0.
        return (int) (flow.mPlayInfo.currDuration * 100 / flow.mPlayInfo.videoTotalTime);
    }

    /** Play stops (leaving, a call, a stream change): the watched time goes to the statistics. */
    public void onStopBack(boolean isChangeStream) {
        ClosurePlayFlow flow = mPlayer.getFlow();
        if (flow == null || !flow.mIsStartPlay) {
            return;
        }
        // Refreshes first so currRealTime holds the position at the stop rather than one up to a
        // second old.
        update();
        flow.updatePlayDataStatistics(isChangeStream ? "play_flow_time" : "end", flow.mPlayInfo.currRealTime);
    }

    /** Plays the next episode the play-next controller found; after the last one playback stays at its end. */
    public void playNext() {
        // Stops the clock first so no tick reads the old video while the flow switches.
        stopTimer();
        ClosurePlayFlow flow = mPlayer.getFlow();
        if (flow == null) {
            return;
        }
        VideoBean next = mPlayer.getPlayNextController() == null ? null : mPlayer.getPlayNextController().mNextVideo;
        if (next != null) {
            flow.play(next);
        } else if (mPlayer.getMediaController() != null) {
            mPlayer.getMediaController().pause();
            mPlayer.getMediaController().setVisibility(true);
        }
    }

    public void onDestory() {
        // A null token removes every runnable and message on this handler, the tick included.
        mHandler.removeCallbacksAndMessages(null);
        mPlaybackState = null;
    }
}
