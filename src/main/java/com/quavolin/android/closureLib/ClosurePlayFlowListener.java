/*
 * Callbacks for a play flow: request failure, playing a chosen video, and starting with 3g.
 */
package com.quavolin.android.closureLib;

import com.quavolin.core.bean.VideoBean;

public interface ClosurePlayFlowListener
{
	public void requestErr();
	
	public void play(VideoBean video);
	
	public void startPlayWith3g();
}
