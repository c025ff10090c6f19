/*
 * Supplies the SQLite connection behind DeviceStore. The constructor hands SQLiteOpenHelper a
 * fixed database name and version. The helper then opens or creates the file on the first
 * getReadableDatabase or getWritableDatabase call, running onCreate for a new file.
 */
package com.dorsanor.bluetoothradar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the dorsanor_bt_radar database. onCreate builds SavedDevices only when the database
 * file is first created.
 */
class DeviceDbHelper extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper compares this value with the version stored in the file. A file saved with
	 * a lower version goes through onUpgrade instead of onCreate, so the table is not rebuilt.
	 */
	private static final int VERSION = 1;
	private static final String DBNAME = "dorsanor_bt_radar";
	/**
	 * The table has no key or unique constraint. Keeping one row per address depends on
	 * DeviceStore.insertDevice deleting matching rows before it inserts.
	 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE SavedDevices (address TEXT, name TEXT, type TEXT);";
	
	final DeviceStore store;
	
	public DeviceDbHelper(DeviceStore deviceStore, Context context) {
		super(context, DBNAME, null, VERSION);
		this.store = deviceStore;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
