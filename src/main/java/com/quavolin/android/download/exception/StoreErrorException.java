/*
 * Download failure for storage errors, with a default state of 8. printException logs the message,
 * then tries to create and delete a file named test in the current store folder. That is the SD
 * card path when the location is 2 and phone storage otherwise, and the message is saved together
 * with any error from that check.
 */
package com.quavolin.android.download.exception;

import android.util.Log;

import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.manager.StoreManager;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.core.utils.LogInfo;

import java.io.File;

public class StoreErrorException extends DownloadException {
	private static final String TAG = StoreErrorException.class.getSimpleName();

	public StoreErrorException(DownloadVideo video, String msg, int state) {
		super(msg,state,video);
	}

	public StoreErrorException(DownloadVideo video,String msg) {
		super(msg,video);
		this.mState = 8;
	}

	@Override
	public void printException() {
		LogInfo.log(TAG, " printStackTrace : " + mLogmsg + " getStackTraceString : " + Log.getStackTraceString(new java.lang.Throwable()));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		try {
			String path = "";
			if (StoreManager.getCurrentStoreLocation() == 2)
				path = StoreManager.getsIStorePath().getSdCardPath();
			else
				path = StoreManager.getsIStorePath().getPhoneStorePath();

            String error="";
			// probe whether the storage location is writable
			try {
				File testfile = new File(path,"test");
				// If the test file already exists, createNewFile returns false and the file is
				// left in place. Only an exception sets error, so a successful check saves empty
				// error text.
				if (testfile.createNewFile()) {
					testfile.delete();
				}
            } catch (Exception e1) {
                e1.printStackTrace();
                error = e1.getMessage();
            }

			DownloadUtil.saveException(" StoreErrorException : " + mLogmsg+ " test file exception : "+error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reportFailed() {
	}
	
	

}
