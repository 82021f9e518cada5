/*
 * Builds a dialog holding a DatePicker and a 24-hour TimePicker that both start at the current
 * moment. Confirming writes the chosen moment into the target TextView; cancelling leaves the view
 * unchanged.
 */
package com.TelriLia.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bellevo.telrilia.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date and time dialog that writes "yyyy-MM-dd HH:mm" into a text view.
 */
public class DateTimePickUtils {
	private final Activity activity;
	private final TextView target;

	public DateTimePickUtils(Activity activity, String initDateTime, TextView target) {
		this.activity = activity;
		this.target = target;
	}

	public AlertDialog dateTimePicKDialog() {
		View layout = activity.getLayoutInflater().inflate(R.layout.common_datetime2, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		// Set before the dialog opens, so the hour is picked in the range 0 to 23.
		timePicker.setIs24HourView(true);
		Calendar now = Calendar.getInstance();
		// Starts the date at today; a null listener means no callback on change, and the values
		// are only read on confirm.
		datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
		// show() already displays the dialog; the caller gets the shown dialog back.
		return new AlertDialog.Builder(activity).setTitle("选择时间").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months are 0-based, hence the plus one. March, day 2, at 9:05
						// gives month 2, so the output reads "-03-02 09:05" after the year.
						// Locale.US keeps the digits ASCII.
						target.setText(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
