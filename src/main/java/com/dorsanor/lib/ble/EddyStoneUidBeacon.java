/*
 * Decodes an Eddystone UID frame into a transmit power, a 10-byte namespace and a 6-byte instance.
 * The two ids are added as hex to the base description and to the listing.
 */
package com.dorsanor.lib.ble;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.bluetoothradar.RadarApplication;

public class EddyStoneUidBeacon extends BleDevice {
	private byte[] namespace = null;
	private byte[] instance = null;
	private byte[] rawData = null;
	
	public EddyStoneUidBeacon( String newAddress, byte[] serviceData ) {
		super( newAddress );
		deviceType = RadarApplication.getResourceString( R.string.str_eddystone_uid_beacon );
		rawData = serviceData;
		
		parseFrame();
	}
	
	/**
	 * Fills only what the frame length allows. Two bytes give only txPower; 12 bytes add the
	 * namespace from bytes 2-11; 18 bytes add the instance from bytes 12-17. Any field beyond the
	 * available bytes stays null.
	 */
	private void parseFrame() {
		if( ( rawData == null ) || ( rawData.length < 2 ) ) {
			return;
		}
		// Byte 1 is read as signed and reduced by 41; for example, 0xEE (-18) gives a txPower of
		// -59.
		txPower = rawData[ 1 ] - 41;

		if( rawData.length < 12 ) {
			return;
		}
		namespace = new byte[ 10 ];
		System.arraycopy( rawData, 2, namespace, 0, 10 );
		
		if( rawData.length < 18 ) {
			return;
		}
		instance = new byte[ 6 ];
		System.arraycopy( rawData, 12, instance, 0, 6 );
	}

	@Override
	public int getIconResource() {
		return R.drawable.eddystone;
	}
	
	public byte[] getNamespace() {
		return namespace;
	}
	
	public byte[] getInstance() {
		return instance;
	}

    @Override
    public String getDescription() {
    	// Namespace
    	String messageBuilder = "";
    	if( namespace != null ) {
    		messageBuilder += RadarApplication.getResourceString( R.string.str_namespace ) + "= " +
    				BleUtils.toHexString( namespace ) + '\n';
    	}
    	// Instance
    	if( instance != null ) {
    		messageBuilder += RadarApplication.getResourceString( R.string.str_instance ) + "= " +
    				BleUtils.toHexString( instance ) + '\n';
    	}
    	
    	// The base description comes first. Refinement leaves the UID label alone because it no
    	// longer equals the generic label.
    	return super.getDescription() + '\n' + messageBuilder;
    }

    @Override
    public String toString() {
    	// Namespace
    	String messageBuilder = "";
    	if( namespace != null ) {
    		messageBuilder += RadarApplication.getResourceString( R.string.str_namespace ) + "= " +
    				BleUtils.toHexString( namespace ) + '\n';
    	}
    	// Instance
    	if( instance != null ) {
    		messageBuilder += RadarApplication.getResourceString( R.string.str_instance ) + "= " +
    				BleUtils.toHexString( instance ) + '\n';
    	}
    	
    	return super.toString() + '\n' + messageBuilder;
    }
}
