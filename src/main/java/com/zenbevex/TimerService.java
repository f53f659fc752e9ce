/*
 * Keeps timers as rows of a content provider and keeps exactly one system alarm set for the
 * earliest enabled timer that is still due. Each change made through this class (add, update,
 * delete, enable) writes the provider first and then calls setNextAlert. setNextAlert reads the
 * enabled rows, disables one-shot timers whose stored time has passed, and picks the smallest
 * remaining fire time. It then either arms a wake-up broadcast carrying that timer or cancels the
 * pending one. It also publishes the fire time as text in the system next-alarm setting, or clears
 * it when nothing is due.
 */
package com.zenbevex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.zenbevex.util.Log;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class TimerService {
	public static final String M24 = "kk:mm"; // 时间格式
	private static final String M12 = "h:mm aa";

	private static final String DM12 = "E h:mm aa";
	private static final String DM24 = "E kk:mm";

	public static final String TIMER_ALERT_ACTION = "com.zenbevex.TIMER_ALERT";
	public static final String TIMER_KILLED = "com.zenbevex.TIMER_KILLED";

	public static final String TIMER_INTENT_EXTRA = "intent.extra.timer";
	public static final String TIMER_RAW_DATA = "intent.extra.timer_raw";

	/**
	 * Sentinel id: deleteTimer returns at once for it, without touching the provider or the alarm.
	 */
	public static final int INVALID_TIMER_ID = -1;
	
	/**
	 * Inserts the timer and returns its next fire time in milliseconds. That value is computed
	 * from hour, minutes and days every time, even for repeating timers whose stored time is 0.
	 */
	public static long addTimer(Context context, Timer t) {
		ContentValues cv = createContentValues(t); // 单独定义一个方法来处理属性值，返回ContentValues类型
		// ContentValues具体使用，和Map类似也是以键值对形式存储的
		ContentResolver resolver = context.getContentResolver();// 获取ContentResolver实例
		Uri uri = resolver.insert(Timer.Columns.CONTENT_URI, cv);
		// The new row's id is the last path segment of the returned URI, narrowed to int and
		// copied back into the caller's Timer object.
		t.setId((int) ContentUris.parseId(uri));
		long timerTime = calculateTimer(t);
		// Rescheduling must come after the insert so that the new row is among the enabled timers
		// being compared.
		setNextAlert(context);
		return timerTime;
	}

	/**
	 * 删除此id对应的记录
	 */
	public static void deleteTimer(Context context, int timerId) {
		if (timerId == INVALID_TIMER_ID)
			return;

		ContentResolver contentResolver = context.getContentResolver();

		Uri uri = ContentUris.withAppendedId(Timer.Columns.CONTENT_URI, timerId);
		// The row is chosen by the id appended to the URI, so no where-clause arguments are
		// needed.
		contentResolver.delete(uri, "", null);

		setNextAlert(context);
	}

	/**
	 * 返回数据库结果集
	 */
	public static Cursor getTimerCursor(ContentResolver contentResolver) {
		return contentResolver.query(Timer.Columns.CONTENT_URI,
				Timer.Columns.TIMER_QUERY_COLUMNS, null, null,
				"hour, minutes ASC");
	}

	/**
	 * 返回数据库结果集 从数据库中取出所有激活的定时器
	 */
	private static Cursor getFilteredTimersCursor(ContentResolver contentResolver) {
		// Only rows with enabled=1 are read, in no set order; calculateNextAlert finds the minimum
		// itself.
		return contentResolver.query(Timer.Columns.CONTENT_URI,
				Timer.Columns.TIMER_QUERY_COLUMNS, "enabled=1", null,
				null);
	}

	/**
	 * 创建一个定时器
	 * 
	 * @param timer
	 */
	private static ContentValues createContentValues(Timer timer) {
		ContentValues values = new ContentValues(11);
		// Timer初次保存时，判断是否启动，若不启动无需下次启动时间，若启动，需要计算下次启动时间保存到time中
		long time = 0;
		if (!timer.getDaysOfWeek().isRepeatSet()) {
			time = calculateTimer(timer);
		}
		values.put("title", timer.getTitle());
		values.put("enabled", timer.isEnabled() ? 1 : 0);
		values.put("hour", timer.getHour());
		values.put("minutes", timer.getMinutes());
		values.put("time", time);
		values.put("daysofweek", timer.getDaysOfWeek().getCoded());
		values.put("airplanemode", timer.getAirplaneMode());
		values.put("wifi", timer.getWifi());
		values.put("dataConnection", timer.getDataConnection());
		values.put("autoSync", timer.getAutoSync());
		values.put("vibration", timer.getVibration());
		values.put("bluetooth", timer.getBluetooth());
		values.put("alarmclock", timer.getAlarmclock());

		// Save timer alert as a string.
		if (timer.getAlert().toString() == null)
			values.put("alert", "1");

		else
			values.put("alert", timer.getAlert().toString());

		return values;
	}

	/**
	 * 根据ID的属性只从数据库里读出一个
	 * 
	 * @param contentResolver
	 * @param timerId
	 */
	public static Timer getTimer(ContentResolver contentResolver, int timerId) {
		// Returns null when the cursor is null or the id matches no row; the cursor is closed
		// before returning in both cases.
		Cursor cursor = contentResolver.query(
				ContentUris.withAppendedId(Timer.Columns.CONTENT_URI,
						timerId), Timer.Columns.TIMER_QUERY_COLUMNS, null,
				null, null);
		Timer timer = null;

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				timer = new Timer(cursor);
			}
			cursor.close();
		}

		return timer;
	}

	/**
	 * Update an existing timer.
	 * 
	 * @param context
	 * @param timer
	 */
	public static long setTimer(Context context, Timer timer) {
		// Every column is rewritten, including a freshly computed time for one-shot timers, so
		// editing the hour also moves the stored fire time.
		ContentValues values = createContentValues(timer);
		ContentResolver resolver = context.getContentResolver();
		resolver.update(
				ContentUris.withAppendedId(Timer.Columns.CONTENT_URI,
						timer.getId()), values, null, null);

		long timerTime = calculateTimer(timer);
		setNextAlert(context);

		return timerTime;
	}

	/**
	 * 存盘,激活,计算激活时间
	 * 
	 * @param context
	 * @param id
	 * @param enabled
	 */
	public static void enableTimer(final Context context, final int id,
			boolean enabled) {
		// The enabled flag is written before rescheduling so that setNextAlert sees the new state.
		enableTimerInternal(context, id, enabled);
		setNextAlert(context);
	}

	private static void enableTimerInternal(final Context context,
			final int timerId, boolean enabled) {
		// If the id matches no row, getTimer gives null and the overload below returns without
		// writing.
		enableTimerInternal(context, getTimer(context.getContentResolver(),
				timerId), enabled);
	}

	private static void enableTimerInternal(final Context context, Timer timer,
			boolean enabled) {
		if (timer == null)
			return;
		ContentResolver resolver = context.getContentResolver();

		// Only enabled, plus time when enabling, are written. Disabling leaves the old time in the
		// row.
		ContentValues values = new ContentValues(2);
		values.put("enabled", enabled ? 1 : 0);

		// If we are enabling the timer, calculate alert time since it
		// might have been
		// disabled for a long time.
		if (enabled) {

			long time = 0;
			if (!timer.getDaysOfWeek().isRepeatSet()) {
				time = calculateTimer(timer);
			}
			values.put("time", time);
		}
		resolver.update(
				ContentUris.withAppendedId(Timer.Columns.CONTENT_URI, timer.getId()),
				values, null, null);

	}

	/**
	 * 计算下次激活时间在数据库里取出所有的timer,遍历比较，找出下次启动的timer。
	 * 
	 * @param context
	 */
	private static Timer calculateNextAlert(final Context context) {
		// Starting at Long.MAX_VALUE lets the first future timer always become the candidate.
		long minTime = Long.MAX_VALUE;
		long now = System.currentTimeMillis();
		// All rows are copied out and the cursor is closed before the loop below, which may write
		// to the provider through enableTimerInternal.
		Set<Timer> timers = new HashSet<Timer>();
		Timer alertTimer = null;

		Cursor cursor = getFilteredTimersCursor(context.getContentResolver());
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						Timer timer = new Timer(cursor);
						timers.add(timer);
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}

		for (Timer timer : timers) {

			// Get the next alert time.
			if (timer.getTime() == 0) {
				timer.setTime(calculateTimer(timer));
			}
			// A one-shot timer whose instant has passed is disabled and left out. Example: a timer
			// stored for 08:00 today is disabled when this runs at 09:00.
			if (timer.getTime() < now) {
				Log.v("Disabling expired alarm set for "
						+ Log.formatTime(timer.getTime()));
				enableTimerInternal(context, timer, false);
			} else if (timer.getTime() < minTime) {
				minTime = timer.getTime();
				alertTimer = timer;
			}
		}
		return alertTimer;
	}

	/**
	 * Does the same expiry check as calculateNextAlert but skips rows with time 0, so repeating
	 * timers are never disabled here. It does not reschedule the alarm.
	 */
	public static void disableExpiredTimers(final Context context) {
		final Cursor cur = getFilteredTimersCursor(context.getContentResolver());
		final long now = System.currentTimeMillis();
		try {
			if (cur.moveToFirst()) {
				do {
					final Timer timer = new Timer(cur);
					if (timer.getTime() != 0 && timer.getTime() < now) {
						Log.v("Disabling expired alarm set for "
								+ Log.formatTime(timer.getTime()));
						enableTimerInternal(context, timer, false);
					}
				} while (cur.moveToNext());
			}
		} finally {
			cur.close();
		}
	}

	/**
	 * 下次激活
	 * 
	 * @param context
	 */
	public static void setNextAlert(final Context context) {
		Log.i("TimerService-->setNextAlert()");
		final Timer alertTimer = calculateNextAlert(context);
		if (alertTimer != null) {
			// The alarm is armed for the time set on the chosen Timer object, which
			// calculateNextAlert may have just computed in memory.
			enableAlert(context, alertTimer, alertTimer.getTime());
		} else {
			disableAlert(context);
		}
	}

	/**
	 * 启动下次执行alert
	 * 
	 * @param context
	 * @param timer
	 * @param atTimeInMillis
	 */
	private static void enableAlert(Context context, final Timer timer,
			final long atTimeInMillis) {
		Log.i("TimerService-->enableAlert()");
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Log.v("** setAlert id " + timer.getId() + " atTime " + atTimeInMillis);

		Intent intent = new Intent(TIMER_ALERT_ACTION);

		// Pass the timer as raw parcel bytes
		Parcel out = Parcel.obtain();
		timer.writeToParcel(out, 0);
		out.setDataPosition(0);
		intent.putExtra(TIMER_RAW_DATA, out.marshall());
		out.recycle();

		// Request code 0 and the fixed action make this the same PendingIntent that disableAlert
		// builds, because extras do not count toward its identity. FLAG_CANCEL_CURRENT therefore
		// replaces any earlier one, so only one alarm is ever pending.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device to deliver the
		// broadcast.
		am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);

		setStatusBarIcon(context, true);

		// The published text names the weekday, for example "Mon 7:30 AM" in 12-hour mode or "Mon
		// 07:30" in 24-hour mode.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(atTimeInMillis);
		String timeString = formatDayAndTime(context, c);
		saveNextTimer(context, timeString);
	}

	public static void disableAlert(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Builds a matching PendingIntent only so that am.cancel can find and remove the one
		// enableAlert set.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,
				new Intent(TIMER_ALERT_ACTION),
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(sender);
		setStatusBarIcon(context, false);
		// An empty string clears the next-alarm text shown by the system.
		saveNextTimer(context, "");
	}

	private static void setStatusBarIcon(Context context, boolean enabled) {
	}

	/**
	 * 针对一个定时器，计算下一个激活的时间 从一个具体的timer实例中，获取必要的信息，然后计算下次激活时间
	 * 
	 * @param timer
	 */
	private static long calculateTimer(Timer timer) {
		return calculateTimer(timer.getHour(), timer.getMinutes(),
				timer.getDaysOfWeek()).getTimeInMillis();
	}

	/**
	 * Starts from now, moves to tomorrow unless hour:minutes is still ahead today, and zeroes
	 * seconds. It then lets daysOfWeek push the date forward to an allowed day.
	 */
	public static Calendar calculateTimer(int hour, int minutes,
			Timer.DaysOfWeek daysOfWeek) {
		Calendar c = Calendar.getInstance();

		// 返回自framework layer 获取的时间。1970, January 1 00:00:00
		c.setTimeInMillis(System.currentTimeMillis());

		int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Examples at 14:30: a target of 09:00 gives tomorrow 09:00, 14:30 itself also gives
		// tomorrow, and 15:00 gives today 15:00.
		if (hour < hourOfDay) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		} else if (hour == hourOfDay && minutes <= minute) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}

		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minutes);
		// Zeroing seconds and milliseconds makes the fire time fall exactly on the minute, so
		// equal settings compare equal.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		// getNextTimer returns a day count from c. Adding it to DAY_OF_WEEK advances the actual
		// date by that many days, and a value of 0 or less keeps the date already chosen.
		int daysIndex = daysOfWeek.getNextTimer(c);
		if (daysIndex > 0) {
			// 可以设置离这儿c对应的时间向后位移或向前位移，前者用正值后者用负值，字段是你要向前或向后位移的那个数值域(比如日期)
			c.add(Calendar.DAY_OF_WEEK, daysIndex);
		}
		return c;

	}

	public static String formatTime(final Context context, int hour,
			int minute, Timer.DaysOfWeek daysOfWeek) {
		Calendar c = calculateTimer(hour, minute, daysOfWeek);
		return formatTime(context, c);
	}

	public static String formatTime(final Context context, Calendar c) {
		// The pattern follows the device's 24-hour setting at call time, not a stored preference.
		String format = get24HourMode(context) ? M24 : M12;
		return (c == null) ? "" : (String) DateFormat.format(format, c);
	}

	private static String formatDayAndTime(final Context context, Calendar c) {
		String format = get24HourMode(context) ? DM24 : DM12;
		return (c == null) ? "" : (String) DateFormat.format(format, c);
	}

	/**
	 * Writing to Settings.System needs the WRITE_SETTINGS permission.
	 */
	public static void saveNextTimer(final Context context, String timeString) {
		Settings.System.putString(context.getContentResolver(),
				Settings.System.NEXT_ALARM_FORMATTED, timeString);
	}

	public static boolean get24HourMode(final Context context) {
		return DateFormat.is24HourFormat(context);
	}

}
