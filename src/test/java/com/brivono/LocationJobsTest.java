/*
 * Robolectric tests for the location alarm. Markers are inserted through the content provider, the
 * map screen is opened from the launcher activity's menu, and simulated network-provider fixes
 * decide when markers ring and are disabled. Each test reads the stored rows back through the same
 * provider and compares them with the markers and circles drawn on the AMap. setUp gives the sound
 * URI a media entry and records every MediaPlayer that is created, so playing() can tell which URI
 * is sounding. Helpers call idle() after acting, so work queued on the main looper has run before
 * anything is asserted.
 */
package com.brivono;

import static com.zenbevex.AppStartTest.idle;
import static com.zenbevex.AppStartTest.launch;
import static com.zenbevex.TimerJobsTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zenbevex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The location-alarm jobs: the map screen, its markers and the background service. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
	/**
	 * OFFICE lies 0.05 degrees north and east of HOME. That is several kilometres, so it is
	 * outside every radius used here.
	 */
	private static final LatLng HOME = new LatLng(39.9, 116.4);
	private static final LatLng OFFICE = new LatLng(39.95, 116.45);
	/**
	 * This URI is registered with ShadowMediaPlayer in setUp, so a player given this URI can
	 * prepare and play.
	 */
	private final Uri sound = Uri.parse("content://media/internal/audio/media/5");
	/**
	 * Holds every MediaPlayer the code under test creates, in creation order, and is handed to
	 * playing() to find the one sounding.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private Application app;
	private ContentResolver resolver;
	private LocationManager locationManager;
	/**
	 * Fix times start at the moment the test object is built and move forward a minute with each
	 * fix, so every fix is newer than the one before.
	 */
	private long fixTime = System.currentTimeMillis();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
		locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		// Gives the sound a 3000 ms duration with no preparation delay, so a player set to this
		// URI has media to play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
		((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		// Each player is recorded at creation, before the code under test prepares or starts it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Utils.myLocation is a static field and outlives a single test. It is cleared here so one
		// test's last fix cannot leak into the next.
		Utils.myLocation = null;
	}

	/**
	 * Inserts a marker row straight through the provider and returns the id parsed from the new
	 * row's URI. enabled is stored as 1 or 0, and a null audioUri stores the row with no sound.
	 */
	private int storeMarker(String name, LatLng at, boolean enabled, String audioUri, int radius) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("latitude", at.latitude);
		values.put("longitude", at.longitude);
		values.put("enabled", enabled ? 1 : 0);
		values.put("audiouri", audioUri);
		values.put("radius", radius);
		return (int) ContentUris.parseId(resolver.insert(MapMarkerModel.LocationColumns.CONTENT_URI, values));
	}

	/**
	 * Reads every marker row into MapMarkerModel objects. The tests index the result on the
	 * assumption that rows come back in insertion order.
	 */
	private List<MapMarkerModel> rows() {
		Cursor c = resolver.query(MapMarkerModel.LocationColumns.CONTENT_URI,
				MapMarkerModel.LocationColumns.MARKER_QUERY_COLUMNS, null, null, null);
		List<MapMarkerModel> rows = new ArrayList<MapMarkerModel>();
		while (c.moveToNext())
			rows.add(new MapMarkerModel(c));
		c.close();
		return rows;
	}

	/** The map screen, opened from the timer list's menu. */
	private ActivityController<LocationActivity> open() throws Exception {
		// Starts from the launcher activity and clicks its add-location menu item, then checks
		// that the intent it started names LocationActivity.
		Activity list = launch();
		shadowOf(list).clickMenuItem(R.id.menu_item_add_location);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), started.getComponent().getClassName());
		// The screen is built from the very intent the menu started, so it receives the same
		// extras. setup takes it through to a resumed, visible state.
		ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class, started).setup();
		idle();
		return controller;
	}

	private static AMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.map)).getMap();
	}

	private static int icon(Marker marker) {
		// Markers are compared by the drawable resource id of their icon.
		return marker.getOptions().getIcon().getResourceId();
	}

	/** A fix from Android's network provider, a minute after the last one. */
	private void fix(LatLng at) {
		// The network provider is used because it is the provider the map screen is shown to
		// register its one listener on.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(at.latitude);
		location.setLongitude(at.longitude);
		// fixTime is advanced by 60 000 ms before use, so even the first fix is a minute after
		// setUp. The elapsed-realtime nanos come from the same value, so the two clocks stay in
		// step.
		location.setTime(fixTime += 60 * 1000);
		location.setElapsedRealtimeNanos(fixTime * 1000000);
		// The fix goes to every listener registered with the shadow LocationManager, and idle then
		// runs any work those listeners posted.
		shadowOf(locationManager).simulateLocation(location);
		idle();
	}

	private static void assertAt(LatLng expected, LatLng actual) {
		// The delta is 0, so coordinates must match exactly. This works because the same LatLng
		// values go in and come back out.
		assertEquals(expected.latitude, actual.latitude, 0);
		assertEquals(expected.longitude, actual.longitude, 0);
	}

	/** A point north of HOME whose distance from it is that many whole metres and a part. */
	static LatLng metresNorthOfHome(int metres) {
		// Walks north from HOME in steps of 1e-6 degrees, about 0.11 m each, and returns the first
		// point whose distance truncates to metres but is larger than it. For example, 100 yields
		// a point a fraction of a metre past 100 m.
		for (int i = 0;; i++) {
			LatLng at = new LatLng(HOME.latitude + i * 1e-6, HOME.longitude);
			float distance = AMapUtils.calculateLineDistance(at, HOME);
			// Both checks are needed. A distance of exactly metres would also truncate to metres,
			// but that point would sit on the radius instead of just beyond it.
			if ((int) distance == metres && distance > metres)
				return at;
		}
	}

	/**
	 * With two stored markers the screen draws four markers. The first stored marker shows the on
	 * icon and is followed by a hidden selection marker, and the disabled one shows the off icon.
	 * Circles take each row's radius and centre in stored order, and exactly one network-provider
	 * listener is registered.
	 */
	@Test
	public void menuOpensTheMapWithTheStoredMarkersAndRequestsFixes() throws Exception {
		storeMarker("家", HOME, true, null, 200);
		storeMarker("公司", OFFICE, false, null, 300);
		AMap map = map(open().get());
		List<Marker> markers = map.getMapScreenMarkers();
		assertEquals(4, markers.size());
		assertEquals("家", markers.get(0).getTitle());
		assertEquals(R.drawable.ic_marker_on, icon(markers.get(0)));
		assertEquals(R.drawable.ic_marker_select1, icon(markers.get(1)));
		assertFalse(markers.get(1).getOptions().isVisible());
		assertEquals(R.drawable.ic_marker_off, icon(markers.get(2)));
		List<Circle> circles = map.getCircles();
		assertEquals(200, circles.get(0).getOptions().getRadius(), 0);
		assertAt(OFFICE, circles.get(1).getOptions().getCenter());
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
	}

	/**
	 * A long press opens the create dialog. It has a name field, a radius bar running up to 1000
	 * whose value label follows the bar, and an on toggle that starts checked. Confirming stores
	 * the row and draws the marker with its selection marker. Once a marker is selected, another
	 * long press shows no dialog and stores nothing.
	 */
	@Test
	public void longPressCreatesAMarkerUnlessOneIsSelected() throws Exception {
		LocationActivity activity = open().get();
		activity.onMapLongClick(HOME);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新建标识", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
		((EditText) dialog.findViewById(R.id.marker_name)).setText("家");
		SeekBar radius = dialog.findViewById(R.id.marker_radius);
		assertEquals(1000, radius.getMax());
		radius.setProgress(250);
		assertEquals("250", ((TextView) dialog.findViewById(R.id.marker_radius_value)).getText().toString());
		assertTrue(((ToggleButton) dialog.findViewById(R.id.btn_on_off)).isChecked());
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();

		MapMarkerModel row = rows().get(0);
		assertEquals("家", row.getName());
		assertEquals(250, row.getRadius());
		assertTrue(row.isEnabled());
		assertAt(HOME, row.getLocation());
		List<Marker> markers = map(activity).getMapScreenMarkers();
		assertEquals(2, markers.size());
		assertEquals("家", markers.get(0).getTitle());

		activity.onMarkerClick(markers.get(0));
		activity.onMapLongClick(OFFICE);
		// Getting the same dialog object back means no new dialog was shown.
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, rows().size());
	}

	/**
	 * Tapping a marker shows its selection marker and info window, and tapping the map hides both.
	 * Clicking the info window opens a choice. Editing sends the new name and radius to the row,
	 * the marker title and the circle. Deleting removes the row, both markers and the circle.
	 */
	@Test
	public void tappedMarkerIsSelectedEditedAndDeleted() throws Exception {
		storeMarker("家", HOME, true, null, 200);
		LocationActivity activity = open().get();
		AMap map = map(activity);
		Marker base = map.getMapScreenMarkers().get(0), selection = map.getMapScreenMarkers().get(1);
		activity.onMarkerClick(base);
		assertTrue(selection.getOptions().isVisible());
		assertEquals(R.drawable.ic_marker_select, icon(selection));
		assertTrue(base.isInfoWindowShown());
		activity.onMapClick(OFFICE);
		assertFalse(selection.getOptions().isVisible());
		assertFalse(base.isInfoWindowShown());

		activity.onMarkerClick(base);
		activity.onInfoWindowClick(base);
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick(); // 修改
		idle();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修改标识", ((TextView) shadowOf(edit).getCustomTitleView()).getText().toString());
		assertEquals("家", ((EditText) edit.findViewById(R.id.marker_name)).getText().toString());
		((EditText) edit.findViewById(R.id.marker_name)).setText("老家");
		((SeekBar) edit.findViewById(R.id.marker_radius)).setProgress(300);
		edit.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("老家", rows().get(0).getName());
		assertEquals(300, rows().get(0).getRadius());
		// The marker is fetched from the map again, so the title check reads what is drawn after
		// the edit.
		base = map.getMapScreenMarkers().get(0);
		assertEquals("老家", base.getTitle());
		assertEquals(300, map.getCircles().get(0).getOptions().getRadius(), 0);

		activity.onMarkerClick(base);
		activity.onInfoWindowClick(base);
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick(); // 删除
		idle();
		assertEquals(0, rows().size());
		assertEquals(0, map.getMapScreenMarkers().size());
		assertEquals(0, map.getCircles().size());
		// A later fix at the old spot must not bring the deleted marker back.
		fix(HOME);
		assertEquals(0, map.getMapScreenMarkers().size());
	}

	/**
	 * While a marker is dragged, its selection marker and circle follow it. The stored row keeps
	 * the old position until onMarkerDragEnd writes the new one.
	 */
	@Test
	public void draggedMarkerMovesItsSelectionAndCircleAndIsStoredAtTheEnd() throws Exception {
		storeMarker("家", HOME, true, null, 200);
		LocationActivity activity = open().get();
		AMap map = map(activity);
		Marker base = map.getMapScreenMarkers().get(0);
		activity.onMarkerDragStart(base);
		// The position is moved by hand before onMarkerDrag, the way a real drag would move it.
		base.setPosition(OFFICE);
		activity.onMarkerDrag(base);
		assertAt(OFFICE, map.getMapScreenMarkers().get(1).getPosition());
		assertAt(OFFICE, map.getCircles().get(0).getOptions().getCenter());
		assertAt(HOME, rows().get(0).getLocation());
		activity.onMarkerDragEnd(base);
		assertAt(OFFICE, rows().get(0).getLocation());
	}

	/**
	 * The sound button starts the system ringtone picker for a result. A cancelled result leaves
	 * the name label empty. An OK result carrying a picked URI shows that ringtone's title, and
	 * the URI is saved with the marker.
	 */
	@Test
	public void pickedSoundComesBackIntoTheDialogAndIsStored() throws Exception {
		LocationActivity activity = open().get();
		activity.onMapLongClick(HOME);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.ring_button).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals("", ((TextView) dialog.findViewById(R.id.ring_name)).getText().toString());

		dialog.findViewById(R.id.ring_button).performClick();
		picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
		// The expected title is read from RingtoneManager the same way, so the check does not
		// depend on which title the shadow returns.
		String title = RingtoneManager.getRingtone(app, sound).getTitle(app);
		assertEquals(title, ((TextView) dialog.findViewById(R.id.ring_name)).getText().toString());
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(sound.toString(), rows().get(0).getAudioUri());
	}

	/**
	 * Two markers share HOME with a 100 m radius, and only the first is enabled. A fix about 150 m
	 * north is outside, so nothing plays and the row stays enabled. A fix about 50 m north is
	 * inside, so the sound plays, the row is disabled and its icon switches to off.
	 */
	@Test
	public void fixWithinAnEnabledMarkersRadiusRingsAndDisablesIt() throws Exception {
		storeMarker("家", HOME, true, sound.toString(), 100);
		storeMarker("公司", HOME, false, sound.toString(), 100);
		AMap map = map(open().get());
		// Index 2 holds the second, disabled marker. It is kept so the test can check later that
		// the ring leaves it untouched.
		Marker disabled = map.getMapScreenMarkers().get(2);
		fix(metresNorthOfHome(150));
		assertNull(playing(players));
		assertTrue(rows().get(0).isEnabled());

		fix(metresNorthOfHome(50));
		assertEquals(sound, playing(players));
		assertFalse(rows().get(0).isEnabled());
		// After the ring, the first marker sits at index 2 with the off icon, the untouched
		// disabled marker has moved to the front, and the count is still four.
		assertEquals(R.drawable.ic_marker_off, icon(map.getMapScreenMarkers().get(2)));
		assertEquals(disabled, map.getMapScreenMarkers().get(0)); // not redrawn
		assertEquals(4, map.getMapScreenMarkers().size());
	}

	/**
	 * A marker with no sound still counts as reached. It is disabled even though no player sounds.
	 */
	@Test
	public void fixOnAMarkerWithoutASoundRingsNothing() throws Exception {
		storeMarker("家", HOME, true, null, 100);
		open();
		fix(HOME);
		assertNull(playing(players));
		assertFalse(rows().get(0).isEnabled());
	}

	/**
	 * Destroying the map screen removes its location listener and starts MyLocationService. The
	 * service rings and disables the marker, records the fix in Utils.myLocation, and stops itself
	 * on a later fix once no enabled marker is left.
	 */
	@Test
	public void leavingTheMapStartsTheServiceWhichRingsAndStopsWhenNoMarkerIsLeft() throws Exception {
		storeMarker("家", HOME, true, sound.toString(), 100);
		ActivityController<LocationActivity> map = open();
		map.pause().stop().destroy();
		assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		Intent started = shadowOf(app).getNextStartedService();
		// The intent is resolved through the package manager, so the check follows the manifest
		// entry it matches.
		assertEquals(MyLocationService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);

		// The service is built from the intent the activity started and given a single start
		// command.
		ServiceController<MyLocationService> service = Robolectric.buildService(MyLocationService.class, started).create().startCommand(0, 1);
		fix(metresNorthOfHome(50));
		assertEquals(sound, playing(players));
		assertFalse(rows().get(0).isEnabled());
		assertAt(metresNorthOfHome(50), new LatLng(Utils.myLocation.getLatitude(), Utils.myLocation.getLongitude()));
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		fix(HOME);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	/**
	 * With no row stored, the service stops itself on its first start command.
	 */
	@Test
	public void serviceStopsAtOnceWithNoStoredMarker() {
		MyLocationService service = Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/**
	 * This test is about the radius edge. A fix just over 100 m from a 100 m marker disables it on
	 * the map screen, but the service disables a marker only with the fix just under 100 m. The
	 * OFFICE fix in between keeps the 99 m fix from being dropped as too close to the 100 m one.
	 */
	@Test
	public void mapCountsTheRadiusEdgeInAndTheServiceOut() throws Exception {
		storeMarker("家", HOME, true, null, 100);
		ActivityController<LocationActivity> map = open();
		fix(metresNorthOfHome(100));
		assertFalse(rows().get(0).isEnabled());
		// The map screen is destroyed before the service is built, so only the service reacts to
		// the fixes that follow.
		map.pause().stop().destroy();

		storeMarker("公司", HOME, true, null, 100);
		MyLocationService service = Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1).get();
		fix(metresNorthOfHome(100));
		assertTrue(rows().get(1).isEnabled());
		fix(OFFICE); // fixes less than 10 m apart are not handed on
		fix(metresNorthOfHome(99));
		assertFalse(rows().get(1).isEnabled());
		service.onDestroy();
	}

	/**
	 * A row read through the cursor keeps its name, position, enabled flag, sound and radius. A
	 * round trip through a Parcel gives an equal copy with the same fields.
	 */
	@Test
	public void markerModelKeepsItsFieldsThroughCursorAndParcel() {
		storeMarker("家", HOME, false, sound.toString(), 321);
		MapMarkerModel row = rows().get(0);
		assertEquals("家", row.getName());
		assertAt(HOME, row.getLocation());
		assertFalse(row.isEnabled());
		assertEquals(sound.toString(), row.getAudioUri());
		assertEquals(321, row.getRadius());

		Parcel parcel = Parcel.obtain();
		row.writeToParcel(parcel, 0);
		// The Parcel is rewound before reading, because writing leaves its position at the end of
		// the data.
		parcel.setDataPosition(0);
		MapMarkerModel copy = MapMarkerModel.CREATOR.createFromParcel(parcel);
		assertEquals(row, copy);
		assertEquals("家", copy.getName());
		assertAt(HOME, copy.getLocation());
		assertEquals(sound.toString(), copy.getAudioUri());
		assertEquals(321, copy.getRadius());
		assertFalse(copy.isEnabled());
	}
}
