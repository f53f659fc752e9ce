/*
 * Holds one timer row and moves it between the content provider (Cursor constructor and Columns),
 * intents (Parcelable) and the screens. Identity is the row id alone: equals and hashCode look
 * only at id. DaysOfWeek packs the repeat days into one int and turns it into Calendar days, the
 * number of days to the next firing day and a display text. The switch flags are plain ints handed
 * on to the enablers; getString turns the positive ones into text.
 */
package com.zenbevex;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * One row of table timer: when it fires, on which weekdays, and the switches it sets (flags as the
 * enablers read them: negative leaves the switch alone, 1 on, 2 off, vibration 3 normal).
 */
public class Timer implements Parcelable {

	/**
	 * Lets intent extras rebuild a Timer through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Timer> CREATOR = new Parcelable.Creator<Timer>() {
		public Timer createFromParcel(Parcel p) {
			return new Timer(p);
		}

		public Timer[] newArray(int size) {
			return new Timer[size];
		}
	};

	private int id;
	private boolean enabled;
	private int hour;
	private int minutes;
	private DaysOfWeek daysOfWeek;
	private long time;
	private String title;
	private int airplaneMode;
	private int wifi;
	private int dataConnection;
	private int autoSync;
	private int vibration;
	private int bluetooth;
	private int alarmclock;
	private Uri alert;

	/**
	 * Reads by the Columns indexes, so the cursor must come from a query whose projection is
	 * TIMER_QUERY_COLUMNS. enabled is true only for the value 1.
	 */
	public Timer(Cursor c) {
		id = c.getInt(Columns.TIMER_ID_INDEX);
		enabled = c.getInt(Columns.TIMER_ENABLED_INDEX) == 1;
		hour = c.getInt(Columns.TIMER_HOUR_INDEX);
		minutes = c.getInt(Columns.TIMER_MINUTES_INDEX);
		daysOfWeek = new DaysOfWeek(c.getInt(Columns.TIMER_DAYS_OF_WEEK_INDEX));
		time = c.getLong(Columns.TIMER_TIME_INDEX);
		title = c.getString(Columns.TIMER_TITLE_INDEX);
		airplaneMode = c.getInt(Columns.TIMER_AIRPLANEMODE_INDEX);
		wifi = c.getInt(Columns.TIMER_WIFI_INDEX);
		dataConnection = c.getInt(Columns.TIMER_DATACONNECTION_INDEX);
		autoSync = c.getInt(Columns.TIMER_AUTOSYNC_INDEX);
		vibration = c.getInt(Columns.TIMER_VIBRATION_INDEX);
		bluetooth = c.getInt(Columns.TIMER_BLUETOOTH_INDEX);
		alarmclock = c.getInt(Columns.TIMER_ALARMCLOCK_INDEX);
		setAlert(c.getString(Columns.TIMER_ALERT_INDEX));
	}

	/**
	 * Reads fields in the order writeToParcel writes them; a field added to one must be added at
	 * the same place in the other.
	 */
	public Timer(Parcel p) {
		id = p.readInt();
		enabled = p.readInt() == 1;
		hour = p.readInt();
		minutes = p.readInt();
		daysOfWeek = new DaysOfWeek(p.readInt());
		time = p.readLong();
		title = p.readString();
		airplaneMode = p.readInt();
		wifi = p.readInt();
		dataConnection = p.readInt();
		autoSync = p.readInt();
		vibration = p.readInt();
		bluetooth = p.readInt();
		alarmclock = p.readInt();
		setAlert(p.readString());
	}

	/**
	 * A new timer, not yet stored (id -1): now's time, no repeat, every switch left alone.
	 */
	public Timer() {
		// A new timer starts at the current hour and minute; time keeps its default of 0.
		Calendar c = Calendar.getInstance();
		id = -1;
		hour = c.get(Calendar.HOUR_OF_DAY);
		minutes = c.get(Calendar.MINUTE);
		daysOfWeek = new DaysOfWeek(0);
		title = "";
		airplaneMode = -1;
		wifi = -1;
		dataConnection = -1;
		autoSync = -1;
		vibration = -1;
		bluetooth = -1;
		alarmclock = -1;
		setAlert(null);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel p, int flags) {
		// Same order as read by Timer(Parcel)
		p.writeInt(id);
		p.writeInt(enabled ? 1 : 0);
		p.writeInt(hour);
		p.writeInt(minutes);
		// DaysOfWeek travels as its coded int and is rebuilt on read.
		p.writeInt(daysOfWeek.getCoded());
		p.writeLong(time);
		p.writeString(title);
		p.writeInt(airplaneMode);
		p.writeInt(wifi);
		p.writeInt(dataConnection);
		p.writeInt(autoSync);
		p.writeInt(vibration);
		p.writeInt(bluetooth);
		p.writeInt(alarmclock);
		// alert is set by every constructor through setAlert, so toString has a Uri to work on.
		p.writeString(alert.toString());
	}

	@Override
	public int hashCode() {
		// Unsaved timers all have id -1, so they share one hash and are equal to each other.
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Timer && id == ((Timer) o).id;
	}

	/**
	 * The switches this timer sets, as the texts of their chosen entries.
	 */
	public String getString(Context context) {
		Resources res = context.getResources();
		// flags[i] and lists[i] belong to the same switch, so both arrays must keep the same
		// order.
		int[] flags = { airplaneMode, wifi, dataConnection, autoSync, vibration, bluetooth, alarmclock };
		int[] lists = { R.array.list_airplanemode, R.array.list_wifi, R.array.list_dataConnection,
				R.array.list_autoSync, R.array.list_vibration, R.array.list_bluetooth, R.array.list_alarmclock };
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < flags.length; i++) {
			if (flags[i] > 0) {
				if (ret.length() > 0)
					ret.append(' ');
				// A flag of n picks entry n-1, so wifi 2 gives the second text of list_wifi; flags
				// of 0 or below add nothing.
				ret.append(res.getStringArray(lists[i])[flags[i] - 1]);
			}
		}
		return ret.toString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public DaysOfWeek getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(DaysOfWeek daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getAirplaneMode() {
		return airplaneMode;
	}

	public void setAirplaneMode(int airplaneMode) {
		this.airplaneMode = airplaneMode;
	}

	public int getWifi() {
		return wifi;
	}

	public void setWifi(int wifi) {
		this.wifi = wifi;
	}

	public int getDataConnection() {
		return dataConnection;
	}

	public void setDataConnection(int dataConnection) {
		this.dataConnection = dataConnection;
	}

	public int getAutoSync() {
		return autoSync;
	}

	public void setAutoSync(int autoSync) {
		this.autoSync = autoSync;
	}

	public int getVibration() {
		return vibration;
	}

	public void setVibration(int vibration) {
		this.vibration = vibration;
	}

	public int getBluetooth() {
		return bluetooth;
	}

	public void setBluetooth(int bluetooth) {
		this.bluetooth = bluetooth;
	}

	public int getAlarmclock() {
		return alarmclock;
	}

	public void setAlarmclock(int alarmclock) {
		this.alarmclock = alarmclock;
	}

	/**
	 * The alert sound; never null, the default alarm sound when none is stored.
	 */
	public Uri getAlert() {
		return alert;
	}

	/**
	 * Null or "" stands for the default alarm sound.
	 */
	public void setAlert(String alert) {
		// Any other text, "silent" included, is parsed as it stands.
		this.alert = (alert == null || alert.length() == 0)
				? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : Uri.parse(alert);
	}

	public static class Columns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://com.zenbevex/timer");

		/**
		 * The order here must match the *_INDEX constants below.
		 */
		static final String[] TIMER_QUERY_COLUMNS = { _ID, "enabled", "hour", "minutes",
				"daysofweek", "time", "title", "airplanemode", "wifi", "dataConnection", "autoSync",
				"vibration", "bluetooth", "alarmclock", "alert" };

		/**
		 * Each index is a position in TIMER_QUERY_COLUMNS; changing the projection means changing
		 * these to match.
		 */
		public static final int TIMER_ID_INDEX = 0;
		public static final int TIMER_ENABLED_INDEX = 1;
		public static final int TIMER_HOUR_INDEX = 2;
		public static final int TIMER_MINUTES_INDEX = 3;
		public static final int TIMER_DAYS_OF_WEEK_INDEX = 4;
		public static final int TIMER_TIME_INDEX = 5;
		public static final int TIMER_TITLE_INDEX = 6;
		public static final int TIMER_AIRPLANEMODE_INDEX = 7;
		public static final int TIMER_WIFI_INDEX = 8;
		public static final int TIMER_DATACONNECTION_INDEX = 9;
		public static final int TIMER_AUTOSYNC_INDEX = 10;
		public static final int TIMER_VIBRATION_INDEX = 11;
		public static final int TIMER_BLUETOOTH_INDEX = 12;
		public static final int TIMER_ALARMCLOCK_INDEX = 13;
		public static final int TIMER_ALERT_INDEX = 14;
	}

	/**
	 * The chosen weekdays coded as one int: bit 0 is Monday ... bit 6 Sunday.
	 */
	public static final class DaysOfWeek {
		/**
		 * All seven bits 0 to 6 set, that is every day from Monday to Sunday.
		 */
		private static final int EVERY_DAY = 0x7f;
		private final int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public int getCoded() {
			return mDays;
		}

		public boolean isRepeatSet() {
			return mDays != 0;
		}

		/** day: 0 Monday ... 6 Sunday */
		public boolean isSet(int day) {
			// For example, mDays 5 (bits 0 and 2) gives true for day 0, Monday, and day 2,
			// Wednesday.
			return (mDays & (1 << day)) != 0;
		}

		/**
		 * The days from c's date to the next chosen weekday: 0 when that day is chosen, -1 when no
		 * day is.
		 */
		public int getNextTimer(Calendar c) {
			if (mDays == 0)
				return -1;
			// Turns Calendar's Sunday=1 ... Saturday=7 into 0=Monday ... 6=Sunday: Monday 2 gives
			// (2+5)%7 = 0, and Sunday 1 gives 6.
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			int dayCount = 0;
			// Counts forward from today. For Wednesday only (bit 2) on a Friday (4), it checks 4,
			// 5, 6, 0, 1, 2 and returns 5. With a bit among 0 to 6 set, it ends within seven
			// steps.
			while (!isSet((today + dayCount) % 7))
				dayCount++;
			return dayCount;
		}

		public String toString(Context context, boolean showNever) {
			if (mDays == 0)
				return showNever ? context.getString(R.string.never) : "";
			// Only the full mask gets the "every day" text; six days are listed one by one.
			if (mDays == EVERY_DAY)
				return context.getString(R.string.every_day);
			// Short weekday names are indexed by Calendar constants, so calendarDay maps bit
			// numbers to them.
			String[] dayList = new DateFormatSymbols().getShortWeekdays();
			StringBuilder ret = new StringBuilder();
			for (int day = 0; day < 7; day++) {
				if (isSet(day)) {
					if (ret.length() > 0)
						ret.append(context.getString(R.string.day_concat));
					ret.append(dayList[calendarDay(day)]);
				}
			}
			return ret.toString();
		}

		/** The Calendar constant of day 0 (Monday) ... 6 (Sunday). */
		public static int calendarDay(int day) {
			// Day 0 gives (1%7)+1 = 2, Calendar.MONDAY; day 6 gives (7%7)+1 = 1, Calendar.SUNDAY.
			return (day + 1) % 7 + 1;
		}
	}
}
