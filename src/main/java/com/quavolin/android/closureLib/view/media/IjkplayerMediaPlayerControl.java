/*
 * Declares what a player view must offer the closure player: the Android View it draws in, how a
 * source is given (a path with optional headers, a local file, or a stream switch), playback
 * control with times and positions as ints, speed, state queries, and access to the underlying
 * IMediaPlayer and IjkMediaPlayer. Touch events are passed in through handleTouchEvent, and the
 * player reports back through the prepared, completion and view-state listeners it is given.
 */
package com.quavolin.android.closureLib.view.media;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The player view the closure player drives: a source, start/pause/seek in milliseconds, and the listeners it
 * reports through.
 */
public interface IjkplayerMediaPlayerControl {

    View getView();

    void setSourceType(int type);

    void setParameter(int key, int value);

    void setInitPosition(int msec);

    void setVideoPath(String path);

    void setVideoPath(String path, Map<String, String> headers);

    /** Local playback: path is a file on the device. */
    void setVideoPlayUrl(String path);

    void switchStreamSource(String url, int playLevel, int switchIndex);

    void start();

    void pause();

    void seekTo(int msec);

    void stopPlayback();

    void setSpeed(float speed);

    boolean isPlaying();

    boolean isPaused();

    boolean isInPlaybackState();

    int getCurrentPosition();

    int getDuration();

    IMediaPlayer getMediaPlayer();

    IjkMediaPlayer getIjkMediaPlayer();

    boolean handleTouchEvent(MotionEvent event);

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    void setNewVideoViewStateChangeListener(IMediaPlayer.OnVideoViewStateChangeListener listener);
}
