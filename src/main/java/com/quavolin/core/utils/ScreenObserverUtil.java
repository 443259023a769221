/*
 * Reports screen-on, screen-off and unlock events to a single ScreenStateListener. beginAction
 * stores the listener, registers the private receiver on the given context, then reports the
 * current state once through PowerManager, so the caller learns it without waiting for a
 * broadcast. unregisterListener undoes the registration and needs a prior beginAction, since
 * unregistering a receiver that is not registered throws.
 */
package com.quavolin.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenObserverUtil {

	private Context mContext;

	private ScreenBroadcastReceiver mScreenReceiver;

	private ScreenStateListener mScreenStateListener;

	public ScreenObserverUtil(Context context) {
		mContext = context;
		mScreenReceiver = new ScreenBroadcastReceiver();
	}

	public void beginAction(ScreenStateListener listener) {
		// The listener is set before registration so that a broadcast arriving at once finds it.
		mScreenStateListener = listener;
		registerListener();
		getScreenState();
	}

	private void getScreenState() {
		if (mContext == null) {
			return;
		}
		PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		if (manager.isScreenOn()) {
			if (mScreenStateListener != null) {
				mScreenStateListener.onScreenOn();
			}
		} else {
			if (mScreenStateListener != null) {
				mScreenStateListener.onScreenOff();
			}
		}
	}

	public void unregisterListener() {
		if (mContext != null) {
			mContext.unregisterReceiver(mScreenReceiver);
		}
	}

	private void registerListener() {
		if (mContext != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			mContext.registerReceiver(mScreenReceiver, filter);
		}
	}

	/**
	 * Calls the listener without a null check, so beginAction needs a non-null listener for
	 * broadcasts that arrive later.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
				mScreenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
				mScreenStateListener.onUserPresent();
			}
		}

	}

	public interface ScreenStateListener {// 返回屏幕状态
		public void onScreenOn();

		public void onScreenOff();

		public void onUserPresent();

	}

}
