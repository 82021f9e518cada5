/*
 * Holds small text helpers: a blank check and a relative-time label for timestamps.
 */
package com.TelriLia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, so "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	/** A "yyyy-MM-dd HH:mm:ss" time relative to now: minutes, hours or days ago, else the date. */
	public static String friendly_time(String sdate) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (Exception e) {
			return "";
		}
		// Integer division rounds down, so 90 seconds ago gives 1. A future time gives a negative
		// count, which the first branch turns into the just-now text.
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			// For example, 150 minutes gives 2 hours.
			return minutes / 60 + "小时前";
		}
		if (minutes < 10 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}
}
