package com.brivono;

/**
 * Interface for a map marker.
 */
public interface MapMarkerView {
	
	/**
	 * Get the marker's data model
	 * @return A map marker model
	 */
	public MapMarkerModel getModel();

	/**
	 * Set the marker data model of the marker view
	 * @param model The map marker model to be set
	 */
	public void setModel(MapMarkerModel model);

	/**
	 * Called by the map when the user selects the marker
	 */
	public void select();

	/**
	 * Called by the map when the user deselects the marker
	 */
	public void unselect();
}
