/*
 * Wraps an IjkMediaPlayer as a plain black View that callers drive through
 * IjkplayerMediaPlayerControl. Every open releases the previous engine and builds a fresh one
 * whose callbacks report back here. mCurrentState follows what the engine has done, while
 * mTargetState holds what the caller last asked for, so a start or seek made during preparation is
 * replayed in onPrepared. Every change of mCurrentState goes through setState, which tells the
 * state-change listener. Calls are allowed in any state; outside a playback state they only record
 * intent.
 */
package com.quavolin.android.closureLib.view.media;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video view over an IjkMediaPlayer: opens a source, keeps the wanted state (start or pause asked for before
 * the player is prepared is applied once it is, as is a pending seek) and reports each state change through the
 * state-change listener. It sizes itself 16:9 inside what its parent offers.
 */
public class IjkVideoView extends View implements IjkplayerMediaPlayerControl {
    /**
     * States reported to the state-change listener; STATE_STOPBACK is set only by stopPlayback,
     * after the engine is released.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_STOPBACK = 6;

    private IjkMediaPlayer mMediaPlayer;
    private int mCurrentState = STATE_IDLE;
    /**
     * What the caller last asked for; onPrepared starts playback only when it is STATE_PLAYING,
     * and openVideo does not reset it, so a new source plays at once only if start was the last
     * request.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * Milliseconds to seek to once prepared; 0 means no pending seek, and it is cleared when a
     * seek reaches the engine.
     */
    private int mSeekWhenPrepared;
    private float mSpeed = 1f;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnVideoViewStateChangeListener mStateChangeListener;

    public IjkVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Fits 16:9 inside the offered size, ignoring the spec mode: 1080x1920 gives 1080x607,
        // 1920x1000 gives 1777x1000, and a height of 0 uses the width.
        if (height == 0 || width * 9 <= height * 16) {
            height = width * 9 / 16;
        } else {
            width = height * 16 / 9;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public View getView() {
        return this;
    }

    /** The app only sets type 0, a network or file source, which is the one kind this view plays. */
    @Override
    public void setSourceType(int type) {
    }

    /** Buffer sizes and cache times: the stand-in engine keeps no buffer, so they have nothing to tune. */
    @Override
    public void setParameter(int key, int value) {
    }

    @Override
    public void setInitPosition(int msec) {
        // Only sets the pending seek, applied in onPrepared when positive, so 0 starts from the
        // beginning.
        mSeekWhenPrepared = msec;
    }

    @Override
    public void setVideoPath(String path) {
        openVideo(path, null);
    }

    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        openVideo(path, headers);
    }

    @Override
    public void setVideoPlayUrl(String path) {
        openVideo(path, null);
    }

    /** Opens the other stream at the current position, keeping whether it should play. */
    @Override
    public void switchStreamSource(String url, int playLevel, int switchIndex) {
        // Read before openVideo releases the old engine, after which the position would be 0;
        // playLevel and switchIndex are not read.
        mSeekWhenPrepared = getCurrentPosition();
        openVideo(url, null);
    }

    private void openVideo(String path, Map<String, String> headers) {
        // Only one engine exists at a time: the old one is released before the new one is made.
        release();
        final IjkMediaPlayer player = new IjkMediaPlayer();
        mMediaPlayer = player;
        // Carries the last requested speed over to the new engine.
        player.setSpeed(mSpeed);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                setState(STATE_PREPARED);
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mp);
                // The outer listener may have opened another source; if so, the pending seek and
                // start are left to the new engine's own prepare.
                if (mMediaPlayer != player) return;
                // Seeks before starting so playback begins at the resume point; seekTo clears the
                // pending value now that the state is prepared.
                if (mSeekWhenPrepared > 0) seekTo(mSeekWhenPrepared);
                if (mTargetState == STATE_PLAYING) start();
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Target leaves STATE_PLAYING, so the next source opened plays only after a new
                // start call.
                mTargetState = STATE_PLAYBACK_COMPLETED;
                setState(STATE_PLAYBACK_COMPLETED);
                if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                mTargetState = STATE_ERROR;
                setState(STATE_ERROR);
                if (mOnErrorListener != null) mOnErrorListener.onError(mp, what, extra);
                // Returning true marks the error as handled by this view.
                return true;
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // With no listener set, the info is reported as not handled.
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(mp);
            }
        });
        player.setDataSource(path, headers);
        player.prepareAsync();
        // Until onPrepared this keeps isInPlaybackState false, so start, pause and seek only
        // record intent.
        setState(STATE_PREPARING);
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        if (mStateChangeListener != null) mStateChangeListener.onChange(state);
    }

    @Override
    public void start() {
        // Skips the engine call when already playing, but records the target either way, so a
        // start during preparation is replayed on prepare.
        if (isInPlaybackState() && mCurrentState != STATE_PLAYING) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Asks the engine whether it is playing rather than relying on mCurrentState.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // Outside a playback state the latest request wins and runs on prepare.
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public void stopPlayback() {
        // Target drops to idle first so no stale start survives; with no engine there is nothing
        // to release and no state is reported.
        mTargetState = STATE_IDLE;
        if (mMediaPlayer != null) {
            release();
            setState(STATE_STOPBACK);
        }
    }

    @Override
    public void setSpeed(float speed) {
        mSpeed = speed;
        // Applied now if an engine exists, and kept for the next one openVideo builds.
        if (mMediaPlayer != null) mMediaPlayer.setSpeed(speed);
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    @Override
    public boolean isInPlaybackState() {
        // True only with an engine present and a state of prepared, playing, paused or completed.
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING && mCurrentState != STATE_STOPBACK;
    }

    @Override
    public int getCurrentPosition() {
        // 0 outside a playback state; the engine's long value is truncated to int.
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : 0;
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public IjkMediaPlayer getIjkMediaPlayer() {
        // The same object as getMediaPlayer, typed as the concrete engine; null before the first
        // open and after stopPlayback.
        return mMediaPlayer;
    }

    /** A flat video takes no touches of its own (only panoramic video would turn them). */
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setNewVideoViewStateChangeListener(IMediaPlayer.OnVideoViewStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }
}
