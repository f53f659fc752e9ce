/*
 * Preference screen that edits one timer and writes every change to the timer table at once
 * through TimerService. onCreate loads the timer into the preferences with updatePrefs. Each
 * preference change or time pick goes through changed, which switches the timer on, saves it with
 * saveTimer and refreshes the summaries. The fields mId, mHour, mMinutes and mAlert hold what the
 * preferences do not, and mOriginalTimer keeps the starting state that revert restores. The first
 * save inserts a row and stores its id in mId, so every later save updates that row.
 */
package com.zenbevex;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zenbevex.self.RadioPreference;
import com.zenbevex.util.ToastMaster;

import java.text.DateFormatSymbols;
import java.util.HashSet;
import java.util.Set;

/**
 * 设置定时器页面：编辑 intent.extra.timer 传来的定时器，没有则新建一个。每次修改立即保存，
 * 撤销时恢复原来的定时器，或删除新建的。
 */
public class SetTimerActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, TimePickerDialog.OnTimeSetListener {
	/**
	 * Shared by all instances; its only use is to run changed() after onPreferenceChange has
	 * returned.
	 */
	private static final Handler sHandler = new Handler();
	/**
	 * Bundle key for mId; after recreation, a saved id makes onCreate reload that row instead of
	 * the intent's timer.
	 */
	private static final String KEY_TIMER_ID = "timerId";

	private CheckBoxPreference mEnabledPref;
	private Preference mTimePref;
	private MultiSelectListPreference mRepeatPref;
	private EditTextPreference mTitlePref;
	private RadioPreference mAirplaneModePref;
	private RadioPreference mWifiPref;
	private RadioPreference mDataConnectionPref;
	private RadioPreference mAutoSyncPref;
	private RadioPreference mVibrationPref;
	private RadioPreference mBluetoothPref;
	private RadioPreference mAlarmclockPref;
	private Preference mAlertPref;

	/** The row id; -1 until the first save inserts the timer. */
	private int mId;
	private int mHour;
	private int mMinutes;
	private String mAlert;
	private Timer mOriginalTimer; // 用于抛弃修改

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_set_battery);
		addPreferencesFromResource(R.xml.preference);

		PreferenceScreen screen = getPreferenceScreen();
		// Only the direct children of the screen get this listener; every change they report ends
		// in a save.
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			screen.getPreference(i).setOnPreferenceChangeListener(this);
		mEnabledPref = (CheckBoxPreference) findPreference("enabled");
		mTimePref = findPreference("time");
		mRepeatPref = (MultiSelectListPreference) findPreference("daysofweek");
		mTitlePref = (EditTextPreference) findPreference("title");
		mAirplaneModePref = (RadioPreference) findPreference("airplanemode");
		mWifiPref = (RadioPreference) findPreference("wifi");
		mDataConnectionPref = (RadioPreference) findPreference("dataConnection");
		mAutoSyncPref = (RadioPreference) findPreference("autoSync");
		mVibrationPref = (RadioPreference) findPreference("vibration");
		mBluetoothPref = (RadioPreference) findPreference("bluetooth");
		mAlarmclockPref = (RadioPreference) findPreference("alarmclock");
		mAlertPref = findPreference("alert");

		// 星期一 ... 星期日, values "0" ... "6" as Timer.DaysOfWeek counts them
		String[] weekdays = new DateFormatSymbols().getWeekdays();
		// days holds the localized names shown to the user; values holds the bit numbers "0" to
		// "6" that buildDaysOfWeek parses back.
		CharSequence[] days = new CharSequence[7];
		CharSequence[] values = new CharSequence[7];
		for (int day = 0; day < 7; day++) {
			days[day] = weekdays[Timer.DaysOfWeek.calendarDay(day)];
			values[day] = String.valueOf(day);
		}
		mRepeatPref.setEntries(days);
		mRepeatPref.setEntryValues(values);

		Timer timer = getIntent().getParcelableExtra(TimerService.TIMER_INTENT_EXTRA);
		// Without an extra, a new Timer with id -1 is used, which also tells revert to delete the
		// row that live saves created.
		mOriginalTimer = (timer == null) ? new Timer() : timer;
		// A screen recreated after live saves shows the row as last saved, not a new one.
		int savedId = (icicle == null) ? TimerService.INVALID_TIMER_ID
				: icicle.getInt(KEY_TIMER_ID, TimerService.INVALID_TIMER_ID);
		updatePrefs(savedId == TimerService.INVALID_TIMER_ID ? mOriginalTimer
				: TimerService.getTimer(getContentResolver(), savedId));

		getListView().setItemsCanFocus(true);
		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The save runs even with no change, and the toast appears only for an enabled
				// timer.
				saveTimer();
				if (mEnabledPref.isChecked())
					popTimerSetToast(SetTimerActivity.this, mHour, mMinutes, buildDaysOfWeek());
				finish();
			}
		});
		Button btn_revert = (Button) findViewById(R.id.btn_revert);
		btn_revert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				revert();
				finish();
			}
		});
		Button btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(SetTimerActivity.this)
						.setTitle(getString(R.string.menu_delete_timer))
						.setMessage(getString(R.string.delete_timer_confirm))
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int w) {
								// Deletes the row in mId, the one the live saves wrote, not
								// necessarily the intent's original id.
								TimerService.deleteTimer(SetTimerActivity.this, mId);
								finish();
							}
						}).setNegativeButton(android.R.string.cancel, null)
						.show();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mId is -1 when nothing has been saved yet, so onCreate then falls back to the intent's
		// timer.
		outState.putInt(KEY_TIMER_ID, mId);
	}

	private void updatePrefs(Timer timer) {
		// Taking the id from the shown timer makes later saves update that row.
		mId = timer.getId();
		mEnabledPref.setChecked(timer.isEnabled());
		mHour = timer.getHour();
		mMinutes = timer.getMinutes();
		Set<String> days = new HashSet<String>();
		for (int day = 0; day < 7; day++) {
			if (timer.getDaysOfWeek().isSet(day))
				days.add(String.valueOf(day));
		}
		mRepeatPref.setValues(days);
		mTitlePref.setText(timer.getTitle());
		mAirplaneModePref.setRealValue(timer.getAirplaneMode());
		mWifiPref.setRealValue(timer.getWifi());
		mDataConnectionPref.setRealValue(timer.getDataConnection());
		mAutoSyncPref.setRealValue(timer.getAutoSync());
		mVibrationPref.setRealValue(timer.getVibration());
		mBluetoothPref.setRealValue(timer.getBluetooth());
		mAlarmclockPref.setRealValue(timer.getAlarmclock());
		// getAlert never returns null, and its text is what saveTimer passes back to setAlert.
		mAlert = timer.getAlert().toString();
		updateSummaries();
	}

	private void updateSummaries() {
		Timer.DaysOfWeek daysOfWeek = buildDaysOfWeek();
		mTimePref.setSummary(TimerService.formatTime(this, mHour, mMinutes, daysOfWeek));
		mRepeatPref.setSummary(daysOfWeek.toString(this, true));
		mTitlePref.setSummary(mTitlePref.getText());
		// "silent" is the marker onPreferenceChange stores for the picker's empty value; for any
		// other value, a null ringtone leaves the old summary.
		if ("silent".equals(mAlert)) {
			mAlertPref.setSummary(R.string.silent_alarm_summary);
		} else {
			Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(mAlert));
			if (ringtone != null)
				mAlertPref.setSummary(ringtone.getTitle(this));
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference == mTimePref) {
			// The picked time comes back through onTimeSet; the super call still runs for the
			// normal click handling.
			new TimePickerDialog(this, this, mHour, mMinutes, TimerService.get24HourMode(this)).show();
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public boolean onPreferenceChange(final Preference preference, Object newValue) {
		// The ringtone picker hands on "" for silence.
		if (preference == mAlertPref)
			mAlert = "".equals(newValue) ? "silent" : (String) newValue;
		// Posted, so that the save reads the value the preference takes once this returns true.
		sHandler.post(new Runnable() {
			public void run() {
				changed(preference);
			}
		});
		return true;
	}

	@Override
	public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
		mHour = hourOfDay;
		mMinutes = minute;
		// Called directly, not posted, because the time lives in mHour and mMinutes rather than in
		// a preference value.
		changed(mTimePref);
	}

	/**
	 * Any change other than enabled itself switches the timer on; then it is saved.
	 */
	private void changed(Preference preference) {
		// A click on enabled keeps the user's choice; any other change forces the timer on before
		// the save.
		if (preference != mEnabledPref)
			mEnabledPref.setChecked(true);
		saveTimer();
		updateSummaries();
	}

	private Timer.DaysOfWeek buildDaysOfWeek() {
		// Each selected value sets its bit; for example {"0", "2"} gives 1 | 4 = 5, Monday and
		// Wednesday.
		int coded = 0;
		for (String day : mRepeatPref.getValues())
			coded |= 1 << Integer.parseInt(day);
		return new Timer.DaysOfWeek(coded);
	}

	private void saveTimer() {
		// Every field is taken from the current preferences and fields, so each save writes the
		// whole timer, not only the field that changed.
		Timer timer = new Timer();
		timer.setId(mId);
		timer.setEnabled(mEnabledPref.isChecked());
		timer.setHour(mHour);
		timer.setMinutes(mMinutes);
		timer.setDaysOfWeek(buildDaysOfWeek());
		timer.setTitle(mTitlePref.getText());
		timer.setAirplaneMode(mAirplaneModePref.getRealValue());
		timer.setWifi(mWifiPref.getRealValue());
		timer.setDataConnection(mDataConnectionPref.getRealValue());
		timer.setAutoSync(mAutoSyncPref.getRealValue());
		timer.setVibration(mVibrationPref.getRealValue());
		timer.setBluetooth(mBluetoothPref.getRealValue());
		timer.setAlarmclock(mAlarmclockPref.getRealValue());
		timer.setAlert(mAlert);
		// On insert, the id is read back from the timer passed to addTimer, so the next save goes
		// down the update branch.
		if (mId == TimerService.INVALID_TIMER_ID) {
			TimerService.addTimer(this, timer);
			mId = timer.getId();
		} else {
			TimerService.setTimer(this, timer);
		}
	}

	// 抛弃修改
	private void revert() {
		// An unsaved original means the row exists only through live saves, so revert removes it;
		// otherwise the original values overwrite it.
		if (mOriginalTimer.getId() == TimerService.INVALID_TIMER_ID) {
			TimerService.deleteTimer(this, mId);
		} else {
			TimerService.setTimer(this, mOriginalTimer);
		}
	}

	/**
	 * Shows how long until the timer fires, e.g. "定时器将在1天2小时后启动".
	 */
	public static void popTimerSetToast(Context context, int hour, int minutes,
			Timer.DaysOfWeek daysOfWeek) {
		// delta is the time from now until the next firing that TimerService computes for this
		// hour, minute and days.
		long delta = TimerService.calculateTimer(hour, minutes, daysOfWeek).getTimeInMillis()
				- System.currentTimeMillis();
		long hours = delta / (1000 * 60 * 60);
		long mins = delta / (1000 * 60) % 60;
		long days = hours / 24;
		hours = hours % 24;
		// Each part that is above zero sets one bit that picks one of eight strings. For example,
		// 26 h 5 min is 93,900,000 ms: hours 26, mins 1565 % 60 = 5, days 1, hours 2, so index
		// 1|2|4 = 7. Under one minute, index is 0.
		int index = (days > 0 ? 1 : 0) | (hours > 0 ? 2 : 0) | (mins > 0 ? 4 : 0);
		String text = String.format(context.getResources().getStringArray(R.array.timer_set)[index],
				days, hours, mins);
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		ToastMaster.setToast(toast);
		toast.show();
	}
}
