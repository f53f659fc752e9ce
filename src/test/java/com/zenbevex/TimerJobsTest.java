/*
 * Drives the timer screens and receivers through Robolectric as a user and the system would. Tests
 * launch the list activity through AppStartTest's helpers, build SetTimerActivity from the intent
 * it starts, and click preferences, dialogs and rows. Some tests fire an armed alarm by sending
 * its PendingIntent. Results are read back from three places: the content provider through
 * timers() and onlyTimer(), the alarm queue of the shadow AlarmManager, decoded by alarmedTimer(),
 * and shadow notifications and settings. Work that the receiver hands to AsyncHandler is waited
 * for with waitForTheReceiver(), which every broadcast test must call before checking anything.
 */
package com.zenbevex;

import static com.zenbevex.AppStartTest.idle;
import static com.zenbevex.AppStartTest.launch;
import static com.zenbevex.AppStartTest.store;
import static com.zenbevex.AppStartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;

import com.application.MyApplication;
import com.zenbevex.util.AsyncHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The timer jobs, run as a user and Android run them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // every preference row is laid out
public class TimerJobsTest {
	/**
	 * Looked up again in setUp for each test, because Robolectric gives every test a fresh
	 * application.
	 */
	private Application app;
	private ContentResolver resolver;
	private AlarmManager alarmManager;
	private NotificationManager notificationManager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
		alarmManager = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
		notificationManager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		// Forces a 24-hour clock, so times show without AM/PM and the menu header reads 06:00; the
		// twelve-hour test overrides this.
		Settings.System.putString(resolver, Settings.System.TIME_12_24, "24");
	}

	@Test
	public void listShowsTimersInTimeOfDayOrderOnATwelveHourClock() throws Exception {
		// A 12-hour clock makes the 21:30 timer show as 9:30 with PM beside it.
		Settings.System.putString(resolver, Settings.System.TIME_12_24, "12");
		store(app, 21, 30, 0, "晚");
		// Stored second, yet listed first: rows are ordered by time of day, not by insertion; 0x7f
		// marks all seven days, which reads as 每天.
		store(app, 7, 5, 0x7f, "早");
		ListView list = launch().findViewById(R.id.lv_timer_list);
		assertEquals(2, list.getChildCount());
		View first = list.getChildAt(0), second = list.getChildAt(1);
		assertEquals("7:05", text(first, R.id.tv_time));
		assertEquals("AM", text(first, R.id.tv_am_pm));
		assertEquals("每天", text(first, R.id.tv_days_of_week));
		assertEquals("早", text(first, R.id.tv_title));
		assertEquals("9:30", text(second, R.id.tv_time));
		assertEquals("PM", text(second, R.id.tv_am_pm));
		// A timer with no days (0) hides its days text entirely rather than showing an empty line.
		assertEquals(View.GONE, second.findViewById(R.id.tv_days_of_week).getVisibility());
	}

	@Test
	public void addRowOpensTheTimerScreenWhoseSaveStoresAndArmsTheTimer() throws Exception {
		Activity list = launch();
		list.findViewById(R.id.layout_add_timer).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(SetTimerActivity.class.getName(), started.getComponent().getClassName());
		// No timer extra means the screen opens on a new timer.
		assertFalse(started.hasExtra(TimerService.TIMER_INTENT_EXTRA));
		PreferenceActivity screen = Robolectric.buildActivity(SetTimerActivity.class, started).setup().get();

		Calendar at = Calendar.getInstance();
		// Picks a time 151 minutes ahead; the picker keeps only hour and minute, so the timer
		// fires between 150 and 151 minutes from now, and the toast pattern allows either 30 or 29
		// minutes.
		at.add(Calendar.MINUTE, 2 * 60 + 31);
		clickPreference(screen, "time");
		TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		timeDialog.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		timeDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		clickPreference(screen, "daysofweek");
		// Each click toggles one day of a new timer that starts with none, so all seven end up
		// set, coded 0x7f.
		for (int day = 0; day < 7; day++)
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(day);
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		clickPreference(screen, "title");
		((EditTextPreference) screen.findPreference("title")).getEditText().setText("午睡");
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		// The row's box must be checked before the wifi choice counts; item 1 of the wifi list
		// yields 关闭WiFi in the timer's text.
		checkBox(screen, "wifi");
		clickPreference(screen, "wifi");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		checkBox(screen, "alarmclock");
		clickPreference(screen, "alert");
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		// Answers the ringtone picker the screen started, handing back the chosen sound as
		// RingtoneManager.EXTRA_RINGTONE_PICKED_URI.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
		idle();
		screen.findViewById(R.id.btn_save).performClick();
		idle();

		assertTrue(screen.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
				.matches("定时器将在2小时(29|30)分钟后启动"));
		Timer timer = onlyTimer();
		assertEquals(at.get(Calendar.HOUR_OF_DAY), timer.getHour());
		assertEquals(at.get(Calendar.MINUTE), timer.getMinutes());
		assertEquals(0x7f, timer.getDaysOfWeek().getCoded());
		assertEquals("午睡", timer.getTitle());
		assertEquals("关闭WiFi 响铃", timer.getString(app));
		assertEquals(sound, timer.getAlert());
		assertTrue(timer.isEnabled());

		ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		// getNextScheduledAlarm removes the alarm it returns, so this null proves exactly one
		// alarm was armed.
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
		Calendar next = TimerService.calculateTimer(timer.getHour(), timer.getMinutes(), timer.getDaysOfWeek());
		assertEquals(next.getTimeInMillis(), alarm.triggerAtTime);
		assertEquals(timer, alarmedTimer(alarm));
		// The next alarm setting carries the fire time formatted as weekday plus 24-hour kk:mm.
		assertEquals(DateFormat.format("E kk:mm", next).toString(),
				Settings.System.getString(resolver, Settings.System.NEXT_ALARM_FORMATTED));
		// The list activity already shows the new row without being restarted.
		assertEquals(1, ((ListView) list.findViewById(R.id.lv_timer_list)).getChildCount());
	}

	@Test
	public void revertOfANewTimerLeavesNothingBehind() throws Exception {
		// Checking one box on a new timer already inserts a row and arms an alarm; revert must
		// undo both and empty the next-alarm setting.
		PreferenceActivity screen = Robolectric.buildActivity(SetTimerActivity.class).setup().get();
		checkBox(screen, "bluetooth");
		assertNotNull(onlyTimer());
		assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());
		screen.findViewById(R.id.btn_revert).performClick();
		assertEquals(0, timers().size());
		assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
		assertEquals("", Settings.System.getString(resolver, Settings.System.NEXT_ALARM_FORMATTED));
	}

	@Test
	public void aNewTimerSavedLiveStaysOneRowWhenTheScreenIsRecreated() throws Exception {
		ActivityController<SetTimerActivity> controller = Robolectric.buildActivity(SetTimerActivity.class).setup();
		checkBox(controller.get(), "bluetooth");
		// After recreation the screen must still refer to the row inserted live, or save would add
		// a second one.
		controller.recreate();
		controller.get().findViewById(R.id.btn_save).performClick();
		assertEquals(1, timers().size());
		assertEquals(1, onlyTimer().getBluetooth());
	}

	@Test
	public void tappingARowOrTheContextMenuEditOpensThatTimerAndSavesItsChanges() throws Exception {
		Timer stored = store(app, 6, 0, 0, "早");
		Activity list = launch();
		ListView listView = list.findViewById(R.id.lv_timer_list);
		// The item click carries the row's database id as its id argument.
		listView.performItemClick(listView.getChildAt(0), 0, stored.getId());
		Intent started = shadowOf(list).getNextStartedActivity();
		// The started intent carries the stored timer as a parcelable extra; the comparison uses
		// Timer's equals.
		assertEquals(stored, started.getParcelableExtra(TimerService.TIMER_INTENT_EXTRA));

		PreferenceActivity screen = Robolectric.buildActivity(SetTimerActivity.class, started).setup().get();
		clickPreference(screen, "time");
		TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		timeDialog.updateTime(6, 45);
		timeDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		screen.findViewById(R.id.btn_save).performClick();
		Timer edited = onlyTimer();
		assertEquals(45, edited.getMinutes());
		// Saving an edit re-arms the alarm for the new time, 6:45.
		assertEquals(TimerService.calculateTimer(6, 45, edited.getDaysOfWeek()).getTimeInMillis(),
				shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime);

		AlertDialog menu = contextMenu(listView);
		// In the context menu, item 0 enables or disables, item 1 edits and item 2 deletes.
		shadowOf(menu).clickOnItem(1);
		assertEquals(edited, shadowOf(list).getNextStartedActivity()
				.getParcelableExtra(TimerService.TIMER_INTENT_EXTRA));
	}

	@Test
	public void rowBoxAndContextMenuEnableAndDisableTheTimer() throws Exception {
		Timer stored = store(app, 6, 0, 0, "早");
		Activity list = launch();
		ListView listView = list.findViewById(R.id.lv_timer_list);
		// The row's indicator toggles the timer; disabling also cancels its alarm.
		listView.getChildAt(0).findViewById(R.id.indicator).performClick();
		assertFalse(onlyTimer().isEnabled());
		assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());

		// Clears earlier toasts, so the next check sees only the one from re-enabling.
		ShadowToast.reset();
		listView.getChildAt(0).findViewById(R.id.indicator).performClick();
		assertTrue(onlyTimer().isEnabled());
		assertEquals(stored, alarmedTimer(shadowOf(alarmManager).peekNextScheduledAlarm()));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("定时器将在"));

		idle();
		AlertDialog menu = contextMenu(listView);
		assertEquals("06:00", text(shadowOf(menu).getCustomTitleView(), R.id.tv_header_time));
		// While the timer is enabled, item 0 offers to disable it.
		assertEquals("停用定时器", shadowOf(menu).getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		assertFalse(onlyTimer().isEnabled());
		assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
	}

	@Test
	public void deleteAsksThenRemovesTheTimerAndReArmsTheNextOne() throws Exception {
		store(app, 6, 0, 0, "早");
		Timer later = store(app, 22, 0, 0, "晚");
		Activity list = launch();
		// The long click hits row 0, the 6:00 timer, because rows are in time-of-day order;
		// deleting it leaves the 22:00 timer, which must then be the armed one.
		shadowOf(contextMenu(list.findViewById(R.id.lv_timer_list))).clickOnItem(2);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("将删除此定时器。", shadowOf(confirm).getMessage().toString());
		confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(later, onlyTimer());
		assertEquals(later, alarmedTimer(shadowOf(alarmManager).peekNextScheduledAlarm()));

		Intent edit = new Intent(app, SetTimerActivity.class).putExtra(TimerService.TIMER_INTENT_EXTRA, later);
		PreferenceActivity screen = Robolectric.buildActivity(SetTimerActivity.class, edit).setup().get();
		// Delete on the edit screen also asks for confirmation before removing the row.
		screen.findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, timers().size());
		assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
	}

	@Test
	public void firedAlarmDisablesAOneShotTimerNotifiesAndAppliesItsSwitches() throws Exception {
		Uri sound = Uri.parse("content://media/internal/audio/media/3");
		// Registers a 3000 ms length for this sound, so the shadow player accepts it as a data
		// source and can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
		AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every player the app creates, so playing() can find the one that sounds.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 2);
		// Two minutes ahead with no days: a one-shot timer whose alarm fires well inside its
		// window.
		Timer timer = store(app, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 0, "出门");
		// Going by the checks below, 1 turns a switch on and 2 turns it off; vibration 2 ends in
		// silent ringer mode, and -1 leaves bluetooth out of the timer's text.
		timer.setAirplaneMode(1);
		timer.setWifi(1);
		timer.setDataConnection(2);
		timer.setAutoSync(2);
		timer.setVibration(2);
		timer.setBluetooth(-1);
		timer.setAlarmclock(1);
		timer.setAlert(sound.toString());
		// Re-arms with the switches set, so the alarm's raw data carries them.
		TimerService.setTimer(app, timer);

		// Sends the alarm's PendingIntent as AlarmManager would at trigger time.
		shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
		waitForTheReceiver();

		assertFalse(onlyTimer().isEnabled());
		assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
		// The notification is posted under the timer's id.
		Notification n = shadowOf(notificationManager).getNotification(timer.getId());
		assertEquals("出门", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(timer.getString(app), n.extras.getString(Notification.EXTRA_TEXT));

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(TimerAlertService.class.getName(),
				app.getPackageManager().resolveService(service, 0).serviceInfo.name);
		// The receiver only starts the alert service; the test checks the intent resolves to
		// TimerAlertService and then runs it by hand.
		Robolectric.buildService(TimerAlertService.class, service).create().startCommand(0, 1);
		assertEquals(1, Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON));
		assertTrue(((WifiManager) app.getSystemService(Application.WIFI_SERVICE)).isWifiEnabled());
		assertFalse(((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).isDataEnabled());
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(sound, playing(players));
	}

	@Test
	public void firedAlarmReArmsARepeatingTimerForItsNextChosenDay() throws Exception {
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and bit 0 is Monday; (dow + 4) % 7 is
		// yesterday's bit, e.g. Wednesday 4 gives 1, Tuesday.
		int yesterday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 4) % 7;
		Timer timer = store(app, 12, 0, 1 << yesterday, "周会");
		shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
		waitForTheReceiver();

		assertTrue(onlyTimer().isEnabled());
		ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		assertEquals(timer, alarmedTimer(alarm));
		// With only yesterday chosen, the next fire is six days ahead at 12:00, so more than five
		// days from now.
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 5 * 24 * 3600 * 1000L);
		assertNotNull(shadowOf(notificationManager).getNotification(timer.getId()));
	}

	@Test
	public void alarmReceivedMoreThanHalfAnHourLateIsIgnored() throws Exception {
		Timer timer = store(app, 6, 0, 0, "早");
		timer.setWifi(1);
		// Backdates the carried time 31 minutes, one past the half hour the test is named for, and
		// broadcasts the raw parcel as the alarm would.
		timer.setTime(System.currentTimeMillis() - 31 * 60 * 1000);
		Parcel out = Parcel.obtain();
		timer.writeToParcel(out, 0);
		app.sendBroadcast(new Intent(TimerService.TIMER_ALERT_ACTION)
				.putExtra(TimerService.TIMER_RAW_DATA, out.marshall()));
		waitForTheReceiver();

		// A one-shot timer whose alarm is dropped still ends up disabled, with no notification and
		// no alert service.
		assertFalse(onlyTimer().isEnabled());
		assertEquals(0, shadowOf(notificationManager).getAllNotifications().size());
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void killedBroadcastCancelsTheTimersNotification() throws Exception {
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 2);
		Timer timer = store(app, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 0, "出门");
		shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
		waitForTheReceiver();
		assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());

		// The killed broadcast carries the timer, whose id names the notification to cancel.
		app.sendBroadcast(new Intent(TimerService.TIMER_KILLED).putExtra(TimerService.TIMER_INTENT_EXTRA, timer));
		waitForTheReceiver();
		assertEquals(0, shadowOf(notificationManager).getAllNotifications().size());
	}

	@Test
	public void bootAndProcessStartReArmTheEarliestTimerAndDisablePassedOneShots() throws Exception {
		Timer passed = store(app, 6, 0, 0, "过期");
		ContentValues values = new ContentValues();
		// Moves the one-shot row's time an hour into the past, so at boot it counts as passed.
		values.put("time", System.currentTimeMillis() - 3600 * 1000);
		resolver.update(ContentUris.withAppendedId(Timer.Columns.CONTENT_URI, passed.getId()), values, null, null);
		Timer repeating = store(app, 12, 0, 0x7f, "午饭");
		// Storing the repeating timer armed an alarm; cancelling it means any alarm found next was
		// armed by the boot handling.
		alarmManager.cancel(shadowOf(alarmManager).getNextScheduledAlarm().operation);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertFalse(TimerService.getTimer(resolver, passed.getId()).isEnabled());
		assertEquals(repeating, alarmedTimer(shadowOf(alarmManager).getNextScheduledAlarm()));

		((MyApplication) app).onCreate();
		assertEquals(repeating, alarmedTimer(shadowOf(alarmManager).getNextScheduledAlarm()));
	}

	@Test
	public void providerServesEachTableAndRefusesUnknownUrls() {
		String[] tables = { "timer", "location", "battery", "network" };
		for (String table : tables) {
			Uri dir = Uri.parse("content://com.zenbevex/" + table);
			ContentValues values = new ContentValues();
			values.put("enabled", 1);
			// Insert returns the table URI with the new row id appended, which the next check
			// strips off again.
			Uri row = resolver.insert(dir, values);
			assertEquals(dir, Uri.parse(row.toString().substring(0, row.toString().lastIndexOf('/'))));
			values.put("enabled", 0);
			assertEquals(1, resolver.update(row, values, null, null));
			Cursor c = resolver.query(row, new String[] { "enabled" }, null, null, null);
			assertTrue(c.moveToFirst());
			assertEquals(0, c.getInt(0));
			c.close();
			// Deleting by row URI with an empty selection removes exactly that row.
			assertEquals(1, resolver.delete(row, "", null));
			c = resolver.query(dir, null, null, null, null);
			assertEquals(0, c.getCount());
			c.close();
		}
		assertEquals("vnd.android.cursor.dir/timer", resolver.getType(Timer.Columns.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/timer",
				resolver.getType(ContentUris.withAppendedId(Timer.Columns.CONTENT_URI, 1)));
		Uri unknown = Uri.parse("content://com.zenbevex/alarm");
		assertRefused(() -> resolver.query(unknown, null, null, null, null));
		assertRefused(() -> resolver.insert(unknown, new ContentValues()));
		// Update on the whole timer table is refused like an unknown URI.
		assertRefused(() -> resolver.update(Timer.Columns.CONTENT_URI, new ContentValues(), null, null));
		assertRefused(() -> resolver.delete(unknown, null, null));
	}

	/** The one sound of these players that is playing. */
	public static Uri playing(List<MediaPlayer> players) {
		Uri playing = null;
		for (MediaPlayer player : players) {
			if (player.isPlaying()) {
				assertNull(playing);
				playing = shadowOf(player).getSourceUri();
			}
		}
		return playing;
	}

	/**
	 * Only IllegalArgumentException or UnsupportedOperationException counts as refusal; any other
	 * exception fails the test.
	 */
	private static void assertRefused(Runnable call) {
		try {
			call.run();
		} catch (IllegalArgumentException | UnsupportedOperationException expected) {
			return;
		}
		throw new AssertionError("not refused");
	}

	/**
	 * Rows come in the order of TimerService's cursor.
	 */
	private List<Timer> timers() {
		List<Timer> timers = new ArrayList<Timer>();
		Cursor c = TimerService.getTimerCursor(resolver);
		while (c.moveToNext())
			timers.add(new Timer(c));
		c.close();
		return timers;
	}

	private Timer onlyTimer() {
		List<Timer> timers = timers();
		assertEquals(1, timers.size());
		return timers.get(0);
	}

	/** The timer an armed alarm carries, read as TimerReceiver reads it. */
	private static Timer alarmedTimer(ScheduledAlarm alarm) {
		// The saved intent is the one the PendingIntent will deliver; its extra holds the timer as
		// marshalled parcel bytes.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(TimerService.TIMER_ALERT_ACTION, intent.getAction());
		byte[] data = intent.getByteArrayExtra(TimerService.TIMER_RAW_DATA);
		Parcel in = Parcel.obtain();
		in.unmarshall(data, 0, data.length);
		// unmarshall leaves the read position at the end, so it must be rewound before reading.
		in.setDataPosition(0);
		return Timer.CREATOR.createFromParcel(in);
	}

	/** Runs the broadcasts sent, then waits for TimerReceiver's work on its background thread. */
	public static void waitForTheReceiver() throws InterruptedException {
		// The first idle delivers pending broadcasts; the ten-second bound keeps a stuck
		// background thread from hanging the test, and the last idle runs whatever that work
		// posted back to the main looper.
		idle();
		final CountDownLatch done = new CountDownLatch(1);
		AsyncHandler.post(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		idle();
	}

	private static AlertDialog contextMenu(ListView listView) {
		// Long-clicking row 0 opens the context menu, shown as an AlertDialog.
		listView.getChildAt(0).performLongClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static int position(PreferenceActivity screen, String key) {
		// The index among the screen's top-level preferences is used as the list position, which
		// holds while every preference is a plain row.
		for (int i = 0; i < screen.getPreferenceScreen().getPreferenceCount(); i++) {
			if (key.equals(screen.getPreferenceScreen().getPreference(i).getKey()))
				return i;
		}
		throw new AssertionError(key);
	}

	public static void clickPreference(PreferenceActivity screen, String key) {
		screen.getListView().performItemClick(null, position(screen, key), 0);
		idle();
	}

	/** Clicks the box of a RadioPreference's row. */
	public static void checkBox(PreferenceActivity screen, String key) {
		// Idling first lays out the list; the tall h2000dp screen keeps every row a child, so
		// child index equals position.
		idle();
		screen.getListView().getChildAt(position(screen, key)).findViewById(android.R.id.widget_frame).performClick();
		idle();
	}
}
