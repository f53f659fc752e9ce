/*
 * Stand-in for the AMap map and location SDK, which cannot be had here (see README): only the
 * members this app calls. The map has no
 * buttons to show.
 */
package com.amap.api.maps;

public class UiSettings {
	/**
	 * Does nothing here, unlike AMap, which shows or hides the button.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
