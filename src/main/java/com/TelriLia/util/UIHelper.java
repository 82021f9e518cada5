/*
 * Opens the login screen from any context.
 */
package com.TelriLia.util;

import android.content.Context;
import android.content.Intent;

import com.TelriLia.UI.LoginActivity;

public class UIHelper {

	public static void showLoginActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK lets a context that is not an activity, such as the application, start the
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
