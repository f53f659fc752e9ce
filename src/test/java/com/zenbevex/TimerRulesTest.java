/*
 * Checks the timer rules without any screens. Most checks are on next fire times from
 * TimerService.calculateTimer, measured against the real clock, and on the days until the next
 * chosen weekday. Others cover how days are coded and shown as text, how a Timer survives its raw
 * parcel and its provider row, and the text that lists a timer's switches. untilNext rotates a
 * weekday mask so that each check holds whatever day it runs on.
 */
package com.zenbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The rules the timer jobs rest on. Times are measured against the real clock, with room for a minute's tick. */
@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest {
	private static final long MINUTE = 60 * 1000L;
	private static final long DAY = 24 * 60 * MINUTE;
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * How long until a timer set minutesFromNow from now fires; days counts its weekdays from that
	 * moment's weekday (bit 0 that day, bit 1 the day after ...).
	 */
	private static long untilNext(int minutesFromNow, int days) {
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutesFromNow);
		// Maps DAY_OF_WEEK (Sunday 1 to Saturday 7) to Monday 0 through Sunday 6, e.g. Monday 2
		// gives 0 and Sunday 1 gives 6.
		int weekday = (at.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int coded = 0;
		for (int day = 0; day < 7; day++) {
			if ((days & 1 << day) != 0)
				coded |= 1 << (weekday + day) % 7;
		}
		long next = TimerService.calculateTimer(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE),
				new Timer.DaysOfWeek(coded)).getTimeInMillis();
		// Fire times fall exactly on a minute boundary.
		assertEquals(0, next % MINUTE);
		return next - System.currentTimeMillis();
	}

	private static void assertWithin(long from, long to, long actual) {
		assertTrue(actual + " not in (" + from + ", " + to + "]", actual > from && actual <= to);
	}

	@Test
	public void nextFireTimeIsTodayForALaterMinuteAndTomorrowForAnEqualOrEarlierOne() {
		// A minute still ahead fires today; the current minute has already begun, so it fires
		// tomorrow, as does a minute two back, two minutes short of a day.
		assertWithin(0, 2 * MINUTE, untilNext(2, 0));
		assertWithin(DAY - 2 * MINUTE, DAY, untilNext(0, 0));
		assertWithin(DAY - 4 * MINUTE, DAY - 2 * MINUTE, untilNext(-2, 0));
	}

	@Test
	public void nextFireTimeMovesToTheNextChosenWeekday() {
		assertWithin(0, 2 * MINUTE, untilNext(2, 1));
		// With only the same weekday chosen, the current minute next fires a week later.
		assertWithin(7 * DAY - 2 * MINUTE, 7 * DAY, untilNext(0, 1));
		// Six days after two minutes ago fires just under six days from now.
		assertWithin(6 * DAY - 4 * MINUTE, 6 * DAY - 2 * MINUTE, untilNext(-2, 1 << 6));
	}

	@Test
	public void daysToTheNextChosenWeekdayWrapAcrossTheWeeksEnd() {
		Calendar saturday = Calendar.getInstance();
		saturday.set(2026, Calendar.DECEMBER, 19);
		Calendar sunday = Calendar.getInstance();
		sunday.set(2026, Calendar.DECEMBER, 20);
		// The result counts days from the given date to the next chosen day: Monday from Saturday
		// is 2.
		assertEquals(2, new Timer.DaysOfWeek(1).getNextTimer(saturday)); // Monday
		assertEquals(6, new Timer.DaysOfWeek(1 << 4).getNextTimer(saturday)); // Friday
		assertEquals(0, new Timer.DaysOfWeek(1 << 6).getNextTimer(sunday)); // Sunday
		// Monday and Sunday chosen: Sunday comes first, one day after Saturday.
		assertEquals(1, new Timer.DaysOfWeek(1 | 1 << 6).getNextTimer(saturday));
		// No chosen day gives -1.
		assertEquals(-1, new Timer.DaysOfWeek(0).getNextTimer(sunday));
	}

	@Test
	public void daysOfWeekCodeAndText() {
		assertFalse(new Timer.DaysOfWeek(0).isRepeatSet());
		assertTrue(new Timer.DaysOfWeek(1 << 6).isRepeatSet());
		assertEquals("不重复", new Timer.DaysOfWeek(0).toString(app, true));
		assertEquals("", new Timer.DaysOfWeek(0).toString(app, false));
		assertEquals("每天", new Timer.DaysOfWeek(0x7f).toString(app, false));
		assertEquals("Mon, Wed, Sun", new Timer.DaysOfWeek(1 | 1 << 2 | 1 << 6).toString(app, false));
	}

	private static Timer fullTimer() {
		Timer timer = new Timer();
		timer.setEnabled(true);
		timer.setHour(23);
		timer.setMinutes(59);
		timer.setDaysOfWeek(new Timer.DaysOfWeek(0x41));
		timer.setTime(1234567890123L);
		timer.setTitle("周末");
		timer.setAirplaneMode(1);
		timer.setWifi(2);
		timer.setDataConnection(-1);
		timer.setAutoSync(1);
		timer.setVibration(3);
		timer.setBluetooth(2);
		timer.setAlarmclock(1);
		timer.setAlert("content://media/internal/audio/media/9");
		return timer;
	}

	/**
	 * withTime is false for the row check, which leaves the time field out of the comparison.
	 */
	private static void assertSameTimer(Timer expected, Timer actual, boolean withTime) {
		assertEquals(expected.getId(), actual.getId());
		assertEquals(expected.isEnabled(), actual.isEnabled());
		assertEquals(expected.getHour(), actual.getHour());
		assertEquals(expected.getMinutes(), actual.getMinutes());
		assertEquals(expected.getDaysOfWeek().getCoded(), actual.getDaysOfWeek().getCoded());
		if (withTime)
			assertEquals(expected.getTime(), actual.getTime());
		assertEquals(expected.getTitle(), actual.getTitle());
		assertEquals(expected.getAlert(), actual.getAlert());
		assertEquals(expected.getString(RuntimeEnvironment.getApplication()),
				actual.getString(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void timerKeepsEveryFieldThroughItsRawParcel() {
		Timer timer = fullTimer();
		// Sets an id so the round trip is also shown to keep it.
		timer.setId(12);
		Parcel out = Parcel.obtain();
		timer.writeToParcel(out, 0);
		byte[] data = out.marshall();
		Parcel in = Parcel.obtain();
		in.unmarshall(data, 0, data.length);
		in.setDataPosition(0);
		assertSameTimer(timer, Timer.CREATOR.createFromParcel(in), true);
	}

	@Test
	public void timerKeepsEveryFieldThroughItsRowAndDefaultsItsSound() {
		Timer timer = fullTimer();
		// addTimer gives the timer its row id, which reads the row back.
		TimerService.addTimer(app, timer);
		assertSameTimer(timer, TimerService.getTimer(app.getContentResolver(), timer.getId()), false);

		ContentValues values = new ContentValues();
		// A row whose alert is null reads back with the default alarm sound.
		values.putNull("alert");
		Uri row = app.getContentResolver().insert(Timer.Columns.CONTENT_URI, values);
		Timer stored = TimerService.getTimer(app.getContentResolver(), Integer.parseInt(row.getLastPathSegment()));
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), stored.getAlert());
	}

	@Test
	public void timerTextNamesTheChosenEntryOfEachCheckedSwitch() {
		assertEquals("开启飞行模式 关闭WiFi 开启自动同步 标准模式 关闭蓝牙 响铃", fullTimer().getString(app));
		Timer timer = new Timer();
		// A new timer with no switches set gives empty text.
		assertEquals("", timer.getString(app));
		timer.setWifi(0);
		timer.setDataConnection(1);
		// A value of 0 or below adds nothing; only the data switch at 1 is named.
		timer.setAlarmclock(-2);
		assertEquals("开启数据连接", timer.getString(app));
	}
}
