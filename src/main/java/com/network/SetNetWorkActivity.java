/*
 * A preference screen for the single network-check setting, with an enabled checkbox and a network
 * mode radio whose real value is the state code. It loads the first provider row, or a default
 * unsaved Network, and fills the preferences from it. Every change is written to the provider at
 * once: a row is inserted the first time and updated after that through mId. Save writes again,
 * starts the check service in this package and closes. Revert restores what was stored when the
 * screen opened, and originalNetwork survives recreation through the saved instance state.
 */
package com.network;

import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.zenbevex.R;
import com.zenbevex.self.RadioPreference;

public class SetNetWorkActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, TimePickerDialog.OnTimeSetListener,
		DialogInterface.OnCancelListener {
	private static final String KEY_ORIGINAL_NETWORK = "originalNetwork";

	private static final String KEY_TIME_PICKER_BUNDLE = "timePickerBundle";

	private static final String KEY_CURRENT_TIMER = "currentTimer";

	private CheckBoxPreference mEnabledPref;

	private RadioPreference mNetworkModePref;

	/**
	 * The package is set on this intent just before starting it, so only this app's service is
	 * started.
	 */
	private Intent mIntent = new Intent("com.network.NETWORKCHECK");

	private Network originalNetwork;

	private Network network;
	/**
	 * Id of the stored row, or -1 until the first insert. It is set by updatePrefs and after each
	 * insert.
	 */
	private int mId;
	/**
	 * Stays open while the screen is shown. It is closed by the save and revert buttons and by
	 * onDestroy.
	 */
	private Cursor mcursor;

	private static final Handler sHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_battery);

		addPreferencesFromResource(R.xml.network_preference);
		// 得到网络模式是否启用的复选框
		mEnabledPref = (CheckBoxPreference) findPreference("enabled");
		mEnabledPref.setOnPreferenceChangeListener(this);
		// 得到网络模式
		mNetworkModePref = (RadioPreference) findPreference("networkmode");
		mNetworkModePref.setOnPreferenceChangeListener(this);
		// 得到当前记录
		mcursor = getApplication().getContentResolver().query(
				Network.NetworkColumns.CONTENT_URI,
				Network.NetworkColumns.NETWORK_QUERY_COLUMNS, null, null, null);

		if (mcursor.moveToFirst()) {
			// 得到此时的网络设置
			network = new Network(mcursor);
			System.out.println("传递过");
			System.out.println(network.hashCode() + " "
					+ network.getNetworkState());
		} else {
			System.out.println("自己创建");
			network = new Network();
		}
		// Also sets mId, so that later saves target the loaded row.
		updatePrefs(network);
		// This keeps the values as loaded for revert(), also across a recreation. Later saves from
		// preference changes build new Network objects, so this one is never changed.
		originalNetwork = savedInstanceState == null ? network
				: (Network) savedInstanceState.getParcelable(KEY_ORIGINAL_NETWORK);
		getListView().setItemsCanFocus(true);
		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNetwork(null);
				mIntent.setPackage(getPackageName());
				startService(mIntent);
				mcursor.close();
				SetNetWorkActivity.this.finish();
			}
		});

		Button btn_revert = (Button) findViewById(R.id.btn_revert);
		btn_revert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				revert();
				mcursor.close();
				SetNetWorkActivity.this.finish();
			}
		});

		Button btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setEnabled(false);
		// There is only one setting row, so the delete button is disabled and hidden.
		btn_delete.setVisibility(View.GONE);

	}

	private void updatePrefs(Network network) {
		mId = network.hashCode();
		mEnabledPref.setChecked(network.isEnabled());
		mNetworkModePref.setRealValue(network.getNetworkState());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the values from when the screen opened, not the current preferences, so revert
		// after a rotation still restores them.
		outState.putParcelable(KEY_ORIGINAL_NETWORK, originalNetwork);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
	}

	@Override
	public boolean onPreferenceChange(final Preference preference,
			Object newValue) {
		// A change listener runs before the preference stores its new value, so the save is posted
		// to run afterwards, when buildNetworkFromPrefs reads the new value.
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				// Picking a network mode also turns the feature on, so the mode that is saved is
				// an active one.
				if (preference != mEnabledPref) {
					mEnabledPref.setChecked(true);
				}
				// 调用本类的此方法来向数据库更新值
				saveNetwork(null);
			}
		});
		return true;
	}

	protected void saveNetwork(Network network) {
		if (network == null) {
			// A null argument means saving what the preferences currently show.
			network = buildNetworkFromPrefs();
		}
		ContentValues values = createContentValues(network);
		if (network.hashCode() == -1) {
			Uri uri = getContentResolver().insert(
					Network.NetworkColumns.CONTENT_URI, values);
			network.setId((int) ContentUris.parseId(uri));
			mId = network.hashCode();
		} else {
			getContentResolver().update(
					ContentUris.withAppendedId(
							Network.NetworkColumns.CONTENT_URI,
							network.hashCode()), values, null, null);
		}
	}

	/*
	 * 将所有的数据写入到网络类中
	 */
	private Network buildNetworkFromPrefs() {
		Network network = new Network();
		network.setId(mId);
		network.setEnabled(mEnabledPref.isChecked());
		network.setNetworkState(mNetworkModePref.getRealValue());
		return network;
	}

	/*
	 * 创建键值集合 ，将网络数据写入到创建的ContentValues中
	 */
	private ContentValues createContentValues(Network network) {
		// The id is not put into the values: an update carries it in the URI, and an insert gets
		// it from the provider.
		ContentValues values = new ContentValues(3);
		values.put(Network.NetworkColumns.ENABLED, network.isEnabled() ? 1 : 0);
		values.put(Network.NetworkColumns.NETWORKSTATE,
				network.getNetworkState());
		return values;
	}

	@Override
	public void onBackPressed() {
		// Leaves without revert, so changes already written by onPreferenceChange stay stored.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes the cursor when the screen is left without save or revert.
		mcursor.close();
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	}

	/**
	 * If no row existed when the screen opened, the row inserted since then, if any, is deleted.
	 * Otherwise the original values are written back.
	 */
	private void revert() {
		// Example: the screen opened with no row, a change inserted row 5 and mId is 5, so revert
		// deletes row 5. If nothing changed, mId is still -1 and nothing is deleted.
		final int id = mId;
		if (originalNetwork.hashCode() == -1) {
			if (id != -1)
				getContentResolver().delete(
					ContentUris.withAppendedId(
							Network.NetworkColumns.CONTENT_URI, id), null, null);
		} else {
			saveNetwork(originalNetwork);
		}
	}
}
