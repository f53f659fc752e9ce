/*
 * Serves four SQLite tables (timer, location, battery and network) through content URIs, each of
 * which can be used as a whole table or as one row chosen by numeric id. The static UriMatcher
 * maps a URI to one of eight codes, and each operation switches on that code to pick the table
 * and, for id URIs, an _id condition taken from the second path segment. The database comes from
 * the TimerDatabaseHelper built in onCreate, and inserts go to its per-table methods. Every write
 * notifies the content resolver, and query cursors register for notifications on their URI, so
 * open lists see changes.
 */
package com.zenbevex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbevex.util.Log;

public class TimerProvider extends ContentProvider {

	// All static variables go here, before the variables with dynamic values
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int TIMER = 1;
	private static final int TIMER_ID = 2;
	private static final int LOCATION = 3;
	private static final int LOCATION_ID = 4;
	private static final int BATTERY = 5;
	private static final int BATTERY_ID = 6;
	private static final int NETWORK = 7;
	private static final int NETWORK_ID = 8;

	static {
		sURLMatcher.addURI("com.zenbevex", "timer", TIMER);
		sURLMatcher.addURI("com.zenbevex", "timer/#", TIMER_ID);
		sURLMatcher.addURI("com.zenbevex", "location", LOCATION);
		sURLMatcher.addURI("com.zenbevex", "location/#", LOCATION_ID);
		sURLMatcher.addURI("com.zenbevex", "battery", BATTERY);
		sURLMatcher.addURI("com.zenbevex", "battery/#", BATTERY_ID);
		sURLMatcher.addURI("com.zenbevex", "network", NETWORK);
		sURLMatcher.addURI("com.zenbevex", "network/#", NETWORK_ID);
	}

	private TimerDatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Only the helper is built here; each operation below asks it for a readable or writable
		// database.
		mOpenHelper = new TimerDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri url, String[] projectionIn, String selection,
											String[] selectionArgs, String sort) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (sURLMatcher.match(url)) {
			case TIMER:
				qb.setTables("timer");
				break;

			case TIMER_ID:
				qb.setTables("timer");
				qb.appendWhere("_id=");
				qb.appendWhere(url.getPathSegments().get(1));
				break;
			case LOCATION:
				qb.setTables("location");
				break;
			case LOCATION_ID:
				qb.setTables("location");
				qb.appendWhere("_id=");
				qb.appendWhere(url.getPathSegments().get(1));
				break;
			case BATTERY:
				qb.setTables("battery");
				break;
			case BATTERY_ID:
				qb.setTables("battery");
				qb.appendWhere("_id=");
				qb.appendWhere(url.getPathSegments().get(1));
				break;
			case NETWORK:
				qb.setTables("network");
				break;
			case NETWORK_ID:
				qb.setTables("network");
				qb.appendWhere("_id=");
				qb.appendWhere(url.getPathSegments().get(1));
				break;
			default:
				throw new IllegalArgumentException("Unknown URL " + url);
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// groupBy and having are null, and the sort order is passed through as given.
		Cursor ret = qb.query(db, projectionIn, selection, selectionArgs, null, null, sort);

		if (ret == null) {
			Log.v("Timer.query: failed");
		} else {
			// Watching the requested URI means this cursor hears later notifyChange calls on that
			// URI.
			ret.setNotificationUri(getContext().getContentResolver(), url);
		}
		return ret;
	}

	@Override
	public String getType(Uri url) {
		// Only the two timer URIs have a MIME type; every other URI, including the other tables,
		// throws.
		int match = sURLMatcher.match(url);
		switch (match) {
			case TIMER: {
				return "vnd.android.cursor.dir/timer";
			}
			case TIMER_ID: {
				return "vnd.android.cursor.item/timer";
			}
			default: {
				throw new IllegalArgumentException("Unknown URL");
			}
		}
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		int count = 0;
		long rowId = 0;
		int match = sURLMatcher.match(url);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (match) {
			case TIMER_ID: {
				// Only single-row URIs can be updated, and the row is picked by the _id parsed
				// from the path: battery/3 updates at most the row with _id 3, so count is 0 or 1.
				String segment = url.getPathSegments().get(1);
				rowId = Long.parseLong(segment);
				count = db.update("timer", values, "_id=" + rowId, null);
				break;
			}
			case BATTERY_ID: {
				String segment = url.getPathSegments().get(1);
				rowId = Long.parseLong(segment);
				count = db.update("battery", values, "_id=" + rowId, null);
				break;
			}
			case LOCATION_ID: {
				String segment = url.getPathSegments().get(1);
				rowId = Long.parseLong(segment);
				count = db.update("location", values, "_id=" + rowId, null);
				break;
			}
			case NETWORK_ID: {
				String segment = url.getPathSegments().get(1);
				rowId = Long.parseLong(segment);
				count = db.update("network", values, "_id=" + rowId, null);
				break;
			}
			default: {
				throw new UnsupportedOperationException("Cannot update URL: " + url);
			}
		}

		Log.v("*** notifyChange() rowId: " + rowId + " url " + url);

		// The row URI is notified even when count is 0.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		Uri newUrl = null;
		// Anything but the four whole-table URIs, id URIs included, is rejected before any write.
		if (sURLMatcher.match(url) != TIMER && sURLMatcher.match(url) != LOCATION && sURLMatcher.match(url) != BATTERY && sURLMatcher.match(url) != NETWORK) {
			throw new IllegalArgumentException(
					"Cannot insert into URL: " + url);
		}

		if (sURLMatcher.match(url) == TIMER) {
			newUrl = mOpenHelper.commonInsert_timer(initialValues);
		} else if (sURLMatcher.match(url) == LOCATION) {
			newUrl = mOpenHelper.commonInsert_location(initialValues);
		} else if (sURLMatcher.match(url) == BATTERY) {
			newUrl = mOpenHelper.commonInsert_battery(initialValues);
		} else {
			newUrl = mOpenHelper.commonInsert_network(initialValues);
		}

		// The URI returned by the helper for the new row is the one notified and returned.
		getContext().getContentResolver().notifyChange(newUrl, null);
		return newUrl;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sURLMatcher.match(url)) {
			case TIMER:
				// On a whole-table URI the caller's where is used unchanged, and a null where
				// deletes every row in that table.
				count = db.delete("timer", where, whereArgs);
				break;

			case TIMER_ID:
				String timerId = url.getPathSegments().get(1);
				// A caller condition is ANDed after the id inside parentheses, so timer/4 with
				// "title=?" becomes _id=4 AND (title=?), and an OR in the caller's clause cannot
				// reach past that row.
				count = db.delete("timer", TextUtils.isEmpty(where) ? "_id=" + timerId : "_id=" + timerId + " AND (" + where + ")", whereArgs);
				break;
			case LOCATION:
				count = db.delete("location", where, whereArgs);
				break;
			case LOCATION_ID:
				String locationId = url.getPathSegments().get(1);
				count = db.delete("location", TextUtils.isEmpty(where) ? "_id=" + locationId : "_id=" + locationId + " AND (" + where + ")", whereArgs);
				break;
			case BATTERY:
				count = db.delete("battery", where, whereArgs);
				break;
			case BATTERY_ID:
				String batteryId = url.getPathSegments().get(1);
				count = db.delete("battery", TextUtils.isEmpty(where) ? "_id=" + batteryId : "_id=" + batteryId + " AND (" + where + ")", whereArgs);
				break;
			case NETWORK:
				count = db.delete("network", where, whereArgs);
				break;
			case NETWORK_ID:
				String networkId = url.getPathSegments().get(1);
				count = db.delete("network", TextUtils.isEmpty(where) ? "_id=" + networkId : "_id=" + networkId + " AND (" + where + ")", whereArgs);
				break;
			default:
				throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}
		// Notifies the URI as given, whether a single row or a whole table.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}
}
