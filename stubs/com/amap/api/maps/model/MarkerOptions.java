/*
 * Stand-in for the AMap map and location SDK, which cannot be had here (see README): only the
 * members this app calls.
 */
package com.amap.api.maps.model;

public class MarkerOptions {
	private BitmapDescriptor mIcon;
	private LatLng mPosition;
	private String mTitle;
	private boolean mVisible = true;

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	/**
	 * Ignores its argument; AMap records whether the marker can be dragged.
	 */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		mVisible = visible;
		return this;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public boolean isVisible() {
		return mVisible;
	}
}
