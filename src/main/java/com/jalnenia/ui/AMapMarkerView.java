/*
 * Shows one map marker model on an AMap map as three overlays: a draggable base marker, a
 * selection marker at the same spot that starts hidden, and a filled circle of the model's radius.
 * addToMap must run before moveTo, select, unselect or removeFromMap, because those calls act on
 * the overlays it stores. select and unselect switch the base marker's info window and the
 * selection marker together. moveTo writes the new location into the model, the selection marker
 * and the circle. The circle colors are read from resources once, in the constructor.
 */
package com.jalnenia.ui;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.brivono.MapMarkerModel;
import com.brivono.MapMarkerView;
import com.zenbevex.R;

public class AMapMarkerView implements MapMarkerView {
    private Circle mAreaCircle;

    private Marker mBaseMarker;

    private Marker mSelectMarker;

    private MapMarkerModel mModel;

    /**
     * Fill and stroke colors for the radius circle, fixed for the life of this view.
     */
    private final int MARKER_RADIUS_AREA_FILL_COLOR_IN;

    private final int MARKER_RADIUS_AREA_STROKE_COLOR_IN;

    public AMapMarkerView(Context context, MapMarkerModel model) {
        mModel = model;

        MARKER_RADIUS_AREA_FILL_COLOR_IN = context.getResources().getColor(R.color.marker_radius_area_fill_in);
        MARKER_RADIUS_AREA_STROKE_COLOR_IN = context.getResources().getColor(R.color.marker_radius_area_stroke_in);
    }

    /**
     * Center and radius come from the model as it is when this runs, so later model changes reach
     * the circle only through moveTo or by adding the overlays again.
     */
    private CircleOptions createAlarmAreaCircleOptions() {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(mModel.getLocation());
        circleOptions.radius(mModel.getRadius());
        circleOptions.visible(true);
        circleOptions.fillColor(MARKER_RADIUS_AREA_FILL_COLOR_IN);
        circleOptions.strokeColor(MARKER_RADIUS_AREA_STROKE_COLOR_IN);
        return circleOptions;
    }

    private MarkerOptions createBaseMarkerOptions() {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(mModel.getLocation());
        markerOptions.draggable(true);
        markerOptions.visible(true);
        markerOptions.title(mModel.getName());

        // The icon is picked once, from the enabled flag at the time the options are built.
        if (mModel.isEnabled())
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_on));
        else
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_off));
        return markerOptions;
    }

    /**
     * Created hidden and not draggable, with the same icon that unselect sets, so a fresh marker
     * looks like an unselected one.
     */
    private MarkerOptions createSelectionMarkerOptions() {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_select1));
        markerOptions.position(mModel.getLocation());
        markerOptions.title(mModel.getName());
        markerOptions.draggable(false);
        markerOptions.visible(false);
        return markerOptions;
    }

    /**
     * Keeps the returned overlays so that later calls can move, show, hide or remove them.
     */
    public void addToMap(AMap amap, int nMapMode) {
        mBaseMarker = amap.addMarker(createBaseMarkerOptions());
        mSelectMarker = amap.addMarker(createSelectionMarkerOptions());
        mAreaCircle = amap.addCircle(createAlarmAreaCircleOptions());
        mAreaCircle.setVisible(true);
    }

    public Circle getAreaCircle() {
        return mAreaCircle;
    }

    public Marker getBaseMarker() {
        return mBaseMarker;
    }

    @Override
    public MapMarkerModel getModel() {
        return mModel;
    }

    public Marker getSelectionMarker() {
        return mSelectMarker;
    }

    /**
     * Only the circle is null-checked, so the selection marker must already exist from addToMap.
     */
    public void moveTo(LatLng location) {
        mModel.setLocation(location);
        mSelectMarker.setPosition(location);
        if (mAreaCircle != null) {
            mAreaCircle.setCenter(location);
        }
    }

    /**
     * Needs addToMap to have run first, since all three overlays are removed without null checks.
     */
    public void removeFromMap() {
        mBaseMarker.remove();
        mSelectMarker.remove();
        mAreaCircle.remove();
    }

    @Override
    public void select() {
        // The info window shows the title, which was set to the model name when the marker was
        // created.
        mBaseMarker.showInfoWindow();
        mSelectMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_select));
        mSelectMarker.setVisible(true);
    }

    @Override
    public void setModel(MapMarkerModel model) {
        // Replaces only the reference; overlays already on the map keep the values from the
        // previous model.
        mModel = model;
    }

    @Override
    public void unselect() {
        mBaseMarker.hideInfoWindow();
        mSelectMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_select1));
        mSelectMarker.setVisible(false);
    }

}
