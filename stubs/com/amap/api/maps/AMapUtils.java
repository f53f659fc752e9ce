/*
 * Stand-in for the AMap map and location SDK, which cannot be had here (see README): only the
 * members this app calls.
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {
	/** Straight-line distance in metres, as Android's Location.distanceBetween gives it. */
	public static float calculateLineDistance(LatLng from, LatLng to) {
		float[] results = new float[1];
		Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
		return results[0];
	}
}
