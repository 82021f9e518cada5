/*
 * Gives dates as java.util.Date, read in the default time zone.
 */
package com.TelriLia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeZoneUtil {

	public static Date nowDate() {
		return new Date();
	}

	/** A "yyyy-MM-dd HH:mm:ss" text as a Date, now when it cannot be read. */
	public static Date str2Date(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
		} catch (ParseException e) {
			// Text that does not parse gives the current time instead of an error.
			return new Date();
		}
	}
}
