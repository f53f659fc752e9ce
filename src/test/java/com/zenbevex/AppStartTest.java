package com.zenbevex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		Timer timer = new Timer();
		timer.setEnabled(true);
		timer.setHour(7);
		timer.setMinutes(5);
		timer.setDaysOfWeek(new Timer.DaysOfWeek(0x1f));
		timer.setTitle("上班");
		timer.setWifi(2);
		timer.setVibration(1);
		TimerService.addTimer(app, timer);

		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = activity.findViewById(R.id.lv_timer_list);
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("07:05", text(row, R.id.tv_time));
		assertEquals("Mon, Tue, Wed, Thu, Fri", text(row, R.id.tv_days_of_week));
		assertEquals("上班", text(row, R.id.tv_title));
		assertEquals("关闭WiFi 振动模式", text(row, R.id.tv_content));
		assertEquals(true, ((CheckBox) row.findViewById(R.id.cb_timer_onoff)).isChecked());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
