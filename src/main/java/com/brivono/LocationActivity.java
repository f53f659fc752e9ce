/*
 * Shows saved location alarms as markers on an AMap, lets the user add, edit, drag and delete
 * them, and rings an alarm when a location fix falls inside a marker's radius. Rows are read once
 * through the content provider in onCreate and turned into marker views held in baseMarkers, keyed
 * by the map marker each view reports. The map calls activate as the location source, and each fix
 * then runs calculate, which fires, disables and saves every enabled marker in range. Edits and
 * drags write back to the provider row by id, and onDestroy starts the service for
 * LOCATION_ALERT_ACTION.
 */
package com.brivono;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.jalnenia.ui.AMapMarkerView;
import com.zenbevex.R;
import com.zenbevex.enabler.AlarmclockEnabler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 地图上的位置闹钟：添加、修改、删除marker，定位后在进入marker半径时触发闹铃。
 */
public class LocationActivity extends Activity implements LocationSource,
		AMapLocationListener,
		AMap.OnMapClickListener, AMap.OnMapLongClickListener,
		AMap.OnCameraChangeListener,
		AMap.OnMarkerClickListener, AMap.OnMarkerDragListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {
	// 位置管理

	private AMap aMap;
	private MapView mapView;

	/**
	 * Set by activate and cleared by deactivate and onDestroy; while it is null, incoming fixes
	 * are ignored.
	 */
	private OnLocationChangedListener mListener;

	/**
	 * Created once in activate, then released and nulled in deactivate and onDestroy so a later
	 * activate builds a fresh one.
	 */
	private LocationManagerProxy mAMapLocationManager;

	/*** 保存marker到cursor *** */
	private Cursor mCursor;
	/**
	 * Used both as the alarm slot passed to setAlarmclock and as the request code matched in
	 * onActivityResult.
	 */
	private static final int AlarmButton = 1;

	/** Map信息 */
	private Map<Marker, AMapMarkerView> baseMarkers;

	private Activity mactivity;

	// dialogs
	private MarkerConfigDialog markerDialog;
	/**
	 * The marker view currently selected, or null; a long press adds a marker only while this is
	 * null.
	 */
	private AMapMarkerView mapSelectedMarker;
	/**
	 * Looked up from baseMarkers at drag start, step and end; the step and end handlers reset it
	 * to null.
	 */
	private AMapMarkerView draggedMarker;
     //后台定位服务
	Intent intent = new Intent(LOCATION_ALERT_ACTION);
	public static final String LOCATION_ALERT_ACTION = "com.brivono.LOCATION_ALERT";
	int i = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basicmap_activity);
		mactivity = this;

		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate with the saved state before getMap is called in init.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		/* 存储所有Marker */
		baseMarkers = new HashMap<Marker, AMapMarkerView>();
		// 从数据库获取所有marker
		mCursor = getContentResolver()
				.query(MapMarkerModel.LocationColumns.CONTENT_URI,
						MapMarkerModel.LocationColumns.MARKER_QUERY_COLUMNS,
						null, null, null);
		// Runs after the query because init hands mCursor to upMap.
		init();

	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Guarded so map styling, listeners and markers are set up only once per map object.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();

			// 设置marker到地图上
			upMap(mCursor);

		}
	}

	/**
	 * 更新map上的marker
	 * 
	 * @param cur
	 */
	private void upMap(Cursor cur) {
		// An empty cursor adds nothing; otherwise every row becomes one marker view.
		if (cur.moveToFirst()) {
			do {
				System.out.println("添加一次marker从数据库中");
				MapMarkerModel mMapMarker = new MapMarkerModel(cur);
				// 创建markerview
				AMapMarkerView aMapMarkerView = new AMapMarkerView(
						getApplication(), mMapMarker);
				// The view is added to the map first, so that getBaseMarker returns the marker
				// used as the key.
				aMapMarkerView.addToMap(aMap, 0);
				// 地图数据put到map中
				baseMarkers.put(aMapMarkerView.getBaseMarker(), aMapMarkerView);
			} while (cur.moveToNext());
		}

	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		// Starting angle only; each later fix replaces it with the camera bearing.
		aMap.setMyLocationRotateAngle(180);
		// Makes this activity the location source, so the map calls activate and deactivate.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

		aMap.setOnInfoWindowClickListener(this);
		aMap.setOnMapLongClickListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this); // 显示信息窗口
		aMap.setOnMarkerDragListener(this);
		aMap.setInfoWindowAdapter(this);

	}

	/** 以下为MapView回调函数 **/
	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each activity lifecycle call forwarded to it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener and location updates are torn down before the cursor and the map view are
		// released.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
		mCursor.close();
		mapView.onDestroy();
		Intent intent = new Intent(LOCATION_ALERT_ACTION);
		// Limiting the intent to this package makes it an explicit start of the service answering
		// LOCATION_ALERT_ACTION once the map screen goes away.
		intent.setPackage(getPackageName());
		startService(intent);
	}

	/** 以下为LocationAPI接口 **/
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// Pushes the position held in Utils.myLocation at once, so the blue dot shows before the
		// first fix arrives.
		mListener.onLocationChanged(Utils.myLocation);
		if (mAMapLocationManager == null) {
			// Updates come from the lbs provider at least 5000 ms and 10 m apart; the null check
			// keeps a second activate from requesting twice.
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 第一个参数是定位provider，第二个参数时间最短是5000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 5000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes that arrive after deactivate find a null listener and are dropped.
		if (mListener != null && aLocation != null) {

			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			//获取朝向
			CameraPosition position  = aMap.getCameraPosition();
			float bearing =position.bearing;
			
			// Copies the camera bearing into the dot's rotation angle.
			aMap.setMyLocationRotateAngle(bearing);
			LatLng latlng = new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			// Every fix checks all stored markers for one that should ring.
			calculate(latlng, baseMarkers);
		}
	}

	/**
	 * 计算与maker的距离
	 * 
	 * @param latlng
	 *            当前位置
	 * @param markers
	 *            计算的marker
	 */
	private void calculate(LatLng latlng,
			Map<Marker, AMapMarkerView> markers) {
		// With no stored markers there is nothing to check.
		if (markers.isEmpty()) {
			return;
		}

		// 获取保存的marker
		Iterator<Map.Entry<Marker, AMapMarkerView>> iterator = markers
				.entrySet().iterator();
		Marker cmarker;
		AMapMarkerView amv;
		// 临时map用于闹铃设置后marker更换
		Map<Marker, AMapMarkerView> firedMarkers = new HashMap<Marker, AMapMarkerView>();
		while (iterator.hasNext()) {
			// 获取map信息
			Map.Entry<Marker, AMapMarkerView> entry = iterator.next();
			System.out.println("计算距离");
			cmarker = entry.getKey();
			amv = entry.getValue();

			// 判断map信息是否enable
			if (amv.getModel().isEnabled()) {

				// Disabled markers are skipped, so a marker rings once and stays silent until it
				// is enabled again.
				int radius = amv.getModel().getRadius();
				if (calculateMarker(latlng, cmarker, radius, amv)) {
					// disable marker
					amv.getModel().setEnabled(false);
					// Removing through the iterator drops the entry mid-loop without a
					// ConcurrentModificationException.
					iterator.remove();
					firedMarkers.put(cmarker, amv);
				}
			}
		}
		// 重新设置后加入的baseMarkers中 firedMarkers
		Iterator<Map.Entry<Marker, AMapMarkerView>> firedIterator = firedMarkers
				.entrySet().iterator();
		// Each fired marker is redrawn and saved with enabled set to 0, so the disabled state
		// survives a restart.
		while (firedIterator.hasNext()) {
			// 获取map信息
			Map.Entry<Marker, AMapMarkerView> entry = firedIterator.next();
			cmarker = entry.getKey();
			amv = entry.getValue();

			// 全部从baseMarkers中删掉各自
			baseMarkers.remove(cmarker);
			System.out.println("cmarker="
					+ String.valueOf(baseMarkers.remove(cmarker)));
			amv.getModel().setEnabled(false);
			// 从地图中删除
			amv.removeFromMap();

			// Update data
			setLocation(this, amv);
			// 加入地图中
			amv.addToMap(aMap, 0);
			// 重新设置data
			baseMarkers.put(amv.getBaseMarker(), amv);
		}
	}

	/**
	 * Writes all six stored fields of the view's model over the provider row whose id is appended
	 * to CONTENT_URI.
	 */
	private void setLocation(Context context, AMapMarkerView amv) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = createContentValues(amv);
		resolver.update(ContentUris.withAppendedId(
				MapMarkerModel.LocationColumns.CONTENT_URI, amv.getModel()
						.getId()), values, null, null);
	}

	private ContentValues createContentValues(AMapMarkerView aMapMarkerView) {
		// Capacity 6 matches the six columns put below; the row id travels in the URI, not in the
		// values.
		ContentValues values = new ContentValues(6);
		MapMarkerModel mmm = aMapMarkerView.getModel();
		values.put(MapMarkerModel.LocationColumns.NAME, mmm.getName());
		values.put(MapMarkerModel.LocationColumns.LATITUDE, mmm.getLocation().latitude);
		values.put(MapMarkerModel.LocationColumns.LONGITUDE, mmm.getLocation().longitude);
		// Stored as 1 or 0; the cursor constructor of MapMarkerModel reads it back as true only
		// for 1.
		values.put(MapMarkerModel.LocationColumns.ENABLED, mmm.isEnabled() ? 1 : 0);
		values.put(MapMarkerModel.LocationColumns.AUDIOURI, mmm.getAudioUri());
		values.put(MapMarkerModel.LocationColumns.RADIUS, mmm.getRadius());
		return values;
	}

	/**
	 * Calculate Marker distance
	 * 
	 * @param latlng
	 * @param cmarker
	 * @param radius
	 * @param amv
	 * @return
	 */
	private boolean calculateMarker(LatLng latlng, Marker cmarker, int radius,
			AMapMarkerView amv) {

		boolean inRange = true;
		// 计算距离
		LatLng destinationlatlng = cmarker.getPosition();
		// Distance is truncated to whole metres before the compare, so 100.9 m becomes 100 and
		// counts as in range for a radius of 100.
		int distance = (int) AMapUtils.calculateLineDistance(latlng,destinationlatlng);
		// 小于设置半径 set alarmer
		if (distance <= radius) {
			AlarmclockEnabler ae = new AlarmclockEnabler(this);

			// A marker with no audio URI still sets the alarm, using the URI parsed from the text
			// silent.
			if (amv.getModel().getAudioUri() != null) {
				ae.setAlarmclock(AlarmButton,
						Uri.parse(amv.getModel().getAudioUri()));
			} else {
				ae.setAlarmclock(AlarmButton, Uri.parse("silent"));
			}
		} else {
			inRange = false;
		}

		return inRange;
	}

	/** 以下为AMapCameraChangeListener接口 **/
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
	}

	/** 以下为AMapOnMapLongClickListener接口 **/
	@Override
	public void onMapLongClick(LatLng point) {
		// deselect selected marker to reget the menu
		if (mapSelectedMarker == null) {
			unselectMarkerOnMap();
			addMarker(point);
		}
	}

	/** 以下为AMapOnMapClickListener接口 **/
	@Override
	public void onMapClick(LatLng point) {
		unselectMarkerOnMap();
	}

	/**
	 * @param point
	 */
	private void addMarker(LatLng point) {
		// The dialog is built with id 0, the pressed point, the map and baseMarkers.
		markerDialog = MarkerConfigDialog.createNewMarkerDialog(this, 0, point,
				aMap, baseMarkers);
		markerDialog.show();
	}

	/**
	 * set markers parameters
	 */
	protected void setMarker() {
		// set marker
		markerDialog = MarkerConfigDialog.setMarkerDialog(this,
				mapSelectedMarker, aMap, baseMarkers);
		// Edits the selected view through the same dialog type, which also receives the map and
		// baseMarkers.
		markerDialog.show();

	}

	/**
	 * delete markers
	 */
	protected void deleteLocation() {

		// Relies on mapSelectedMarker having been set by onMarkerClick before the info window's
		// delete button is pressed.
		int li = mapSelectedMarker.getModel().getId();

		// An id of 0 removes nothing from the map, the index or the provider.
		if (li != 0) {
			// delete marker
			Marker dMarker = mapSelectedMarker.getBaseMarker();
			// 从mapview中remove
			mapSelectedMarker.removeFromMap();
			// The base marker was read before removal because baseMarkers.remove still needs it as
			// the key.
			unselectMarkerOnMap();
			baseMarkers.remove(dMarker);
			// 从data中删除
			ContentResolver contentResolver = getContentResolver();
			Uri uri = ContentUris.withAppendedId(
					MapMarkerModel.LocationColumns.CONTENT_URI, li);
			contentResolver.delete(uri, "", null);
		}

	}

	/** 以下为AMapOnMarkerClickListener接口 **/
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers not in baseMarkers are not selected; returning false in every case leaves the
		// map's default click handling active.
		if (baseMarkers.containsKey(marker)) {
			// 选择marker
			AMapMarkerView markerView = baseMarkers.get(marker);
			// unselect selected one first
			unselectMarkerOnMap();
			// select marker
			selectMarkerOnMap(markerView);
			getInfoWindow(marker);
		}
		return false;
	}

	/**
	 * unselect a marker on map.
	 */
	private void unselectMarkerOnMap() {
		if (mapSelectedMarker != null) {
			mapSelectedMarker.unselect();
			mapSelectedMarker = null;
		}
	}

	/**
	 * selet a marker on map
	 * 
	 * @param markerView
	 */
	private void selectMarkerOnMap(AMapMarkerView markerView) {
		// 设置全局变量并且变成次被选状态
		mapSelectedMarker = markerView;
		mapSelectedMarker.select();
	}

	/** 以下为AMapOnMarkerDraggerListener接口 **/
	@Override
	public void onMarkerDrag(Marker marker) {
		// Each drag step moves the view to the marker's current position without writing to the
		// provider.
		draggedMarker = baseMarkers.get(marker);
		if (draggedMarker != null) {
			draggedMarker.moveTo(marker.getPosition());
			draggedMarker = null;
		}
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		draggedMarker = baseMarkers.get(marker);
		if (draggedMarker != null) {
			// Only the final position is persisted, once per drag.
			setLocation(this, draggedMarker);
			draggedMarker = null;
		}
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		// The lookup returns null for a marker outside baseMarkers, and the step and end handlers
		// then skip it.
		draggedMarker = baseMarkers.get(marker);
	}

	/** 以下为AMapOnInfoWindowListener接口 **/
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Modify opens setMarker and delete calls deleteLocation; both act on mapSelectedMarker.
		Dialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.btn_star)
				.setTitle(marker.getTitle())
				.setMessage("标识调整")
				.setPositiveButton("修改",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setMarker();
							}
						})
				.setNegativeButton("删除",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteLocation();
							}
						}).setCancelable(true).create();
		dialog.show();
	}

	/** 以下为AMapInfoWindowAdapter接口 **/
	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here and from getInfoWindow leaves the map's default info window in use.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick changes nothing.
		if (resultCode != Activity.RESULT_OK)
			return;
		Uri pickedUri;
		String title;
		switch (requestCode) {
		// Request code 1 is the ringtone picker; the picked URI and its title go to the dialog
		// that is open.
		case AlarmButton:
			try {
				pickedUri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				System.out.println("铃声路径" + pickedUri);
				// The title stays empty when no Ringtone can be built for the URI.
				title = "";

				Ringtone r = RingtoneManager.getRingtone(
						getApplicationContext(), pickedUri);
				if (r != null) {
					title = r.getTitle(getApplicationContext());
				}

				markerDialog.configureUri(pickedUri, title);
			} catch (Exception e) {
				// Any exception is printed, and the dialog keeps its previous sound.
				e.printStackTrace();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
