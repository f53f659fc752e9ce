/*
 * Stand-in for the AMap map and location SDK, which cannot be had here (see README): only the
 * members this app calls. A marker on the
 * stand-in map, holding its options.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
	private final List<Marker> mMap;
	private final MarkerOptions mOptions;
	private boolean mInfoWindowShown;

	public Marker(List<Marker> map, MarkerOptions options) {
		mMap = map;
		mOptions = options;
	}

	public MarkerOptions getOptions() {
		return mOptions;
	}

	public LatLng getPosition() {
		return mOptions.getPosition();
	}

	public void setPosition(LatLng position) {
		mOptions.position(position);
	}

	public String getTitle() {
		return mOptions.getTitle();
	}

	public void setIcon(BitmapDescriptor icon) {
		mOptions.icon(icon);
	}

	public void setVisible(boolean visible) {
		mOptions.visible(visible);
	}

	/**
	 * Only sets a flag; AMap pops up an info window.
	 */
	public void showInfoWindow() {
		mInfoWindowShown = true;
	}

	public void hideInfoWindow() {
		mInfoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return mInfoWindowShown;
	}

	public void remove() {
		mMap.remove(this);
	}
}
