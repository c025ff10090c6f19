/*
 * Holds a Bluetooth UUID given as 4, 8 or 32 characters without dashes, and expands it to the
 * 32-character form that equality and toString both use.
 */
package com.dorsanor.lib.ble;

public class BleUuid {
	private String uuid = null;
	
	public BleUuid(String uuid) {
		if (uuid == null)
			throw new IllegalArgumentException("UUID cannot be null");
		
		int len = uuid.length();
		// Only these three lengths pass, so the switch in toFull128BitUuid always matches a case.
		if ((len != 4) && (len != 8) && (len != 32))
			throw new IllegalArgumentException("UUID length has to be 16 bits, 32 bits or 128 bits");
		
		if (uuid.startsWith("0x"))
			throw new IllegalArgumentException("UUID cannot start with 0x");
		
		this.uuid = uuid;
	}
	
	public String toFull128BitUuid() {
		int len = uuid.length();
		String ret = null;
		
		switch (len) {
		case 4 :
			// Example: "180f" becomes "0000180F00001000800000805F9B34FB" after upper-casing.
			ret = "0000" + uuid + "00001000800000805F9B34FB"; 
			break;
			
		case 8 :
			ret = this.uuid + "00001000800000805F9B34FB"; 
			break;
			
		case 32 :
			ret = this.uuid; break;
		}
		
		return ret.toUpperCase();
	}
	
	public boolean equals(Object other) {
		boolean ret = false;
		
		if (other instanceof BleUuid) {
			BleUuid that = (BleUuid) other;
			ret = this.toFull128BitUuid().equalsIgnoreCase(that.toFull128BitUuid());
		}
		
		return ret;
	}
	
	public String toString() {
		return toFull128BitUuid();
	}
}
