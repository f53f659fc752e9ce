/*
 * Stand-in for the AMap map and location SDK, which cannot be had here (see README): only the
 * members this app calls. A fix as the SDK hands it on: an android.location.Location.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}
