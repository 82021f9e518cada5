/*
 * Sends a broadcast with action "BroadsetChioceItem" carrying extra "data" = "4", then finishes at
 * once without showing content; Global.gotoFg2Check is set false both before and after sending.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class NULLActivity extends Activity
{
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Global.gotoFg2Check = false;
		
		
		
		String flag = "BroadsetChioceItem";
		
		Intent it = new Intent();
		it.putExtra("data", "4");
		it.setAction(flag);
		sendBroadcast(it);
		
		Global.gotoFg2Check = false;
		
		finish();
	}

}
