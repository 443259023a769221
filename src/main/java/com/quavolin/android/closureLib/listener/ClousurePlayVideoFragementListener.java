/*
 * Declares the player controls a video fragment exposes: state and position queries, pause, start
 * and seek, local or network playback, replay, switching videos, and stopping.
 */
package com.quavolin.android.closureLib.listener;

import java.util.Map;

public interface ClousurePlayVideoFragementListener
{

	public boolean isPlaying();

	public void pause();

	public void start();

	public void seekTo(long msec, boolean isinitseek);

	public long getCurrentPosition();

	public long getDuration();

	public int getBufferPercentage();

	public boolean isPaused();

	public void onFlowFinish();

	public void startPlayLocal(String path, long position, boolean mediaCollection);

	/**
	 * Network playback takes request headers, a start position, and flags for media collection and
	 * multi-rate support.
	 */
	public void startPlayNet(String url, Map<String, String> playerHeaders, long position, boolean mediaCollection, boolean multiRateEnable);

	public void rePlay(boolean isInitSeekTo);

	public void playAnotherVideo(boolean isNext);

	public void initVideoView(boolean isornextvideo, boolean formatChange);

	public void onChangeStreamError();

	public void stopPlayback();

	public void resetPlayFlag();

}
