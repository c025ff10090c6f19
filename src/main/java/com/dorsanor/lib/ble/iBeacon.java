package com.dorsanor.lib.ble;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.bluetoothradar.RadarApplication;

/**
 * This class support decoding of iBeacon devices 
 *
 */
public class iBeacon extends BleDevice {
	/**
	 * All three stay null unless parse succeeds; getDescription and toString skip null fields.
	 */
	byte[] proximityUuid = null;
	byte[] major = null;
	byte[] minor = null;
	private byte[] rawData = null;

	/**
	 * Parsing happens here, so a frame shorter than 25 bytes leaves every beacon field null and
	 * txPower at whatever BleDevice set.
	 */
	public iBeacon(String address, byte[] rawData) {
		super(address);
		deviceType = RadarApplication.getResourceString(R.string.str_ibeacon);
		this.rawData = rawData;
		parse();
	}

	/**
	 * Parse the content of the buffer so that all field can be easily accessed
	 */
	private void parse() {
		
		// The frame must hold every field up to and including byte 24
		if ((rawData == null) || (rawData.length < 25))
			return;
		
		// Bytes 4..19: the proximity UUID (128 bits)
		proximityUuid = new byte[16];
		System.arraycopy(rawData, 4, proximityUuid, 0, 16);
		
		// Bytes 20..21: the major value
		major = new byte[2];
		System.arraycopy(rawData, 20, major, 0, 2);
		
		// Bytes 22..23: the minor value
		minor = new byte[2];
		System.arraycopy(rawData, 22, minor, 0, 2);
		
		// Byte 24: the calibrated TX power
		txPower = rawData[24];	
	} 

	@Override
	public int getIconResource() {
		return R.drawable.ibeacon;
	}

	/**
	 * Returns the internal array, not a copy.
	 */
	public byte[] getProximityUuid() {
		return proximityUuid;
	}

	public byte[] getMajor() {
		return major;
	}

	@Override
	public String getDescription() {
		String ret = "";
		if (proximityUuid != null)
			ret += RadarApplication.getResourceString(R.string.str_proximity_uuid) + "= " + BleUtils.toHex(proximityUuid) + '\n';
		
		if (major != null)
			ret += RadarApplication.getResourceString(R.string.str_major) + "= " + BleUtils.toHex(major) + '\n';
		
		if (minor != null)
			ret += RadarApplication.getResourceString(R.string.str_minor) + "= " + BleUtils.toHex(minor) + '\n';
		
		// The beacon fields follow the base description after a newline.
		return super.getDescription() + '\n' + ret;
	}

	public byte[] getMinor() {
		return minor;
	}

	@Override
	public String toString() {
		String ret = "";
		if (proximityUuid != null)
			ret += RadarApplication.getResourceString(R.string.str_proximity_uuid) + "= " + BleUtils.toHex(proximityUuid) + '\n';
		
		if (major != null)
			ret += RadarApplication.getResourceString(R.string.str_major) + "= " + BleUtils.toHex(major) + '\n';
		
		if (minor != null)
			ret += RadarApplication.getResourceString(R.string.str_minor) + "= " + BleUtils.toHex(minor) + '\n';
		
		return super.toString() + '\n' + ret;
	}
}
