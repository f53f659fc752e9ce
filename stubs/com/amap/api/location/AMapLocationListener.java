/*
 * Stand-in for the AMap map and location SDK, which cannot be had here (see README): only the
 * members this app calls.
 */
package com.amap.api.location;

public interface AMapLocationListener extends android.location.LocationListener {
	void onLocationChanged(AMapLocation location);
}
