/*
 * Download failure for server errors, with a default state of 7, that can also hold an error code
 * plus the URL and vid of the failing request. printException logs the message and stack, writes a
 * detailed record only when downloadUrl is set, and always saves the summary message.
 */
package com.quavolin.android.download.exception;

import android.text.TextUtils;
import android.util.Log;

import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.core.utils.LogInfo;

public class ServerErrorException extends DownloadException {
	private static final String TAG = ServerErrorException.class.getSimpleName();

	public String downloadUrl;
	public String errorCode;
	public String vid;
	
	public ServerErrorException(DownloadVideo video, String msg, int state) {
		super(msg,state,video);
	}
	
	public ServerErrorException(DownloadVideo video, String msg) {
		super(msg,video);
		this.mState = 7;
	}

    public ServerErrorException(DownloadVideo video, String msg,String errorCode) {
        super(msg,video);
        this.errorCode = errorCode;
        this.mState = 7;
    }

	@Override
	public void printException() {
		LogInfo.log(TAG, " printStackTrace : " + this.mLogmsg + " getStackTraceString : " + Log.getStackTraceString(new java.lang.Throwable()));
		mHandler.post(new Runnable() {

			@Override
			public void run() {
			}
		});
		// No constructor sets downloadUrl or vid; callers must set these public fields after
		// construction, or only the summary line is saved.
		if(!TextUtils.isEmpty(downloadUrl)) {
			DownloadUtil.saveException(vid,downloadUrl,errorCode,"00","00");
		}
		DownloadUtil.saveException(" ServerErrorException : " + this.mLogmsg);
	}

	@Override
	public void reportFailed() {
	}

}
