package com.quavolin.android.closureLib.listener;

import android.os.Message;

/**
 * Every callback has an empty body, so a subclass overrides only the events it cares about and
 * ignores the rest.
 */
public abstract class ADListener
{

	/**
	 * 通知客户端广告自身的状态改变事件。
	 */
	public void notifyClientADEvent(Message msg) { }

	/**
	 * 处理广告播放结束的回调
	 */
	public void handleADFinish(boolean isFinishByHand, int type) { }
	
	/**
	 * 广告显示的回调
	 * 
	 * @param type
	 *            广告类型
	 * @param visible
	 *            当前显示状态
	 */
	public void onADVisibleEvent(final int type, final boolean visible) { }
	
}
