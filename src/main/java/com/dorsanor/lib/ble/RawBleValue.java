package com.dorsanor.lib.ble;

/**
 * This class contains raw bytes of an advertised value
 */
public class RawBleValue {
	private byte[] rawBytes = null;
	
	public RawBleValue(byte[] rawBytes) {
		this.rawBytes = rawBytes;
	}

	public String lookupServiceName() {
		String uuid = BleUtils.toHex(rawBytes);
		// The hex string must have 4, 8 or 32 characters and no 0x prefix, otherwise BleUuid
		// throws IllegalArgumentException.
		return ServiceNames.getServiceName(new BleUuid(uuid).toFull128BitUuid());
	}

	/**
	 * 
	 * @return  True if this value is the Eddystone service UUID
	 */
	public boolean isEddystoneUuid() {
		return (rawBytes.length == 2) && (rawBytes[0] == FrameMarkers.eddystoneUuid[0]) && (rawBytes[1] == FrameMarkers.eddystoneUuid[1]);
	}
}
