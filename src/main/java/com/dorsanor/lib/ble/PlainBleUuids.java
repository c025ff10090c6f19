package com.dorsanor.lib.ble;

/**
 * This class is similar to BleUuids but holds the UUIDs without the dashes
 * 
 */
public class PlainBleUuids extends BleUuids {
	
	/**
	 * The private formatUuid here hides the BleUuids one and only strips dashes from already
	 * expanded values.
	 */
	public final static String batteryServiceHex = formatUuid(batteryService);
	public final static String batteryLevelHex = formatUuid(batteryLevel);
	
	
	/**
	 * Remove all dashes from the uuid
	 * 
	 * @param uuid The UUID to convert. All dashes are removed
	 * @return  A string like "0000180F00001000800000805F9B34FB"
	 */
	private static String formatUuid(String uuid) {
		return uuid.replaceAll("-", "");	// remove the dash		
	}	
}
