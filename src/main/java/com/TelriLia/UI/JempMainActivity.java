/*
 * Restarts the main screen: it finishes the activity held in MainActivity.instance, starts a fresh
 * MainActivity and closes itself without setting a layout.
 */
package com.TelriLia.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class JempMainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((Activity)MainActivity.instance).finish();
		Intent it = new Intent(this,MainActivity.class);
		startActivity(it);
		finish();
	}
}
