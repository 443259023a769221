/*
 * Declares controls for an ad fragment during playback: lifecycle hooks, requesting and closing
 * pause and pre-video ads, the pause flag, a playing query, stopping playback, and pre-video
 * completion.
 */
package com.quavolin.android.closureLib.listener;

public interface PlayAdFragmentListener
{

	/**
	 * 生命周期销毁
	 */
	public void onDestory();

	/**
	 * 生命周期恢复
	 */
	public void onResume();

	/**
	 * 监听暂停以后的广告显示
	 */
	public void onPauseAdVisible(boolean isVisible);
	
	public void requestPauseAd(String url, String type);

	public void closePauseAd();

	public void requestPrevideoAd(boolean isAuto);

	public void closePrevideoAd();

	/**
	 * 设置暂停广告的状态(true or false)
	 */
	public void setADPause(boolean isPause);

	/**
	 * 获取广告正在播放的状态
	 */
	public boolean isPlaying();
	
	public void stopPlayback(boolean resetAll, boolean destroy);
	
	public void prevideoAdFinish();
}
