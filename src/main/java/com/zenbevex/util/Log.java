/*
 * Writes messages to the Android log at verbose, info or error level, always under one fixed tag,
 * and formats epoch milliseconds as a date and time string.
 */
package com.zenbevex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
	private final static String LOGTAG = "Timer";

	public static void v(String logMe) {
		android.util.Log.v(LOGTAG, logMe);
	}

	public static void i(String logMe) {
		android.util.Log.i(LOGTAG, logMe);
	}

	public static void e(String logMe) {
		android.util.Log.e(LOGTAG, logMe);
	}

	public static String formatTime(long millis) {
		// A new formatter is built on every call and uses the default time zone, so the same
		// millis can print differently on different devices.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
