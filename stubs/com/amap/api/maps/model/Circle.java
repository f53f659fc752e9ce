/*
 * Stand-in for the AMap map and location SDK, which cannot be had here (see README): only the
 * members this app calls. A circle on the
 * stand-in map, holding its options.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Circle {
	private final List<Circle> mMap;
	private final CircleOptions mOptions;

	public Circle(List<Circle> map, CircleOptions options) {
		mMap = map;
		mOptions = options;
	}

	public CircleOptions getOptions() {
		return mOptions;
	}

	/**
	 * Has no effect, since CircleOptions.visible ignores its argument; AMap hides the circle.
	 */
	public void setVisible(boolean visible) {
		mOptions.visible(visible);
	}

	public void setCenter(LatLng center) {
		mOptions.center(center);
	}

	public void remove() {
		mMap.remove(this);
	}
}
