/*
 * Holds a type byte and data bytes, zero and null at first, tied to its owning frame.
 */
package com.dorsanor.lib.ble;

public class BeaconPayload {
	final BeaconFrame frame;
	public byte type;
	public byte data[];

	public BeaconPayload( BeaconFrame newFrame ) {
		frame = newFrame;
		type = 0x00;
		data = null;
	}
}
