/*
 * Stand-in for the AMap map and location SDK, which cannot be had here (see README): only the
 * members this app calls. The map keeps the
 * markers and circles added to it and draws nothing; it has no touch input, so the listeners
 * given to it are never called by it: callers call them as the map would.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Circle> mCircles = new ArrayList<Circle>();
	private final UiSettings mUiSettings = new UiSettings();
	private final CameraPosition mCameraPosition = new CameraPosition(0);
	private LocationSource mLocationSource;

	public interface OnMapClickListener {
		void onMapClick(com.amap.api.maps.model.LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(com.amap.api.maps.model.LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		android.view.View getInfoWindow(Marker marker);

		android.view.View getInfoContents(Marker marker);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(mMarkers, options);
		mMarkers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(mCircles, options);
		mCircles.add(circle);
		return circle;
	}

	/** The markers now on the map, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		// This stub returns every marker in its list, unlike AMap, whose method gives only the
		// markers within the visible screen.
		return new ArrayList<Marker>(mMarkers);
	}

	/** The circles now on the map, in the order they were added. */
	public List<Circle> getCircles() {
		return new ArrayList<Circle>(mCircles);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public void setLocationSource(LocationSource source) {
		mLocationSource = source;
	}

	/** Turning the location layer on activates the location source; off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (mLocationSource == null)
			return;
		// The listener handed to activate drops every location here, whereas AMap draws its
		// my-location point from it.
		if (enabled)
			mLocationSource.activate(location -> {
			});
		else
			mLocationSource.deactivate();
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationRotateAngle(float angle) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}
}
