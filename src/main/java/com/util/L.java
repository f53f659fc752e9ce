/*
 * Passes the tag and message straight to android.util.Log.e.
 */
package com.util;

import android.util.Log;

public class L
{
	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}
}
