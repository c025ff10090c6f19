/*
 * Decodes an Eddystone telemetry frame from raw service data into battery voltage, temperature,
 * advertisement count and uptime, and formats them beneath the base device text. Parsing happens
 * once, in the constructor. The getters and both text methods only read the decoded fields, which
 * stay zero when the frame is too short.
 */
package com.dorsanor.lib.ble;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.bluetoothradar.RadarApplication;

import java.text.DecimalFormat;

public class EddyStoneTlmBeacon extends BleDevice {
	/**
	 * "#.##" keeps at most two decimals and drops trailing zeros, so 3.10 prints as 3.1.
	 */
	private DecimalFormat formatter = new DecimalFormat( "#.##" );
	private int tlmVersion = 0;
	private int batteryMillivolts = 0;
	private float temperature = 0;
	private long advertisedCount = 0;
	/**
	 * Holds whole seconds after the division in parseFrame; formatUptime splits it into hours,
	 * minutes and seconds.
	 */
	private long secondsSinceReboot = 0;
	private byte[] rawData = null;

	public EddyStoneTlmBeacon( String newAddress, byte[] serviceData ) {
		super( newAddress );
		deviceType = RadarApplication.getResourceString( R.string.str_eddystone_tlm_beacon );
		rawData = serviceData;
		
		parseFrame();
	}
	
	/**
	 * Needs at least 14 bytes; anything shorter leaves every field at zero. Byte 1 is the version,
	 * bytes 2-3 the battery value, 4-5 the temperature, 6-9 the advertisement count and 10-13 the
	 * uptime counter. Each value is copied into its own array before ByteReader reads it.
	 */
	private void parseFrame() {
		if( ( rawData == null ) || ( rawData.length < 14 ) ) {
			return;
		}
		// The byte is read as signed, so a value of 0x80 or above comes out negative here.
		tlmVersion = rawData[ 1 ];
		
		byte[] tmpArray = new byte[ 2 ];
		System.arraycopy( rawData, 2, tmpArray, 0, 2 );
		batteryMillivolts = ByteReader.readUint16( tmpArray );
		
		tmpArray = new byte[ 2 ];
		System.arraycopy( rawData, 4, tmpArray, 0, 2 );
		temperature = ByteReader.readFixedPoint8_8( tmpArray );
		
		tmpArray = new byte[ 4 ];
		System.arraycopy( rawData, 6, tmpArray, 0, 4 );
		advertisedCount = ByteReader.readUint32( tmpArray );
		
		tmpArray = new byte[ 4 ];
		System.arraycopy( rawData, 10, tmpArray, 0, 4 );
		// The raw counter is divided by 10 with integer division, so a counter of 36615 becomes
		// 3661 seconds.
		secondsSinceReboot = ByteReader.readUint32( tmpArray ) / 10;
	}
	
	@Override
	public int getIconResource() {
		return R.drawable.eddystone;
	}
	
	public int getBatteryMillivolts() {
		return batteryMillivolts;
	}
	
	public float getTemperature() {
		return temperature;
	}
	
	/**
	 * Converts millivolts to volts for display: 3012 / 1000 = 3.012, which prints as 3.01. Zero
	 * fields from a short frame are still printed.
	 */
	@Override
	public String getDescription() {
    	String messageBuilder = "";
    	// Battery voltage
    	messageBuilder += RadarApplication.getResourceString( R.string.str_battery_voltage ) + "= " +
    			formatter.format( ( double )batteryMillivolts / 1000 ) + " " + 
    			RadarApplication.getResourceString( R.string.str_volts ) + '\n';
    	// Temperature
    	messageBuilder += RadarApplication.getResourceString( R.string.str_temperature ) + "= " +
    			formatter.format( temperature ) + " " + "\u00b0" + "C" + '\n';
    	// How long ago did beacon reboot
    	messageBuilder += RadarApplication.getResourceString( R.string.str_rebooted ) + " " + formatUptime() + 
    			" " + RadarApplication.getResourceString( R.string.str_ago ) + '\n';
    	// Advertised count
    	messageBuilder += RadarApplication.getResourceString( R.string.str_total_ads_sent) + "= " + 
    			advertisedCount + '\n';

    	return super.getDescription() + '\n' + messageBuilder;
    }

	public long getAdvertisedCount() {
		return advertisedCount;
	}

    /**
     * For 3661 seconds: 3661 / 3600 = 1 hour, (3661 % 3600) / 60 = 1 minute, and 3661 % 60 = 1
     * second.
     */
    public String formatUptime() {
    	long hours = secondsSinceReboot / 3600;
    	long minutes = ( secondsSinceReboot % 3600 ) / 60;
    	long seconds = secondsSinceReboot % 60;

    	return hours + " " + RadarApplication.getResourceString( R.string.str_hours ) + ", " +
    			minutes + " " + RadarApplication.getResourceString( R.string.str_minutes ) + ", " +
    			seconds + " " + RadarApplication.getResourceString( R.string.str_seconds );
    }
    
    @Override
    public String toString() {
    	// Unlike getDescription, this adds the TLM version line and builds on the base toString
    	// listing rather than the short description.
    	String messageBuilder = "";
    	// TLM version
    	messageBuilder += RadarApplication.getResourceString( R.string.str_tlm_version ) + "= " +
    			tlmVersion + '\n';
    	// Battery voltage
    	messageBuilder += RadarApplication.getResourceString( R.string.str_battery_voltage ) + "= " +
    			formatter.format( ( double )batteryMillivolts / 1000 ) + " " + 
    			RadarApplication.getResourceString( R.string.str_volts ) + '\n';
    	// Temperature
    	messageBuilder += RadarApplication.getResourceString( R.string.str_temperature ) + "= " +
    			formatter.format( temperature ) + " " + "\u00b0" + "C" + '\n';
    	// How long ago did beacon reboot
    	messageBuilder += RadarApplication.getResourceString( R.string.str_rebooted ) + " " + formatUptime() + 
    			" " + RadarApplication.getResourceString( R.string.str_ago );
    	// Advertised count
    	messageBuilder += '\n' + RadarApplication.getResourceString( R.string.str_total_ads_sent) + "= " + 
    			advertisedCount + '\n';

    	return super.toString() + '\n' + messageBuilder;
    }
}
