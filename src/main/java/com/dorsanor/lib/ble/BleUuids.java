package com.dorsanor.lib.ble;

/**
 * This class contains all GATT UUIDs... so they can be called in a simple way
 *
 */
public class BleUuids {
	/**
	 * These run at class load and feed ServiceNames and PlainBleUuids; each argument must be a
	 * valid BleUuid input or class initialization fails.
	 */
	public final static String batteryService = formatUuid("180F");
	public final static String deviceInformationService = formatUuid("180A");
	public final static String genericAccessService = formatUuid("1800");
	
	public final static String currentTimeCharacteristic = formatUuid("2A2B");
	
	public final static String deviceName = formatUuid("2A00");
	public final static String appearance = formatUuid("2A01");
	public final static String peripheralPrivacyFlag = formatUuid("2A02");
	public final static String reconnectionAddress = formatUuid("2A03");
	public final static String peripheralPreferredConnectionParameters = formatUuid("2A04");
	
	public final static String batteryLevel = formatUuid("2A19");
	
	public final static String manufacturerName = formatUuid("2A29");
	public final static String modelNumber = formatUuid("2A24");
	public final static String serialNumber = formatUuid("2A25");
	public final static String hardwareRevision = formatUuid("2A27");
	public final static String firmwareRevision = formatUuid("2A26");
	public final static String softwareRevision = formatUuid("2A28");
	
	public final static String characteristicExtendedProperties = formatUuid("2900");
	
	// Characteristic User Description
	public final static String userDescription = formatUuid("2901");
	
	/**
	 * Format the provided short UUID as a full 128-bit UUID with dashes
	 * 
	 * @param uuid The UUID to convert, i.e. "180F"
	 * @return  Returns the dashed form, i.e. "0000180F-0000-1000-8000-00805F9B34FB"
	 */
	private static String formatUuid(String uuid) {
		String expanded = expandUuid(uuid);
		// The expanded value always has 32 characters, so fixed cuts give the 8-4-4-4-12 layout.
		return expanded.substring(0, 8) + '-' +
				expanded.substring(8, 12) + '-' +
				expanded.substring(12, 16) + '-' +
				expanded.substring(16, 20) + '-' +
				expanded.substring(20, 32);
	}	
	
	private static String expandUuid(String uuid) {
		// Output is upper case, unlike java.util.UUID.toString, which is why callers compare with
		// equalsIgnoreCase.
		return new BleUuid(uuid).toFull128BitUuid();
	}	
}
