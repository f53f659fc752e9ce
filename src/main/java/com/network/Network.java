/*
 * Holds one network-check setting row: an id, an enabled flag and a networkState code. It can be
 * built from a content provider cursor or from a Parcel, and written back to a Parcel. Identity is
 * the id alone, because hashCode returns it and equals compares it. Callers use hashCode as the
 * row id, with -1 meaning the row has not been stored yet. The enabled flag travels as the int 1
 * or 0 in both the cursor and the parcel.
 */
package com.network;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class Network implements Parcelable {
	private int id;

	private boolean enabled;

	private int networkState;

	public static final Creator<Network> CREATOR = new Creator<Network>() {

		@Override
		public Network[] newArray(int size) {
			return new Network[size];
		}

		@Override
		public Network createFromParcel(Parcel source) {
			return new Network(source);
		}
	};

	public static class NetworkColumns implements BaseColumns {
		public static final String ENABLED = "enabled";
		// 为网络模式提供一个表示字段名字
		public static final String NETWORKSTATE = "networkstate";
		/**
		 * The projection order here is what the *_INDEX constants below rely on, so a cursor must
		 * be queried with this array.
		 */
		static final String[] NETWORK_QUERY_COLUMNS = { _ID, ENABLED,
				NETWORKSTATE };
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.zenbevex/network");

		public static final int NETWORK_ID_INDEX = 0;
		public static final int NETWORK_ENABLED_INDEX = 1;
		// 为网络提供索引字段
		public static final int NETWORK_NETWORKSTATE_INDEX = 2;
	}

	/**
	 * Reads in the same order that writeToParcel writes: id, enabled, state.
	 */
	public Network(Parcel parcel) {
		id = parcel.readInt();
		enabled = parcel.readInt() == 1;
		networkState = parcel.readInt();
	}

	public Network(Cursor cursor) {
		id = cursor.getInt(NetworkColumns.NETWORK_ID_INDEX);
		// Any stored value other than 1, including 0 or a null column, reads as disabled.
		enabled = cursor.getInt(NetworkColumns.NETWORK_ENABLED_INDEX) == 1;
		networkState = cursor.getInt(NetworkColumns.NETWORK_NETWORKSTATE_INDEX);
	}

	/**
	 * An id of -1 marks an unsaved setting, and SetNetWorkActivity inserts a new row for it
	 * instead of updating one.
	 */
	public Network() {
		id = -1;
		enabled = false;
		networkState = -1;
	}

	@Override
	public int hashCode() {
		// Because the hash is the id, calling setId changes it, so the id should not change while
		// the object sits in a hash-based collection.
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o instanceof Network) {
			Network other = (Network) o;
			if (this.id == other.id) {
				ret = true;
			}
		}
		return ret;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getNetworkState() {
		return networkState;
	}

	public void setNetworkState(int networkState) {
		this.networkState = networkState;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as read by Network(Parcel)
		dest.writeInt(id);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeInt(networkState);
	}
}
