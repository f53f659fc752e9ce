/*
 * Static holder for the latest location fix, set by MyLocationService on each update.
 */
package com.brivono;

import com.amap.api.location.AMapLocation;

public class Utils {

	static public AMapLocation myLocation;
}
