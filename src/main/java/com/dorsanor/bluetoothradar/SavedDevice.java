/*
 * Holds one saved device's address, name and type as strings; the constructor sets all three and
 * callers read the package-visible fields directly.
 */
package com.dorsanor.bluetoothradar;

/**
 * One row of the SavedDevices table, as DeviceRepository reads it.
 */
class SavedDevice {

	String address = null;
	String name = null;
	String type = null;
	
	SavedDevice(String address, String name, String type){
		this.address = address;
		this.name = name;
		this.type = type;
	}
	
}
