/*
 * Watches screen, unlock, power and battery broadcasts and forwards each one to a single
 * ScreenListener. The constructor creates the receiver, and setScreenListener stores the listener
 * and then registers the receiver, so no event can arrive before a listener exists. unregister
 * uses the same Context, and Android throws if the receiver was never registered, so it should
 * follow setScreenListener.
 */
package com.valbelix.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.Method;

public class ScreenObserver {
	private static String logTag = "ScreenObserver";
	private Context context;
	private ScreenReceiver receiver;
	private ScreenListener listener;
	private static Method isScreenOnMethod;

	public interface ScreenListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();

		void onPowerConnected();

		void onPowerDisconnected();

		void onBatteryChanged(Intent intent);
	}

	public ScreenObserver(Context context) {
		this.context = context;
		receiver = new ScreenReceiver();
		try {
			// This reflective lookup fails on platforms where PowerManager lacks isScreenOn, and
			// that failure is only logged.
			isScreenOnMethod = PowerManager.class.getMethod("isScreenOn");
		} catch (NoSuchMethodException e) {
			Log.d(logTag, "API < 7," + e);
		}
	}

	public void setScreenListener(ScreenListener screenListener) {
		this.listener = screenListener;
		register();
	}

	public void unregister() {
		context.unregisterReceiver(receiver);
	}

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		// Screen on and off broadcasts reach only receivers registered in code like this one.
		// Battery changed is sticky, so its current value is delivered soon after registering.
		context.registerReceiver(receiver, filter);
	}

	private class ScreenReceiver extends BroadcastReceiver {

		private String lastAction = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				
				lastAction = intent.getAction();

				if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
					listener.onScreenOn();
				} else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
					listener.onScreenOff();
				} else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
					listener.onUserPresent();
				} else if (Intent.ACTION_POWER_CONNECTED.equals(lastAction)) {
					listener.onPowerConnected();
				} else if (Intent.ACTION_POWER_DISCONNECTED.equals(lastAction)) {
					listener.onPowerDisconnected();
				} else if (Intent.ACTION_BATTERY_CHANGED.equals(lastAction)) {
					// Only the battery event passes the Intent, because its level and status
					// travel in the extras.
					listener.onBatteryChanged(intent);
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

}
