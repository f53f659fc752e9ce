package com.brivono;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.amap.api.maps.model.LatLng;

/**
 * Current information for a marker saved in the database.
 */
public class MapMarkerModel implements Parcelable {
	private int id;
	private LatLng location; // where it is
	private String name; // displayed on infobox
	private String audioUri; // for setAlarm
	private int radius; // for setAlarm
	private boolean enabled; // if it's checked and active

	/**
	 * Constructs an empty marker at the provided argument.
	 * 
	 * @param id
	 *            Marker's database id
	 * @param location
	 *            Where the marker is located
	 */
	public MapMarkerModel(int id, LatLng location) {
		// A new marker has no name and no audio, a radius of 0, and starts enabled.
		this(id, null, null, 0, location, true);
	}

	/**
	 * Constructs a marker with all provided arguments.
	 * 
	 * @param id
	 *            Marker's database id
	 * @param audioUri
	 *            The content uri of the marker's audio source
	 * @param location
	 *            Geographical location of the marker
	 * @param name
	 *            Name of the marker
	 * @param radius
	 *            The alarm radius of the marker
	 * @param enabled
	 *            Should the marker be active
	 */
	public MapMarkerModel(int id, String name, String audioUri, int radius,
			LatLng location, boolean enabled) {
		super();
		this.id = id;
		this.name = name;
		this.audioUri = audioUri;
		this.radius = radius;
		this.location = location;
		this.enabled = enabled;
	}

	/**
	 * Constructs a marker with all the information stored in the database.
	 * 
	 * @param cursor
	 *            Database cursor to get the information from.
	 */
	public MapMarkerModel(Cursor cursor) {
		// These indices must follow the order of MARKER_QUERY_COLUMNS. For example, index 4 is
		// ENABLED.
		id = cursor.getInt(LocationColumns.MARKER_ID_INDEX);
		name = cursor.getString(LocationColumns.MARKER_NAME_INDEX);
		location = new LatLng(
				cursor.getDouble(LocationColumns.MARKER_LATITUDE_INDEX),
				cursor.getDouble(LocationColumns.MARKER_LONGITUDE_INDEX));
		// Any stored value other than 1 reads as disabled.
		enabled = cursor.getInt(LocationColumns.MARKER_ENABLED_INDEX) == 1;
		audioUri = cursor.getString(LocationColumns.MARKER_AUDIOURI_INDEX);
		radius = cursor.getInt(LocationColumns.MARKER_RADIUS_INDEX);
		System.out.println("name="+name);
		System.out.println("enabled="+enabled);
		System.out.println("radius="+radius);
		System.out.println("经纬度="+location.latitude+" "+location.longitude);
	}

	/**
	 * Called when creating the object from a parcel. Construct the object from
	 * the information residing in the parcel.
	 * 
	 * @param parcel
	 *            Parcel to fetch the information from
	 */
	public MapMarkerModel(Parcel parcel) {
		// The read order must mirror writeToParcel exactly: id, name, audioUri, latitude,
		// longitude, radius, enabled.
		id = parcel.readInt();
		name = parcel.readString();
		audioUri = parcel.readString();
		// Java evaluates arguments left to right, so latitude is read before longitude.
		location = new LatLng(parcel.readDouble(), parcel.readDouble());
		radius = parcel.readInt();
		enabled = parcel.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Store the information into a parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(audioUri);
		// location must not be null when the model is written to a parcel.
		dest.writeDouble(location.latitude);
		dest.writeDouble(location.longitude);
		dest.writeInt(radius);
		dest.writeInt(enabled ? 1 : 0);
	}

	@Override
	public boolean equals(Object obj) {
		// Two models count as equal when their ids match, whatever their other fields.
		boolean same = false;
		if (obj instanceof MapMarkerModel) {
			MapMarkerModel other = (MapMarkerModel) obj;
			same = (this.id == other.id);
		}
		return same;
	}

	public static final Parcelable.Creator<MapMarkerModel> CREATOR = new Parcelable.Creator<MapMarkerModel>() {
		@Override
		public MapMarkerModel createFromParcel(Parcel in) {
			return new MapMarkerModel(in);
		}

		@Override
		public MapMarkerModel[] newArray(int size) {
			return new MapMarkerModel[size];
		}
	};

	// ---------------- GETTERS ------------------------------------//

	/**
	 * Get marker's database id
	 * 
	 * @return The id for the marker
	 */
	public int getId() {
		return id;
	}

	/**
	 * Get marker's name
	 * 
	 * @return The name for the marker
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set marker's name in the UI
	 * 
	 * @param name
	 *            The name for the marker
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get marker's activity state
	 * 
	 * @return True if marker is active, false otherwise
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set the marker's activity state in the UI
	 * 
	 * @param enabled
	 *            True if marker should be active, false otherwise
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// MARKER COLUMNS OF THE DATABASE
	public static class LocationColumns implements BaseColumns {

		/**
		 * Single rows are addressed by appending the id to this uri.
		 */
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.zenbevex/location");

		public static final String NAME = "name";
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static final String ENABLED = "enabled";
		public static final String AUDIOURI = "audiouri";
		public static final String RADIUS = "radius";
		/**
		 * Projection and index
		 */
		static final String[] MARKER_QUERY_COLUMNS = { _ID, NAME,
				LATITUDE, LONGITUDE, ENABLED, AUDIOURI, RADIUS };
		public static final int MARKER_ID_INDEX = 0;
		public static final int MARKER_NAME_INDEX = 1;
		public static final int MARKER_LATITUDE_INDEX = 2;
		public static final int MARKER_LONGITUDE_INDEX = 3;
		public static final int MARKER_ENABLED_INDEX = 4;
		public static final int MARKER_AUDIOURI_INDEX = 5;
		public static final int MARKER_RADIUS_INDEX = 6;
	}

	/**
	 * Get where the marker is with Latitude and l longitude object.
	 * 
	 * @return Latitude and longitude object
	 */
	public LatLng getLocation() {
		return location;
	}

	/**
	 * Set where the marker is with Latitude and Longitude object
	 * 
	 * @param location
	 *            The location where the marker is at
	 */
	public void setLocation(LatLng location) {
		this.location = location;
	}

	/**
	 * Get the uri of the alarm played when marker is close
	 * 
	 * @return the content uri of the marker's audio source
	 */
	public String getAudioUri() {
		return audioUri;
	}

	/**
	 * Set the marker's alarm according to the uri.
	 * 
	 * @param audioUri
	 *            The uri for the marker's audio
	 */
	public void setAudioUri(String audioUri) {
		this.audioUri = audioUri;
	}

	/**
	 * Get the radius for the alarm to be played
	 * 
	 * @return the radius
	 */
	public int getRadius() {
		return radius;
	}

	/**
	 * Set the radius for the alarm to be played
	 * 
	 * @param radius
	 *            The given radius
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}

	
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Set the marker disabled.
	 */
	public void disable() {
		// Has the same effect as setEnabled(false).
		this.enabled = false;
	}
}
