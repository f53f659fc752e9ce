/*
 * Stand-in for the AMap map and location SDK, which cannot be had here (see README): only the
 * members this app calls. Hands on to
 * Android's LocationManager; the provider "lbs" is its network provider.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager mLocationManager;
	private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener forward = location -> listener.onLocationChanged(new AMapLocation(location));
		removeUpdates(listener);
		mListeners.put(listener, forward);
		// The "lbs" provider goes to Android's network provider in this stub, unlike AMap's SDK,
		// which serves it from its own network positioning.
		mLocationManager.requestLocationUpdates("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER
				: provider, minTime, minDistance, forward);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = mListeners.remove(listener);
		if (forward != null)
			mLocationManager.removeUpdates(forward);
	}

	public void destory() {
		for (LocationListener forward : mListeners.values())
			mLocationManager.removeUpdates(forward);
		mListeners.clear();
	}
}
