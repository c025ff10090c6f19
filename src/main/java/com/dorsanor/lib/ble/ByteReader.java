/*
 * Decodes big-endian unsigned integers and a signed 8.8 fixed-point value from the leading bytes
 * of an array.
 */
package com.dorsanor.lib.ble;

public class ByteReader {

	public static int readUint16(byte[] bytes) {
		int value = 0;
		int bytesCount = 2;
		
		for (int i = 0; i < bytesCount; i++) {
			int b = bytes[i] & 0xff;
			value |= b;
			if (i < (bytesCount - 1))
				value <<= 8;
		}
		
		return value;
	}
	
	public static long readUint32(byte[] bytes) {
		long value = 0;
		int bytesCount = 4;
		
		for (int i = 0; i < bytesCount; i++) {
			int b = bytes[i] & 0xff;
			value |= b;
			if (i < (bytesCount - 1))
				value <<= 8;
		}
		
		return value;
	}
	
	public static float readFixedPoint8_8(byte[] bytes) {
		int i = readUint16(bytes);
		// The cast to short makes the value signed: 0xFF80 gives -128, and dividing by 256 gives
		// -0.5.
		short s = (short) i;
		return (float) (s / 256.0);
	}
}
