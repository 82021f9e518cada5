/*
 * Gives static access to the application instance that MainApp.onCreate sets, so code without a
 * context can show toasts, read the "config" preferences and send broadcasts. Before that point
 * every accessor returns or uses null. The sendBroad_ helpers all send the MainActivity.FLAG_broad
 * action with a short "data" code that selects the tab action.
 */
package com.DorreTor;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.TelriLia.UI.MainActivity;

/**
 * Reaches the application from anywhere, and sends MainActivity its tab broadcasts.
 */
public class AppContext {
	static MainApp app;

	public static MainApp context() {
		return app;
	}

	public static MainApp getInstance() {
		return app;
	}

	public static void showToast(String message) {
		Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the same preferences file that Global writes.
	 */
	public static boolean get(String key, boolean defValue) {
		return app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	private static void sendBroad(Context context, String data) {
		Intent intent = new Intent(MainActivity.FLAG_broad);
		intent.putExtra("data", data);
		context.sendBroadcast(intent);
	}

	/** Shows the home tab. */
	public static void sendBroad_refresh_fg1(Context context) {
		sendBroad(context, "0");
	}

	/** Shows the task tab. */
	public static void sendBroad_refresh_fg2(Context context) {
		sendBroad(context, "1");
	}

	/** Reloads the home tab. */
	public static void sendBroad_reload_fg1(Context context) {
		sendBroad(context, "5");
	}

	/** Reloads the "my" tab. */
	public static void sendBroad_reload_fg4(Context context) {
		sendBroad(context, "7");
	}
}
