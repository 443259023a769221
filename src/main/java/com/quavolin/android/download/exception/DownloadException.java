/*
 * Base class for download failures that carries the failing video, a numeric state and a log
 * message, and makes subclasses supply their own logging and failure reporting. Each instance
 * takes the application's base context and a Handler on the main looper when it is built, so
 * subclasses can post work to the UI thread.
 */
package com.quavolin.android.download.exception;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.util.L;
import com.quavolin.core.BloomBaseApplication;

public abstract class DownloadException extends Exception{

	private static final long serialVersionUID = 1L;
	protected DownloadVideo mVideo;
	public int mState;
	public String mLogmsg;
	public Context mContext;
	public Handler mHandler;

	public DownloadException(String msg, int state, DownloadVideo video){
		this.mContext = BloomBaseApplication.getInstance().getBaseContext();
		mHandler = new Handler(Looper.getMainLooper());
		this.mLogmsg = msg;
		this.mState = state;
		this.mVideo = video;
	}
	
	/**
	 * This constructor leaves mState at 0, so subclasses that use it assign their own state code
	 * afterwards.
	 */
	public DownloadException(String msg, DownloadVideo video){
		this.mContext = BloomBaseApplication.getInstance().getBaseContext();
		mHandler = new Handler(Looper.getMainLooper());
		this.mLogmsg = msg;
		this.mVideo = video;
	}
	
	public int getState(){
		return mState;
	}

	@Override
	public void printStackTrace() {
		super.printStackTrace();
		L.e("DownloadException", "printStackTrace", ">>mLogmsg : " + mLogmsg);
	}

	public abstract void printException();
	
	public abstract void reportFailed();

	public DownloadVideo getVideo(){
		return mVideo;
	}
}
