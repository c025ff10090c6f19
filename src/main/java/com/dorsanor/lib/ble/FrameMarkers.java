package com.dorsanor.lib.ble;

/**
 * Two-byte markers compared against raw advertised values: the AltBeacon beacon code, and the
 * Eddystone service UUID 0xFEAA as it is sent, least significant byte first.
 */
public interface FrameMarkers {	

	public static final byte[] altBeaconCode = { (byte) 0xbe, (byte) 0xac };
	/**
	 * isEddystoneUuid matches a value only when it is exactly these two bytes, in this order.
	 */
	public static final byte[] eddystoneUuid = { (byte) 0xaa, (byte) 0xfe };
}
