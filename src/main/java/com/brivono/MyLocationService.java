/*
 * Background service that turns stored map markers into proximity alarms. Each start re-queries
 * every marker row into mMapMarker and asks the AMap proxy for location fixes with a 5000 ms
 * interval and a 10 m distance threshold. Each fix is stored in Utils.myLocation, forwarded to any
 * registered listener and passed to calculate(). calculate() sets an alarm for each enabled marker
 * whose radius exceeds its distance to the fix, disabling that marker in memory and in its row so
 * it fires once. The service stops itself when the table has no rows or no enabled marker is left.
 */
package com.brivono;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zenbevex.enabler.AlarmclockEnabler;

import java.util.ArrayList;
import java.util.List;

/*
 * 后台定位服务
 */
public class MyLocationService extends Service implements LocationListener {

	private LocationListener locationListener;
	/**
	 * Cursor from the latest start, kept open until the next start or onDestroy closes it.
	 */
	private Cursor mCursor;
	private AMapLocation before;
	private LatLng cLatLng;
	private MapMarkerModel cmmm;
	/**
	 * In-memory copy of the marker rows that calculate() reads and updates between starts.
	 */
	private List<MapMarkerModel> mMapMarker =new ArrayList<MapMarkerModel> ();
	private LocationManagerProxy mAMapLocationManager;

	@Override
	public void onCreate() {

		super.onCreate();
		Toast.makeText(getApplicationContext(), "service onCreate",
				2000).show();
	}

	/**
	 * Clears and refills the list from every cursor row; an empty cursor stops the service
	 * instead.
	 */
	private void getAllMapMarkerModel(Cursor cur) {
		if (cur.moveToFirst()) {
			if(!mMapMarker.isEmpty())
			mMapMarker.removeAll(mMapMarker);
			do {
			mMapMarker.add(new MapMarkerModel(cur));
			} while(cur.moveToNext());
		} else {
			Toast.makeText(getApplicationContext(), "后台关闭",
					500).show();
			stopSelf();
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Toast.makeText(getApplicationContext(), "后台定位服务开启",
				1000).show();
		//初始化
		if (mCursor!= null && !mCursor.isClosed()) {
			mCursor.close();
		}
		// Any cursor from an earlier start is closed above before this re-query replaces it.
		mCursor =getContentResolver().query(MapMarkerModel.LocationColumns.CONTENT_URI,
				MapMarkerModel.LocationColumns.MARKER_QUERY_COLUMNS, null, null, null);
		getAllMapMarkerModel(mCursor);
		
		mAMapLocationManager = LocationManagerProxy
				.getInstance(getApplicationContext());
		// 实现该接口的onLocationChanged(AMapLocation amapLocation)方法
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 5000, 10, aMapLocationListener);
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Optional; locationCallBack forwards fixes only once a listener is set here.
	 */
	public void setLocationListener(LocationListener listener) {
		locationListener = listener;
	}

	/**
	 * count is the number of enabled markers seen this pass, taken before the distance test, so a
	 * marker that fires now still keeps the service running until a later fix finds none enabled.
	 */
	protected void calculate(LatLng latlng) {
		int count=0;
		for (int i = 0; i < mMapMarker.size(); i++) {
			cmmm=mMapMarker.get(i);
			if (cmmm.isEnabled()) {
				count++;
			cLatLng =cmmm.getLocation();
			int cradius =cmmm.getRadius();
			// Distance is truncated to whole metres, e.g. 199.9 m becomes 199.
			int distance = (int) AMapUtils.calculateLineDistance(latlng, cLatLng);
			System.out.println("计算当前位置跟标识" + i);
			System.out.println("radiu=" + cradius + ", distance =" + distance);
			// Strict test: radius 200 fires at distance 150 but not at distance 200.
			if (cradius > distance) {
				// Writing enabled=0 to the row as well means the reload on the next start will not
				// fire this marker again.
				cmmm.setEnabled(false);
				//修改数据库enabled=false;
				setLocation(getApplicationContext(), cmmm);
				//开启闹钟
				AlarmclockEnabler alarmClock =new AlarmclockEnabler(this);
				if(cmmm.getAudioUri()!=null){
					alarmClock.setAlarmclock(1, Uri.parse(cmmm.getAudioUri()));	
				}else{
					alarmClock.setAlarmclock(1, Uri.parse("silent"));	
				}
				
			}}}
		if(count==0){
			Toast.makeText(getApplicationContext(), "后台关闭",
					500).show();
			stopSelf();
		}
	}

	
	/**
	 * Writes the whole model, including its enabled flag, to its row by id.
	 */
	private void setLocation(Context ctx, MapMarkerModel mmm) {
		ContentResolver resolver = ctx.getContentResolver();

		ContentValues values = createContentValues(mmm);

		resolver.update(ContentUris.withAppendedId(
				MapMarkerModel.LocationColumns.CONTENT_URI, mmm.getId()), values, null, null);
	}
	private ContentValues createContentValues(MapMarkerModel mmm) {
		ContentValues values = new ContentValues(6);
		values.put(MapMarkerModel.LocationColumns.NAME, mmm.getName());
		values.put(MapMarkerModel.LocationColumns.LATITUDE, mmm.getLocation().latitude);
		values.put(MapMarkerModel.LocationColumns.LONGITUDE, mmm.getLocation().longitude);
		values.put(MapMarkerModel.LocationColumns.ENABLED, mmm.isEnabled() ? 1 : 0);
		values.put(MapMarkerModel.LocationColumns.AUDIOURI, mmm.getAudioUri());
		values.put(MapMarkerModel.LocationColumns.RADIUS, mmm.getRadius());
		return values;
	}
	
	
	/**
	 * Only the AMapLocation overload acts: it publishes the fix first, then checks the markers
	 * against it.
	 */
	public AMapLocationListener aMapLocationListener = new AMapLocationListener() {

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
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			locationCallBack(aLocation);

			LatLng latlng = new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			calculate(latlng);
		}
	};

	/**
	 * Always stores the fix in Utils.myLocation, and calls the listener only when one was
	 * registered.
	 */
	public void locationCallBack(AMapLocation aLocation) {

		Utils.myLocation = aLocation;

		if (locationListener != null) {
			if (before == null) {
				before = aLocation;
			} else if (before.getLatitude() == aLocation.getLatitude()
					|| before.getLongitude() != aLocation.getLongitude()) {
				before = aLocation;
			}
						
			locationListener.onLocationChanged(aLocation);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation, String name) {
	}

	/**
	 * Updates are removed before the proxy is destroyed and the references are dropped; the cursor
	 * from onStartCommand is closed last.
	 */
	@Override
	public void onDestroy() {
		// 移除定位请求
		if (mAMapLocationManager != null) {

			mAMapLocationManager.removeUpdates(aMapLocationListener);

			mAMapLocationManager.destory();
		}
		this.aMapLocationListener = null;
		mAMapLocationManager = null;
		super.onDestroy();
		mCursor.close();
	}
}
