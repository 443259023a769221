package com.quavolin.android.download.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Puts the running DownloadService into the foreground, then starts and stops
 * its own foreground state with the same notification id so the notification
 * is removed again.
 */
public class ForegroundEnablingService extends Service {

	private static final int NOTIFICATION_ID = 1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only works while DownloadService is running, since its instance is put into the
		// foreground here.
		if (DownloadService._service == null) {
			throw new RuntimeException(DownloadService.class.getSimpleName() + " not running");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			startForeground(DownloadService._service);
		}
		// Starting and stopping this service in the foreground with the same id as DownloadService
		// removes the shared notification while DownloadService keeps its foreground state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			startForeground(this);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			stopForeground(true);
		}
		stopSelf();
		// Runs once per start; it is not restarted if the process is killed.
		return START_NOT_STICKY;
	}

	@SuppressWarnings("deprecation")
	private static void startForeground(final Service service) {
		Notification.Builder builder = new Notification.Builder(service);
		service.startForeground(NOTIFICATION_ID, builder.getNotification());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
