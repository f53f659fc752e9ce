/*
 * Stand-in for the AMap map and location SDK, which cannot be had here (see README): only the
 * members this app calls. The style of the
 * location dot, which the stand-in map does not draw.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
	/**
	 * Setters here ignore their arguments; AMap stores them.
	 */
	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}
}
