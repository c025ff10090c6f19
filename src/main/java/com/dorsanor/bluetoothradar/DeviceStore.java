/*
 * Wraps all SQL on the SavedDevices table. It owns a DeviceDbHelper and opens the writable and
 * readable databases lazily on first use, then reuses them until close. Queries return raw Cursors
 * that the caller must close. Writes return the row id or the affected-row count for the caller to
 * interpret. insertDevice calls deleteDevice first, which is what keeps addresses unique.
 */
package com.dorsanor.bluetoothradar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DeviceStore {
	private Context context = null;
	private DeviceDbHelper dbHelper = null;
	/**
	 * Set on the first insert or delete and then shared by both.
	 */
	private SQLiteDatabase writableDb = null;
	/**
	 * Set on the first query and then shared by findDevice, getDeviceCount and getAllDevices.
	 */
	private SQLiteDatabase readableDb = null;

	public DeviceStore(Context context) {
		this.context = context;
		dbHelper =  new DeviceDbHelper(this, this.context);
	}

	/**
	 * Removes every row with this address before inserting, so a repeated save replaces the entry
	 * rather than adding a duplicate.
	 */
	public long insertDevice(String address, String name,String deviceType) {
		// if exists, delete first
		deleteDevice(address);

		long newRecordId = 0;
		if (writableDb == null) {
			writableDb = dbHelper.getWritableDatabase();
		}
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("name", name);
		values.put("type", deviceType);
	
		// Returns the new row id, or -1 if SQLite could not insert.
		newRecordId = writableDb.insert("SavedDevices", null, values);
		
		return newRecordId;
	}
	
	/**
	 * Projects address, name and type in that order. DeviceRepository reads by these indexes, so
	 * reordering the array changes what it reads.
	 */
	Cursor findDevice(String address) {
		if (readableDb == null) {
			readableDb = dbHelper.getReadableDatabase();
		}

		String selection = "address= ?";
		String[] columns = {
				"address", 
				"name",
				"type" };
		// String.valueOf turns a null address into the text "null", so the query then matches only
		// rows holding that literal text.
		return readableDb.query("SavedDevices", columns, selection, new String[] { String.valueOf(address) }, null, null, null);
	}

	/**
	 * Closing the helper closes the databases it opened. The store is meant for one short sequence
	 * of calls, as DeviceRepository uses it.
	 */
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
	
	/**
	 * Loads only the address column and takes the cursor's row count. The finally block closes the
	 * cursor even if getCount throws.
	 */
	int getDeviceCount() {
		if (readableDb == null) {
			readableDb = dbHelper.getReadableDatabase();
		}

		String[] columns = { "address" };
		Cursor cursor = readableDb.query("SavedDevices", columns, null, null, null, null, null);
	
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
		
	}
	/**
	 * Returns how many rows matched. That is 0 when the address is absent, and more than 1 if
	 * duplicates were ever stored.
	 */
	int deleteDevice(String address) {
		if (writableDb == null) {
			writableDb = dbHelper.getWritableDatabase();
		}

		String whereClause = "address= ?";
		return writableDb.delete("SavedDevices", whereClause, new String[] { String.valueOf(address) });
	}
	Cursor getAllDevices() {
		if (readableDb == null) {
			readableDb = dbHelper.getReadableDatabase();
		}
		
		String[] columns = {
				"address",
				"name",
				"type"
		};
		
		// No orderBy is passed, so the query does not fix the row order.
		return readableDb.query("SavedDevices", columns, null, null, null, null, null);
	}
}
