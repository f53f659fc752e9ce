/*
 * Creates the four tables on first open and offers one insert method per table, each returning the
 * new row's URI under that table's content URI. All of them go through the private insert, which
 * throws instead of returning a URI when SQLite reports a failure.
 */
package com.zenbevex;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.brivono.MapMarkerModel;
import com.calvetec.Battery;
import com.network.Network;

/**
 * The database behind TimerProvider: tables timer, location, battery and network.
 */
public class TimerDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "timers.db";
	private static final int DATABASE_VERSION = 1;

	public TimerDatabaseHelper(Context context) {
		// The file opens lazily; onCreate runs at the first getWritableDatabase call when
		// timers.db does not yet exist.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here is free, because Timer reads through the TIMER_QUERY_COLUMNS
		// projection, whose positions are the ones that count.
		db.execSQL("CREATE TABLE timer (_id INTEGER PRIMARY KEY, title TEXT, enabled INTEGER, "
				+ "hour INTEGER, minutes INTEGER, time INTEGER, daysofweek INTEGER, "
				+ "airplanemode INTEGER, wifi INTEGER, dataConnection INTEGER, autoSync INTEGER, "
				+ "vibration INTEGER, bluetooth INTEGER, alarmclock INTEGER, alert TEXT);");
		db.execSQL("CREATE TABLE location (_id INTEGER PRIMARY KEY, name TEXT, latitude REAL, "
				+ "longitude REAL, enabled INTEGER, audiouri TEXT, radius INTEGER);");
		db.execSQL("CREATE TABLE battery (_id INTEGER PRIMARY KEY, enabled INTEGER, "
				+ "batteryPercent INTEGER, airplanemode INTEGER, wifi INTEGER, dataConnection INTEGER, "
				+ "autoSync INTEGER, vibration INTEGER, bluetooth INTEGER);");
		db.execSQL("CREATE TABLE network (_id INTEGER PRIMARY KEY, enabled INTEGER, "
				+ "networkstate INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Uri commonInsert_timer(ContentValues values) {
		return insert("timer", Timer.Columns.CONTENT_URI, values);
	}

	public Uri commonInsert_location(ContentValues values) {
		return insert("location", MapMarkerModel.LocationColumns.CONTENT_URI, values);
	}

	public Uri commonInsert_battery(ContentValues values) {
		return insert("battery", Battery.BatteryColumns.CONTENT_URI, values);
	}

	public Uri commonInsert_network(ContentValues values) {
		return insert("network", Network.NetworkColumns.CONTENT_URI, values);
	}

	private Uri insert(String table, Uri contentUri, ContentValues values) {
		long rowId = getWritableDatabase().insert(table, null, values);
		// SQLiteDatabase.insert returns -1 on failure; that becomes an SQLException naming the
		// table.
		if (rowId < 0)
			throw new SQLException("Failed to insert row into " + table);
		return ContentUris.withAppendedId(contentUri, rowId);
	}
}
