/*
 * Holds one set of battery-related device settings as a record that can be read from a content
 * provider row, passed between components in a Parcel, or created empty with every field at -1.
 * The nested column class supplies the provider URI, the column names, the query projection and
 * the fixed cursor indexes, and the cursor constructor depends on all of these staying in the same
 * order. The Parcel constructor and writeToParcel must also keep one shared field order. Identity
 * rests only on the row id, which is -1 until the record has been inserted.
 */
package com.calvetec;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

//列对应的信息

public class Battery implements Parcelable {

    /**
     * Lets Android rebuild a Battery from a Parcel by delegating to the Parcel constructor, and
     * size arrays when a list of them is unparcelled.
     */
    public static final Parcelable.Creator<Battery> CREATOR = new Parcelable.Creator<Battery>() {
        public Battery createFromParcel(Parcel in) {
            return new Battery(in);
        }

        public Battery[] newArray(int size) {
            return new Battery[size];
        }
    };

    /**
     * Provider row id. It is -1 for a record that has not been inserted yet, and it is the only
     * field that hashCode and equals look at.
     */
    private int id;
    private boolean enabled;
    private int batteryPercent;
    /**
     * Each of these int settings is set to -1 by the no-argument constructor, and each is stored
     * as is in its own provider column.
     */
    private int airplaneMode;
    private int wifi;
    private int dataConnection;
    private int autoSync;
    private int vibration;
    private int bluetooth;

    public Battery(Parcel p) {
        id = p.readInt();
        // The flag travels as an int, so 1 reads as true and any other value, including -1, reads
        // as false.
        enabled = p.readInt() == 1;
        batteryPercent = p.readInt();
        airplaneMode = p.readInt();
        wifi = p.readInt();
        dataConnection = p.readInt();
        autoSync = p.readInt();
        vibration = p.readInt();
        bluetooth = p.readInt();
    }

    public Battery(Cursor c) {
        // Columns are read by fixed position, so the cursor must use BATTERY_QUERY_COLUMNS as its
        // projection and already sit on a row, or fields get the wrong values.
        id = c.getInt(BatteryColumns.BATTERY_ID_INDEX);
        enabled = c.getInt(BatteryColumns.BATTERY_ENABLED_INDEX) == 1;
        batteryPercent = c.getInt(BatteryColumns.BATTERY_BATTERYPERCENT_INDEX);
        airplaneMode = c.getInt(BatteryColumns.BATTERY_AIRPLANEMODE_INDEX);
        wifi = c.getInt(BatteryColumns.BATTERY_WIFI_INDEX);
        dataConnection = c.getInt(BatteryColumns.BATTERY_DATACONNECTION_INDEX);
        autoSync = c.getInt(BatteryColumns.BATTERY_AUTOSYNC_INDEX);
        vibration = c.getInt(BatteryColumns.BATTERY_VIBRATION_INDEX);
        bluetooth = c.getInt(BatteryColumns.BATTERY_BLUETOOTH_INDEX);
    }

    /**
     * Placeholder values for a screen with no stored row yet; the id of -1 makes the first save
     * insert rather than update.
     */
    public Battery() {
        id = -1;
        enabled = false;
        batteryPercent = -1;
        airplaneMode = -1;
        wifi = -1;
        dataConnection = -1;
        autoSync = -1;
        vibration = -1;
        bluetooth = -1;
    }

    @Override
    public int hashCode() {
        // The row id doubles as the hash code, and callers use hashCode() to read the id.
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so two records that were never saved are equal to each other
        // (both -1) whatever their settings.
        if (o instanceof Battery) {
            Battery b = (Battery) o;
            return id == b.id;
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public int getAirplaneMode() {
        return airplaneMode;
    }

    public void setAirplaneMode(int airplaneMode) {
        this.airplaneMode = airplaneMode;
    }

    public int getWifi() {
        return wifi;
    }

    public void setWifi(int wifi) {
        this.wifi = wifi;
    }

    public int getDataConnection() {
        return dataConnection;
    }

    public void setDataConnection(int dataConnection) {
        this.dataConnection = dataConnection;
    }

    public int getAutoSync() {
        return autoSync;
    }

    public void setAutoSync(int autoSync) {
        this.autoSync = autoSync;
    }

    public int getVibration() {
        return vibration;
    }

    public void setVibration(int vibration) {
        this.vibration = vibration;
    }

    public int getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(int bluetooth) {
        this.bluetooth = bluetooth;
    }

    /**
     * Provider contract for the battery table: the _ID column inherited from BaseColumns, plus one
     * name per setting.
     */
    public static class BatteryColumns implements BaseColumns {

        /**
         * A single row is addressed by appending its id to this URI.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.zenbevex/battery");

        public static final String ENABLED = "enabled";

        public static final String BATTERYPERCENT = "batteryPercent";

        public static final String AIRPLANEMODE = "airplanemode";

        public static final String WIFI = "wifi";

        public static final String DATACONNECTION = "dataConnection";

        public static final String AUTOSYNC = "autoSync";

        public static final String VIBRATION = "vibration";

        public static final String BLUETOOTH = "bluetooth";

        /**
         * Projection whose order defines the *_INDEX constants below; reordering or adding a
         * column means updating both.
         */
        static final String[] BATTERY_QUERY_COLUMNS = new String[]{
                _ID, ENABLED, BATTERYPERCENT, AIRPLANEMODE,
                WIFI, DATACONNECTION, AUTOSYNC,
                VIBRATION, BLUETOOTH
        };

        /**
         * Each index is the position of its column in BATTERY_QUERY_COLUMNS.
         */
        public static final int BATTERY_ID_INDEX = 0; //_id
        public static final int BATTERY_ENABLED_INDEX = 1; //enabled
        public static final int BATTERY_BATTERYPERCENT_INDEX = 2; //batteryPercent
        public static final int BATTERY_AIRPLANEMODE_INDEX = 3; //airplanemode
        public static final int BATTERY_WIFI_INDEX = 4; //wifi
        public static final int BATTERY_DATACONNECTION_INDEX = 5; //dataConnection
        public static final int BATTERY_AUTOSYNC_INDEX = 6; //autoSync
        public static final int BATTERY_VIBRATION_INDEX = 7; // vibration
        public static final int BATTERY_BLUETOOTH_INDEX = 8; // bluetooth
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as read by Battery(Parcel)
        dest.writeInt(id);
        // Written as 1 or 0 so that the Parcel constructor's == 1 test restores the flag.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(batteryPercent);
        dest.writeInt(airplaneMode);
        dest.writeInt(wifi);
        dest.writeInt(dataConnection);
        dest.writeInt(autoSync);
        dest.writeInt(vibration);
        dest.writeInt(bluetooth);
    }
}
