/*
 * Drag-menu contract: open and close take an animation flag, while opened and closed report the
 * result.
 */
package com.quavolin.android.closureLib.listener;

public interface OnSlidingListener
{
	/**
	 * 拖拽菜单已打开
	 */
	public void opened();

	/**
	 * 打开拖拽菜单
	 */
	public void open(boolean isAnimate);

	/**
	 * 拖拽菜单已关闭
	 */
	public void closed();

	/**
	 * 关闭拖拽菜单
	 */
	public void close(boolean isAnimate);
}
