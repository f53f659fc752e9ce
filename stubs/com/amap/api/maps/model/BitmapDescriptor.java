/*
 * Stand-in for the AMap map and location SDK, which cannot be had here (see README): only the
 * members this app calls. An icon, named by
 * its drawable resource.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	public int getResourceId() {
		return mResourceId;
	}
}
