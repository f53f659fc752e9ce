/*
 * Starts the app the way the launcher does and checks that a timer stored through TimerService
 * appears in the list with its time, weekdays, title, actions and checked box. It also holds the
 * launch, store, idle and text helpers that the other test classes import.
 */
package com.zenbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startsFromTheLauncherAndListsAStoredTimer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Forces the 24-hour setting, so 7:05 is expected as 07:05 whatever the default would be.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		// The day bits 0x1f are expected below to list Monday to Friday.
		Timer timer = store(app, 7, 5, 0x1f, "上班");
		timer.setWifi(2);
		timer.setVibration(1);
		// Wifi and vibration are set after store has added the timer, and the timer is then passed
		// to setTimer before launch.
		TimerService.setTimer(app, timer);

		Activity activity = launch();
		ListView list = activity.findViewById(R.id.lv_timer_list);
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("07:05", text(row, R.id.tv_time));
		assertEquals("Mon, Tue, Wed, Thu, Fri", text(row, R.id.tv_days_of_week));
		assertEquals("上班", text(row, R.id.tv_title));
		assertEquals("关闭WiFi 振动模式", text(row, R.id.tv_content));
		assertTrue(((CheckBox) row.findViewById(R.id.cb_timer_onoff)).isChecked());
	}

	/** The manifest's launcher activity, started as the launcher starts it. */
	public static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the package manager, so the activity started is whichever
		// one the manifest marks for the launcher.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		idle();
		return activity;
	}

	/** An enabled timer stored as the timer screen stores it. */
	public static Timer store(Context context, int hour, int minutes, int days, String title) {
		Timer timer = new Timer();
		timer.setEnabled(true);
		timer.setHour(hour);
		timer.setMinutes(minutes);
		timer.setDaysOfWeek(new Timer.DaysOfWeek(days));
		timer.setTitle(title);
		TimerService.addTimer(context, timer);
		return timer;
	}

	/**
	 * Runs every task already due on the main looper. The shared helpers call it after each action
	 * so queued work has finished before anything is asserted.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
