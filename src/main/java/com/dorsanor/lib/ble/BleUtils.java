/*
 * Formats the same bytes three ways: contiguous, as spaced pairs, or with a 0x prefix. Each byte
 * is masked to 0–255 and always printed as two upper-case digits.
 */
package com.dorsanor.lib.ble;

/**
 * Hex forms of raw bytes.
 */
public class BleUtils {

	/**
	 * Contiguous upper-case hex, e.g. {0x18, 0x0F} gives "180F".
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * One upper-case hex pair per byte, separated by spaces, e.g. "4B 01".
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// A space goes only between pairs, so an empty array gives "".
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The bytes as one hex number for display, e.g. "0x4B01".
	 */
	public static String toDisplayString(byte[] bytes) {
		// An empty array gives just "0x".
		return "0x" + toHex(bytes);
	}
}
