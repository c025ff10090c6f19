/*
 * Turns SavedDevices table access into simple results: counts, a name, booleans and a list of
 * SavedDevice. Each static call builds a fresh DeviceStore, runs a single store operation and
 * closes the store in a finally block, so no connection outlives the call. Cursors are closed
 * before the store on the normal path.
 */
package com.dorsanor.bluetoothradar;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

class DeviceRepository {
	
	/**
	 * Counts the rows through DeviceStore.getDeviceCount, which closes its own cursor.
	 */
	static int countDevices(Context context) {
		DeviceStore store = null;
		
		try {
			store = new DeviceStore(context);
			return store.getDeviceCount();
		} finally {
			store.close();
		}
	}
	
	/**
	 * Returns the name of the first matching row, or null when no row has this address.
	 */
	static String getDeviceName(Context context, String address) {
		DeviceStore store = null;
		String deviceName = null;
		
		try {
			store = new DeviceStore(context);
			Cursor cursor = store.findDevice(address);
			if ( cursor.getCount() > 0 ) {
				cursor.moveToFirst();
				// Index 1 is the name because findDevice projects the columns in the order
				// address, name, type.
				deviceName = cursor.getString(1);
			}
			cursor.close();
		} finally {
			store.close();
		}
		
		return deviceName;
	}
	
	/**
	 * Replaces any existing rows for the address with one new row.
	 */
	static boolean saveDevice(Context context, String address, String name, String deviceType) {
		DeviceStore store = null;
		long newRecordId = 0;
		boolean isSaved = false;
		
		try {
			store = new DeviceStore(context);
			newRecordId = store.insertDevice(address, name, deviceType);
			// SQLiteDatabase.insert returns -1 on failure, so any other row id counts as saved.
			if ( newRecordId != -1 ) {
				isSaved = true;
			}
		} finally {
			store.close();
		}

		return isSaved;
	}
	
	/**
	 * Returns an unparameterised list of SavedDevice, which is empty when the table has no rows.
	 */
	static ArrayList getAllDevices(Context context) {
		DeviceStore store = null;
		ArrayList devices = new ArrayList();
		
		try {
			store = new DeviceStore(context);
			Cursor cursor = store.getAllDevices();
			
			String address;
			String name;
			String deviceType;

			// The getCount check keeps the do-while from reading a first row that does not exist.
			// moveToFirst alone would return false on an empty cursor.
			if ( cursor.getCount() > 0 ) {
				cursor.moveToFirst();
				do {
					address = cursor.getString(0);
					name = cursor.getString(1);
					deviceType = cursor.getString(2);
					SavedDevice device = new SavedDevice(address, name, deviceType);
					devices.add(device);
				} while (cursor.moveToNext());

			}
			cursor.close();
		} finally {
			store.close();
		}

		return devices;
	}
	
	/**
	 * True when at least one row with this address was removed. Deleting an address that is not
	 * stored gives false.
	 */
	static boolean deleteDevice(Context context, String address) {
		DeviceStore store = null;
		int count = 0;
		boolean isDeleted = false;
		
		try {
			store  = new DeviceStore(context);
			count = store.deleteDevice(address);
		} finally {
			store.close();
		}
		
		if ( count > 0 ) {
			isDeleted = true;
		}
		
		return isDeleted;
	}
}
