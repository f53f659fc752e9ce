/*
 * Holds at most one toast in a static field. Setting a new toast cancels the previous one, and
 * cancelToast cancels and forgets the current one.
 */
package com.zenbevex.util;

import android.widget.Toast;

/**
 * Keeps the last toast shown, so that a new one replaces it and a closing screen can cancel it.
 */
public class ToastMaster {
	private static Toast sToast = null;

	public static void setToast(Toast toast) {
		cancelToast();
		sToast = toast;
	}

	public static void cancelToast() {
		if (sToast != null)
			sToast.cancel();
		// The field is cleared even when it was already null, so calling cancel twice does nothing
		// more.
		sToast = null;
	}
}
