/*
 * Extends a list preference with a checkbox in its row and packs both into one integer, realValue:
 * the chosen entry value is the magnitude and an unchecked box negates it, so "3" unchecked gives
 * -3. Dialog item clicks and widget-frame clicks both rebuild realValue and pass it to
 * callChangeListener. onBindView decodes realValue back into box state, value and summary, and it
 * must run before the dialog is used because it assigns cb_checked.
 */
package com.zenbevex.self;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

public class RadioPreference extends ListPreference {

	// 用来标示最顶上的勾选框的真正值
	private int realValue;
	private CheckBox cb_checked;

	public RadioPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		CharSequence[] entryValues = getEntryValues();
		// Assumes at least one entry; the first one becomes the default and the initial summary.
		setDefaultValue(entryValues[0]);
		CharSequence[] entries = getEntries();
		setSummary(entries[0]);

	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		String value = getValue();
		int checkItem = getValueIndex(value);
		builder.setSingleChoiceItems(getEntries(), checkItem,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Entry values must parse as integers for the sign encoding to work.
						int temp = Integer.parseInt(getEntryValues()[which]
								.toString());
						if (!cb_checked.isChecked())
							temp *= -1;
						realValue = temp;// 将选住的项对应的value值设定给realValue
						System.out.println("返回值" + realValue);
						setValue(getEntryValues()[which].toString());
						System.out.println("标示" + which);
						setSummary(getEntries()[which]);
						callChangeListener(realValue);
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(null, null);
	}

	/**
	 * An unmatched value falls back to index 0, the first entry.
	 */
	private int getValueIndex(String value) {
		int length = getEntryValues().length;
		for (int i = 0; i < length; i++) {
			// 比对value和数组中的元素是否一样
			if (value.equals(getEntryValues()[i])) {
				// 返回index
				return i;
			}
		}
		return 0;

	}

	@Override
	protected void onBindView(View view) {

		View v = view.findViewById(android.R.id.widget_frame);

		cb_checked = (CheckBox) v.findViewById(android.R.id.checkbox);
		System.out.println(realValue);

		if (realValue < 0) {
			cb_checked.setChecked(false);
		} else {
			cb_checked.setChecked(true);
		}
		// Math.abs drops the checkbox sign to find the entry, so -3 and 3 both select "3"; with no
		// match, index 0 is used.
		int i = getValueIndex(String.valueOf(Math.abs(realValue)));
		setValue(getEntryValues()[i].toString());
		setSummary(getEntries()[i]);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_checked.toggle();

				int temp = Integer.parseInt(getValue());
				if (!cb_checked.isChecked())
					temp *= -1;
				realValue = temp;
				callChangeListener(realValue);
			}
		});
		super.onBindView(view);
	}

	public int getRealValue() {
		return realValue;
	}

	public void setRealValue(int realValue) {
		this.realValue = realValue;
	}

}
