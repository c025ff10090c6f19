package com.dorsanor.lib.ble;

/**
 * Two-byte markers compared against raw advertised values.
 */
public interface FrameMarkers {	

	public static final byte[] headerBytes = { (byte) 0xbe, (byte) 0xac };
	/**
	 * hasFooter matches a value only when it is exactly these two bytes, in this order.
	 */
	public static final byte[] footerBytes = { (byte) 0xaa, (byte) 0xfe };
}
