/*
 * Drives the periodic poll. bindToService sets a repeating alarm that broadcasts to AlarmReceiver,
 * unbindFromService cancels it, and requestNotice sends message 1 to MainTimer's handler directly.
 */
package com.TelriLia.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.DorreTor.AlarmReceiver;
import com.TelriLia.UI.MainTimer;

/**
 * Wakes AlarmReceiver every minute, which asks MainTimer to poll the server at once.
 */
public class NoticeUtils {
	/**
	 * One minute in milliseconds: 60 * 1000 = 60000.
	 */
	private static final long INTERVAL = 60 * 1000;

	private static PendingIntent alarmIntent(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Both methods build the same Intent with request code 0, so the PendingIntent passed to
		// cancel matches the one the alarm was set with.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void bindToService(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm is inexact, so the system may shift and batch it. ELAPSED_REALTIME doesn't
		// wake the device, and the first alarm comes one interval from now.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL,
				INTERVAL, alarmIntent(context));
	}

	public static void unbindFromService(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntent(context));
	}

	/** Removes the notifications this app still shows. */
	public static void tryToShutDown(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	public static void requestNotice(Context context) {
		MainTimer.getInstance().handler.sendEmptyMessage(1);
	}
}
