package com.dorsanor.lib.ble;

import java.util.HashMap;

/**
 * This class contains a list of names for GATT Services registered with the Bluetooth SIG.
 * 
 * Keys are full 128-bit UUIDs without dashes, i.e. "0000180A00001000800000805F9B34FB".
 */
public class ServiceNames {
	/**
	 * getServiceName upper-cases its argument but does not strip dashes, so a dashed UUID never
	 * finds a name.
	 */
	private static HashMap names = new HashMap();
	
	static {
		// Registration reads PlainBleUuids.batteryServiceHex, so BleUuids and PlainBleUuids are
		// initialized first.
		registerServices();
	}
	
	/**
	 * Lookup for the service in the table.
	 * 
	 * @param uuid The 128-bit UUID of the service without dashes
	 * @return The name of the service, i.e. "Device Information", or null if not registered
	 */
	public static String getServiceName(String uuid) {
		// A null uuid throws NullPointerException here.
		uuid = uuid.toUpperCase();
		return (String) names.get(uuid);
	}
	
	private static void registerServices() {
		addServiceName(expandUuid("1811"), "Alert Notification Service");
		addServiceName(expandUuid("1815"), "Automation IO");
		// Gives the same key as expandUuid("180F"), since both forms are upper case and have no
		// dashes.
		addServiceName(PlainBleUuids.batteryServiceHex, "Battery Service");
		addServiceName(expandUuid("1810"), "Blood Pressure");
		addServiceName(expandUuid("181B"), "Body Composition");
		addServiceName(expandUuid("181E"), "Bond Management");
		addServiceName(expandUuid("1805"), "Current Time Service");
		addServiceName(expandUuid("1818"), "Cycling Power");
		addServiceName(expandUuid("1816"), "Cycling Speed and Cadence");
		addServiceName(expandUuid("180A"), "Device Information");
		addServiceName(expandUuid("181A"), "Environmental Sensing");
		addServiceName(expandUuid("1800"), "Generic Access");
		addServiceName(expandUuid("1801"), "Generic Attribute");
		addServiceName(expandUuid("1808"), "Glucose");
		addServiceName(expandUuid("1809"), "Health Thermometer");
		addServiceName(expandUuid("180D"), "Heart Rate");
		addServiceName(expandUuid("1823"), "HTTP Proxy");
		addServiceName(expandUuid("1812"), "Human Interface Device");
		addServiceName(expandUuid("1802"), "Immediate Alert");
		addServiceName(expandUuid("1821"), "Indoor Positioning");
		addServiceName(expandUuid("1820"), "Internet Protocol Support");
		addServiceName(expandUuid("1803"), "Link Loss");
		addServiceName(expandUuid("1819"), "Location and Navigation");
		addServiceName(expandUuid("1807"), "Next DST Change Service");
		addServiceName(expandUuid("1825"), "Object Transfer");
		addServiceName(expandUuid("180E"), "Phone Alert Status Service");
		addServiceName(expandUuid("1822"), "Pulse Oximeter");
		addServiceName(expandUuid("1806"), "Reference Time Update Service");
		addServiceName(expandUuid("1814"), "Running Speed and Cadence");
		addServiceName(expandUuid("1813"), "Scan Parameters");
		addServiceName(expandUuid("1824"), "Transport Discovery");
		addServiceName(expandUuid("1804"), "Tx Power");
		addServiceName(expandUuid("181C"), "User Data");
		addServiceName(expandUuid("181D"), "Weight Scale");
	}	
	
	private static void addServiceName(String uuid, String name) {
		// A repeated UUID replaces the earlier name.
		names.put(uuid, name);
	}
	
	/**
	 * Convert the uuid in the full 128-bits form.
	 * 
	 * @param uuid The UUID to convert. Format:  "180F"
	 * @return A string like "0000180F00001000800000805F9B34FB"
	 */
	private static String expandUuid(String uuid) {
		// Output is upper case, which matches the case getServiceName gives its lookup key.
		return new BleUuid(uuid).toFull128BitUuid();
	}
}
