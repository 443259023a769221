/*
 * Play-flow callbacks: play a VideoBean, report a request error, or startPlayWith3g.
 */
package com.quavolin.android.closureLib.listener;

import com.quavolin.core.bean.VideoBean;

public interface ClosurePlayFlowListener
{

	public void play(VideoBean vb);

	public void requestErr();

	public void startPlayWith3g();

}
