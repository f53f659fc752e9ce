/*
 * Reads and writes string values in the private "TIMER" preferences file. A null key falls back to
 * KEY_ISOFFICIAL in both methods, so the two stay paired, and get returns an empty string for an
 * absent key.
 */
package com.zenbevex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	public final static String preferenceName = "TIMER";
	public final static String KEY_ISOFFICIAL="ISOFFICIAL";

	public static String get(Context ctx, String key) {
		if (key == null)
			key = KEY_ISOFFICIAL;
		SharedPreferences settings = ctx.getSharedPreferences(preferenceName,
				Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}

	public static void set(Context ctx, String key, String value) {
		if (key == null)
			key = KEY_ISOFFICIAL;
		SharedPreferences settings = ctx.getSharedPreferences(preferenceName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPreferencesEditor = settings.edit();
		sharedPreferencesEditor.putString(key, value);
		// commit writes synchronously before returning.
		sharedPreferencesEditor.commit();
	}

}
