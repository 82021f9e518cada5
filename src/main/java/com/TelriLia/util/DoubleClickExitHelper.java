/*
 * Tracks back presses with a flag that a delayed Runnable clears after 2000 ms. onKeyDown returns
 * true for every back press it handles and false for other keys, so callers can fall back to
 * default handling.
 */
package com.TelriLia.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * The first back press shows a hint; a second within two seconds closes the activity.
 */
public class DoubleClickExitHelper {
	private final Activity mActivity;
	private boolean isOnKeyBacking;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Toast mBackToast;
	private final Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
		}
	};

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (isOnKeyBacking) {
			// Drops the pending reset so that it doesn't run after the activity has finished.
			mHandler.removeCallbacks(onBackTimeRunnable);
			if (mBackToast != null) {
				mBackToast.cancel();
			}
			mActivity.finish();
			return true;
		}
		isOnKeyBacking = true;
		mBackToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
		mBackToast.show();
		// Presses at 0 ms and 1500 ms finish the activity; presses at 0 ms and 2500 ms show the
		// hint again, because the flag was cleared in between.
		mHandler.postDelayed(onBackTimeRunnable, 2000);
		return true;
	}
}
