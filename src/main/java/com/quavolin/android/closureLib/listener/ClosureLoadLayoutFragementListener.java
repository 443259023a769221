/*
 * Declares callbacks for a loading layout: loading states, error reports and error jumps, a VIP
 * flag, an automatic web jump, and queries on whether the loading or error view is shown.
 */
package com.quavolin.android.closureLib.listener;

import com.quavolin.android.client.component.view.PlayLoadLayout;
import com.quavolin.core.bean.VideoBean;

public interface ClosureLoadLayoutFragementListener
{

	public void autoJumpWeb(VideoBean vb);

	public void setIsVip(boolean isVip);

	/**
	 * Loading comes in four overloads, taking nothing, a text, an int type, or interrupt, text and
	 * show flags.
	 */
	public void loading();

	public void loading(String text);

	public void loading(boolean isInterrupt, String text, boolean isShow);

	public boolean isLoadingShow();

	public boolean isErrorTagShow();

	public void finish();

	public void jumpError(int type);

	public void jumpError(String errorcode, String msg, boolean canplayother);

	public void loading(int type);
	
	public void requestError(String errorcode, String msg, String dm);
	
	public void onErrorInPlayFlow(String errorcode, String msg, String dm);

	public void ipError(String type, PlayLoadLayout.IpErrorArea area);

}
