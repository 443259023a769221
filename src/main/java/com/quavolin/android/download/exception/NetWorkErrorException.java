/*
 * Download failure for network errors with a default state of 6. Printing it logs the message with
 * the current stack, then saves the message through DownloadUtil.
 */
package com.quavolin.android.download.exception;

import android.content.Context;
import android.util.Log;

import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.LogInfo;

public class NetWorkErrorException extends DownloadException {

	private static final String TAG = NetWorkErrorException.class.getSimpleName();
	private Context mContext = BloomBaseApplication.getInstance().getBaseContext();

	public NetWorkErrorException(DownloadVideo video,String msg, int state){
		super(msg,state,video);
	}
	
	public NetWorkErrorException(DownloadVideo video,String msg) {
		super(msg,video);
		// This is the default state for network failures; the three-argument constructor keeps the
		// caller's state instead.
		this.mState = 6;
	}

	@Override
	public void printException(){
		// The new Throwable captures the stack where printException is called, not where the
		// exception was built.
		LogInfo.log(TAG, " printStackTrace : " + this.mLogmsg + " getStackTraceString : " + Log.getStackTraceString(new java.lang.Throwable()));
		mHandler.post(new Runnable() {

			@Override
			public void run() {
			}
		});
		DownloadUtil.saveException(" NetWorkErrorException : " + this.mLogmsg);
	}

	@Override
	public void reportFailed() {
	}

}
