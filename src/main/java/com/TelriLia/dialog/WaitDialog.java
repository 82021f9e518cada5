/*
 * A ProgressDialog that sets its own waiting message, so callers only create and show it.
 */
package com.TelriLia.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a waiting message.
 */
public class WaitDialog extends ProgressDialog {

	public WaitDialog(Context context) {
		super(context);
		setMessage("请稍等...");
	}
}
