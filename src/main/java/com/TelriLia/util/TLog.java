/*
 * Sends one log line on to Debug.Log unchanged.
 */
package com.TelriLia.util;

public class TLog {

	public static void log(String log) {
		Debug.Log(log);
	}
}
