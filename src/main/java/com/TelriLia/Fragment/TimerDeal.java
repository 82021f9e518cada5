/*
 * Repeats a callback on the main looper: start schedules the first tick after the given seconds,
 * and each tick calls the Itel and schedules the next one.
 */
package com.TelriLia.Fragment;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its Itel every given number of seconds on the main thread, between start and stop.
 */
public class TimerDeal {
	private final Itel mItel;
	private final int mSeconds;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean running;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Checked so a tick that is already running after stop does nothing and does not
			// reschedule.
			if (running) {
				mItel.onTimer(null);
				mHandler.postDelayed(this, mSeconds * 1000L);
			}
		}
	};

	public TimerDeal(Itel itel, int seconds) {
		mItel = itel;
		mSeconds = seconds;
	}

	public void start() {
		// Stopping first removes any pending tick, so calling start twice never runs two chains at
		// once.
		stop();
		running = true;
		mHandler.postDelayed(tick, mSeconds * 1000L);
	}

	public void stop() {
		running = false;
		mHandler.removeCallbacks(tick);
	}
}
