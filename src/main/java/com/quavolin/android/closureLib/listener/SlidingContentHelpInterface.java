/*
 * Lets scrolling content accept an OnContentBorderListener for its edge callbacks.
 */
package com.quavolin.android.closureLib.listener;

public interface SlidingContentHelpInterface
{
	public void setOnBorderListener(OnContentBorderListener onBorderListener);
}
