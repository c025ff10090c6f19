/*
 * Pairs a flags byte with a payload that is created holding a link back to this frame.
 */
package com.dorsanor.lib.ble;

public class BeaconFrame {
	public byte flags = 0x00;
	public BeaconPayload payload = null;
	
	public BeaconFrame() {
		payload = new BeaconPayload( this );
	}
}
