/*
 * Robolectric tests for the low-battery and network rules. Each rule screen is a
 * PreferenceActivity opened from the launcher activity's menu. The tests tick boxes and pick
 * dialog entries, then read the single stored row back through the provider to check that every
 * change is saved at once and that save and revert act on that row. The battery tests count the
 * receivers registered for ACTION_BATTERY_CHANGED and send battery levels. The network test sets
 * wifi and mobile NetworkInfo on the shadow ConnectivityManager and checks which toast, if any,
 * the check service shows.
 */
package com.calvetec;

import static com.zenbevex.AppStartTest.idle;
import static com.zenbevex.AppStartTest.launch;
import static com.zenbevex.TimerJobsTest.checkBox;
import static com.zenbevex.TimerJobsTest.clickPreference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.network.Network;
import com.network.NetworkCheckService;
import com.network.SetNetWorkActivity;
import com.zenbevex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The low-battery and network rules: their screens, the battery receiver and the network check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // every preference row is laid out
public class RuleJobsTest {
	private Application app;
	private ContentResolver resolver;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
		// setStart is called through the class, so whatever it sets is shared between tests. It is
		// reset here before each one.
		BatteryReceiver.setStart(false);
	}

	/**
	 * Clicks menuItem on the launcher activity, checks that the started intent names the screen
	 * class, and then builds the screen from that intent.
	 */
	private <T extends PreferenceActivity> T open(int menuItem, Class<T> screen) throws Exception {
		Activity list = launch();
		shadowOf(list).clickMenuItem(menuItem);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, started).setup().get();
		idle();
		return activity;
	}

	private List<Battery> batteries() {
		Cursor c = resolver.query(Battery.BatteryColumns.CONTENT_URI, Battery.BatteryColumns.BATTERY_QUERY_COLUMNS, null, null, null);
		List<Battery> rows = new ArrayList<Battery>();
		while (c.moveToNext())
			rows.add(new Battery(c));
		c.close();
		return rows;
	}

	private List<Network> networks() {
		// Only _id, enabled and networkstate are queried, and the Network objects here are built
		// from those columns alone.
		Cursor c = resolver.query(Network.NetworkColumns.CONTENT_URI, new String[] { "_id", "enabled", "networkstate" }, null, null, null);
		List<Network> rows = new ArrayList<Network>();
		while (c.moveToNext())
			rows.add(new Network(c));
		c.close();
		return rows;
	}

	/**
	 * Inserts a battery rule with data connection, auto sync and vibration fixed at -1. The other
	 * choices use the signed encoding tested in radioPreferenceValueSignsTheBoxAndCountsTheEntry,
	 * where a negative value means the box is unticked.
	 */
	private void storeBattery(boolean enabled, int percent, int airplaneMode, int wifi, int bluetooth) {
		ContentValues values = new ContentValues();
		values.put("enabled", enabled ? 1 : 0);
		values.put("batteryPercent", percent);
		values.put("airplanemode", airplaneMode);
		values.put("wifi", wifi);
		values.put("dataConnection", -1);
		values.put("autoSync", -1);
		values.put("vibration", -1);
		values.put("bluetooth", bluetooth);
		resolver.insert(Battery.BatteryColumns.CONTENT_URI, values);
	}

	/**
	 * Looks up a key's position among the screen's preferences and returns the list child at that
	 * same index. getChildAt only returns rows that are laid out, which is why every row needs to
	 * be on screen.
	 */
	private static View row(PreferenceActivity screen, String key) {
		for (int i = 0;; i++) {
			if (key.equals(screen.getPreferenceScreen().getPreference(i).getKey()))
				return screen.getListView().getChildAt(i);
		}
	}

	/** Picks an entry of a RadioPreference in its dialog. */
	private static void choose(PreferenceActivity screen, String key, int entry) {
		// entry is a zero-based index into the dialog's items.
		clickPreference(screen, key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		idle();
	}

	private int batteryReceivers() {
		// Counts the receivers registered with the shadow application that would receive
		// ACTION_BATTERY_CHANGED.
		return shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size();
	}

	private void batteryAt(int level) {
		// Only the level extra is set, and idle lets the receiver finish before anything is
		// asserted.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
		idle();
	}

	/**
	 * A stored, disabled rule is shown as stored. There is no delete button, the wifi box is
	 * unticked and shows the summary for entry 1, and the battery row shows the summary for a
	 * stored percent of 3. Ticking any box saves at once and also enables the rule.
	 */
	@Test
	public void batteryScreenShowsTheStoredRuleAndSavesEachChoiceAtOnce() throws Exception {
		storeBattery(false, 3, -1, -2, -1);
		PreferenceActivity screen = open(R.id.menu_item_battery, SetBatteryActivity.class);
		assertEquals(View.GONE, screen.findViewById(R.id.btn_delete).getVisibility());
		View wifi = row(screen, "wifi");
		assertFalse(((CheckBox) wifi.findViewById(android.R.id.checkbox)).isChecked());
		assertEquals("关闭WiFi", ((TextView) wifi.findViewById(android.R.id.summary)).getText().toString());
		assertEquals("电量低于30％", ((TextView) row(screen, "batterymode").findViewById(android.R.id.summary)).getText().toString());

		checkBox(screen, "airplanemode");
		assertTrue(batteries().get(0).isEnabled());
		assertEquals(1, batteries().get(0).getAirplaneMode());
	}

	/**
	 * Walks through the signed value. Choosing entry 1 while unticked stores -2, and ticking the
	 * box makes it 2. Choosing entry 0 while ticked stores 1, and unticking gives -1. So the size
	 * of the value is the entry plus one and the sign is the box, and all four changes update one
	 * row.
	 */
	@Test
	public void radioPreferenceValueSignsTheBoxAndCountsTheEntry() throws Exception {
		PreferenceActivity screen = open(R.id.menu_item_battery, SetBatteryActivity.class);
		choose(screen, "wifi", 1);
		assertEquals(-2, batteries().get(0).getWifi());
		checkBox(screen, "wifi");
		assertEquals(2, batteries().get(0).getWifi());
		choose(screen, "wifi", 0);
		assertEquals(1, batteries().get(0).getWifi());
		checkBox(screen, "wifi");
		assertEquals(-1, batteries().get(0).getWifi());
		assertEquals(1, batteries().size());
	}

	/**
	 * Saving an enabled rule finishes the screen and registers one battery receiver. Entry 3 of
	 * batterymode stores 4. Clicking the enabled preference off and saving leaves the rule
	 * disabled and unregisters the receiver.
	 */
	@Test
	public void batterySaveRegistersTheReceiverOnceAndUnregistersItWhenDisabled() throws Exception {
		PreferenceActivity screen = open(R.id.menu_item_battery, SetBatteryActivity.class);
		checkBox(screen, "batterymode");
		choose(screen, "batterymode", 3);
		screen.findViewById(R.id.btn_save).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(4, batteries().get(0).getBatteryPercent());
		assertEquals(1, batteryReceivers());

		// A second save on a new screen must not register another receiver.
		open(R.id.menu_item_battery, SetBatteryActivity.class).findViewById(R.id.btn_save).performClick();
		assertEquals(1, batteryReceivers());

		screen = open(R.id.menu_item_battery, SetBatteryActivity.class);
		clickPreference(screen, "enabled");
		screen.findViewById(R.id.btn_save).performClick();
		assertFalse(batteries().get(0).isEnabled());
		assertEquals(0, batteryReceivers());
	}

	/**
	 * Reverting an untouched new screen leaves no row, and reverting after a change removes the
	 * row the screen created. On a stored rule, revert writes the loaded values back, including
	 * its disabled state, wifi and percent.
	 */
	@Test
	public void batteryRevertRestoresTheLoadedRuleOrRemovesANewOne() throws Exception {
		open(R.id.menu_item_battery, SetBatteryActivity.class).findViewById(R.id.btn_revert).performClick();
		assertEquals(0, batteries().size());
		PreferenceActivity screen = open(R.id.menu_item_battery, SetBatteryActivity.class);
		checkBox(screen, "wifi");
		assertEquals(1, batteries().size());
		screen.findViewById(R.id.btn_revert).performClick();
		assertEquals(0, batteries().size());

		storeBattery(false, 3, -1, -2, -1);
		screen = open(R.id.menu_item_battery, SetBatteryActivity.class);
		checkBox(screen, "wifi");
		assertTrue(batteries().get(0).isEnabled());
		screen.findViewById(R.id.btn_revert).performClick();
		Battery battery = batteries().get(0);
		assertFalse(battery.isEnabled());
		assertEquals(-2, battery.getWifi());
		assertEquals(3, battery.getBatteryPercent());
	}

	/**
	 * The rule is enabled with percent 3, airplane mode 1, wifi 2 and bluetooth 1. A level of 30
	 * changes nothing and keeps the receiver. A level of 29 turns airplane mode on, wifi off and
	 * bluetooth on, disables the rule and unregisters the receiver, so the rule fires only once.
	 */
	@Test
	public void lowBatteryAppliesTheRuleOnceUnderItsLevelAndUnregisters() throws Exception {
		storeBattery(true, 3, 1, 2, 1);
		WifiManager wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		open(R.id.menu_item_battery, SetBatteryActivity.class).findViewById(R.id.btn_save).performClick();
		assertEquals(1, batteryReceivers());

		batteryAt(30);
		assertTrue(wifi.isWifiEnabled());
		assertTrue(batteries().get(0).isEnabled());
		assertEquals(1, batteryReceivers());

		batteryAt(29);
		assertEquals(1, Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON));
		assertFalse(wifi.isWifiEnabled());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertFalse(batteries().get(0).isEnabled());
		assertEquals(0, batteryReceivers());
	}

	/**
	 * The network screen behaves like the battery one: changes save at once, save starts
	 * NetworkCheckService, and revert restores the loaded row. Choosing entry 2 of networkmode
	 * stores networkstate 3.
	 */
	@Test
	public void networkScreenSavesAtOnceStartsTheCheckAndReverts() throws Exception {
		open(R.id.menu_item_network, SetNetWorkActivity.class).findViewById(R.id.btn_revert).performClick();
		assertEquals(0, networks().size());
		PreferenceActivity screen = open(R.id.menu_item_network, SetNetWorkActivity.class);
		assertEquals(View.GONE, screen.findViewById(R.id.btn_delete).getVisibility());
		checkBox(screen, "networkmode");
		choose(screen, "networkmode", 2);
		assertTrue(networks().get(0).isEnabled());
		assertEquals(3, networks().get(0).getNetworkState());
		screen.findViewById(R.id.btn_save).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NetworkCheckService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);

		screen = open(R.id.menu_item_network, SetNetWorkActivity.class);
		clickPreference(screen, "enabled");
		assertFalse(networks().get(0).isEnabled());
		screen.findViewById(R.id.btn_revert).performClick();
		assertTrue(networks().get(0).isEnabled());
		// The service that save started was already taken off the queue above, so null here means
		// revert started nothing.
		assertNull(shadowOf(app).getNextStartedService());
	}

	/**
	 * For each stored networkstate from 1 to 4, the check names that state in a toast only when
	 * the current wifi and mobile connections match it, and stays silent otherwise. Starting the
	 * service shows its own toast first. The rule is inserted with only enabled set and then
	 * updated through the URI of row 1.
	 */
	@Test
	public void networkCheckNamesEachStateThatMatchesTheEnabledRule() {
		Robolectric.buildService(NetworkCheckService.class).create().startCommand(0, 1);
		assertEquals("检测服务开启", ShadowToast.getTextOfLatestToast());
		ContentValues values = new ContentValues();
		values.put("enabled", 1);
		resolver.insert(Network.NetworkColumns.CONTENT_URI, values);
		String[] names = { "有wifi,有移动网络", "有wifi,无移动网络", "有移动网络,无wifi", "没有网络连接" };
		// Entry i of names and connected describes networkstate i+1, with wifi first and mobile
		// second.
		boolean[][] connected = { { true, true }, { true, false }, { false, true }, { false, false } };
		for (int state = 1; state <= 4; state++) {
			values.put("networkstate", state);
			resolver.update(Network.NetworkColumns.CONTENT_URI.buildUpon().appendPath("1").build(), values, null, null);
			for (int now = 1; now <= 4; now++) {
				// Cleared each round, so a toast from an earlier round cannot pass for this one.
				ShadowToast.reset();
				connectivityChanged(connected[now - 1][0], connected[now - 1][1]);
				assertEquals(state == now ? names[state - 1] : null, ShadowToast.getTextOfLatestToast());
			}
		}
		// A device without a mobile radio, such as a wifi-only tablet, counts as mobile disconnected.
		values.put("networkstate", 2);
		resolver.update(Network.NetworkColumns.CONTENT_URI.buildUpon().appendPath("1").build(), values, null, null);
		connectivityChanged(true, null);
		assertEquals(names[1], ShadowToast.getTextOfLatestToast());
		// Once the rule is disabled, a connectivity change shows no toast.
		values.put("enabled", 0);
		resolver.update(Network.NetworkColumns.CONTENT_URI.buildUpon().appendPath("1").build(), values, null, null);
		ShadowToast.reset();
		connectivityChanged(false, false);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sets both network infos on the shadow ConnectivityManager, where a null mobile means there
	 * is no mobile info at all. It then broadcasts CONNECTIVITY_ACTION and idles so the check has
	 * run.
	 */
	private void connectivityChanged(boolean wifi, Boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null : networkInfo(ConnectivityManager.TYPE_MOBILE, mobile));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	/**
	 * Builds an available NetworkInfo with subtype 0 whose detailed and coarse states agree, both
	 * connected or both disconnected.
	 */
	private static NetworkInfo networkInfo(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}
}
