/*
 * Stand-in for the AMap map and location SDK, which cannot be had here (see README): only the
 * members this app calls.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
