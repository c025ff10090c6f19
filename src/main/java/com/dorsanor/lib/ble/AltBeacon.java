/*
 * Represents an AltBeacon advertisement as a BleDevice. At construction it slices a 16-byte UUID
 * and a 4-byte region id out of the raw service data. Both are appended as hex to the base
 * description and to the full listing.
 */
package com.dorsanor.lib.ble;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.bluetoothradar.RadarApplication;

public class AltBeacon extends BleDevice {
	private byte[] uuid = null;
	private byte[] regionId = null;
	private byte[] rawData = null;

	public AltBeacon( String newAddress, byte[] serviceData ) {
		super( newAddress );
		deviceType = RadarApplication.getResourceString( R.string.str_alt_beacon );
		rawData = serviceData;
		parseFrame();
	}
	
	/**
	 * Takes the UUID from bytes 4 to 19 when at least 20 bytes are present, and the region id from
	 * bytes 20 to 23 when at least 24 are. A shorter frame leaves the missing part null; for
	 * example, a 22-byte frame yields a UUID but no region id.
	 */
	private void parseFrame() {
		if( ( rawData == null ) || ( rawData.length < 20 ) ) {
			return;
		}
		uuid = new byte[ 16 ];
		System.arraycopy( rawData, 4, uuid, 0, 16 );
		
		if( rawData.length < 24 ) {
			return;
		}
		regionId = new byte[ 4 ];
		System.arraycopy( rawData, 20, regionId, 0, 4 );
	}
	
	@Override
	public int getIconResource() {
		return R.drawable.altbeacon;
	}
	
	/**
	 * Returns the stored array itself, or null when the frame was too short to hold it.
	 */
	public byte[] getUuid() {
		return uuid;
	}
	
	public byte[] getRegionId() {
		return regionId;
	}
	
    @Override
    public String getDescription() {
    	String messageBuilder = "";
    	// UUID
    	if( uuid != null ) {
    		messageBuilder += RadarApplication.getResourceString( R.string.str_beacon_uuid ) + "= " +
    				BleUtils.toHexString( uuid ) + '\n';
    	}
    	// Region ID
    	if( regionId != null ) {
    		messageBuilder += RadarApplication.getResourceString( R.string.str_region_id ) + "= " +
    				BleUtils.toHexString( regionId ) + '\n';
    	}
    	
    	// The base text comes first, then a newline, then the beacon lines; an empty beacon part
    	// still leaves the separating newline.
    	return super.getDescription() + '\n' + messageBuilder;
    }

    @Override
    public String toString() {
    	String messageBuilder = "";
    	// UUID
    	if( uuid != null ) {
    		messageBuilder += RadarApplication.getResourceString( R.string.str_beacon_uuid ) + "= " +
    				BleUtils.toHexString( uuid ) + '\n';
    	}
    	// Region ID
    	if( regionId != null ) {
    		messageBuilder += RadarApplication.getResourceString( R.string.str_region_id ) + "= " +
    				BleUtils.toHexString( regionId ) + '\n';
    	}
    	
    	return super.toString() + '\n' + messageBuilder;
    }
}
