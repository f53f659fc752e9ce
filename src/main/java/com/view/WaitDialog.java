/*
 * Keeps at most one wait dialog in a single static field. showDialog creates and shows it only
 * when none is held, and hideDialog dismisses it and clears the field so the next showDialog
 * builds a new one.
 */
package com.view;

import android.app.Activity;
import android.widget.TextView;

import com.zenbevex.R;

public class WaitDialog {
	public static CustomDialog dialog = null;

	/**
	 * 显示等待框
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showDialog(Activity context, String msg, Boolean isCancel) {
		// A call while a dialog is already held does nothing, so the shown message is not
		// replaced.
		if (dialog == null) {
			dialog = new CustomDialog(context, R.layout.common_dialog,
					R.style.Theme_dialog);
			dialog.setCancelable(isCancel);
			TextView tv = (TextView) dialog.findViewById(R.id.message);
			tv.setText(msg);
			dialog.show();
		}
	}

	/**
	 * 隐藏等待框
	 * 
	 * @param context
	 */
	public static void hideDialog(Activity context) {
		if (dialog != null) {
			// Dismiss is skipped for a null or finishing activity.
			if (context != null && !context.isFinishing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					dialog.hide();
				}
			}
			// The field is cleared in every branch, so a later showDialog always creates a fresh
			// dialog.
			dialog = null;
		}
	}
}
