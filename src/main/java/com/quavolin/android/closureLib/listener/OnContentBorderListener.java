/*
 * Callbacks a scrolling view fires when its content reaches the top or bottom edge, or when the
 * finger lifts.
 */
package com.quavolin.android.closureLib.listener;

public interface OnContentBorderListener
{
	/**
	 * scrollview已经滚到scrollview最顶部，手指向下滑动
	 */
	public void onContentReachTop();

	/**
	 * webview或scrollview已经滚到底部
	 */
	public void onContentReachBottom();
	
	/**
	 * 手指抬起时刻scrollview的滑动情况
	 */
	public void onContentActionUp();
}
