/*
 * Decodes an Eddystone URL frame into a transmit power and a text URL, expanding the scheme byte
 * and the suffix codes, and shows the URL under the base device text.
 */
package com.dorsanor.lib.ble;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.bluetoothradar.RadarApplication;

public class EddyStoneUrlBeacon extends BleDevice {
	private String url = null;
	private byte[] rawData = null;
	/**
	 * The index equals the code byte: codes 0 to 13 expand to these endings, for example 0 to
	 * ".com/" and 7 to ".com".
	 */
	private static final String[] urlSuffixes  = { 
		".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/", ".com", 
		".org", ".edu", ".net", ".info", ".biz", ".gov" };
	
	public EddyStoneUrlBeacon( String newAddress, byte[] serviceData ) {
		super( newAddress );
		deviceType = RadarApplication.getResourceString( R.string.str_eddystone_url_beacon );
		rawData = serviceData;
		
		parseUrl();
	}
	
	private void parseUrl() {
		if( ( rawData == null ) || ( rawData.length < 2 ) ) {
			return;
		}
		// The same signed byte minus 41 as in the UID frame.
		txPower = rawData[ 1 ] - 41;
		
		if( rawData.length < 3 ) {
			return;
		}
		StringBuilder stringBuilder = new StringBuilder();
		// Byte 2 picks the scheme prefix. Any other value adds no prefix, and the URL starts with
		// the encoded text itself.
		switch( rawData[ 2 ] ) {
		case 0:
			stringBuilder.append( "http://www." );
			break;
		case 1:
			stringBuilder.append( "https://www." );
			break;
		case 2:
			stringBuilder.append( "http://" );
			break;
		case 3:
			stringBuilder.append( "https://" );
			break;
		default:
			break;
		}

		for( int i = 3; i < rawData.length; i++ ) {
			// Read as unsigned so values 128..255 reach the reserved range check
			int character = rawData[ i ] & 0xFF;
			if( character < urlSuffixes.length ) {
				stringBuilder.append( urlSuffixes[ character ] );
			}
			else if( ( ( character >= 14 ) && ( character <= 32) ) || 
					( ( character >= 127 ) && ( character <= 255 ) ) ) {
				// These are reserved values; do nothing
			}
			else {
				stringBuilder.append( ( char )character );
			}
		}

		// With only 2 bytes url stays null; with 3 or more it is set, even if it ends up empty.
		url = stringBuilder.toString();
	}
	
	@Override
	public int getIconResource() {
		return R.drawable.eddystone;
	}
	
	public String getUrl() {
		return url;
	}

    @Override
    public String getDescription() {
    	// URL
    	String messageBuilder = "";
    	if( url != null ) {
    		messageBuilder += RadarApplication.getResourceString( R.string.str_advertised_url) + "= " + '\n' +
    				url + '\n';
    	}
    	
    	return super.getDescription() + '\n' + messageBuilder;
    }

    @Override
    public String toString() {
    	String messageBuilder = "";
    	// URL
    	if( url != null ) {
    		messageBuilder += RadarApplication.getResourceString( R.string.str_advertised_url) + "= " + '\n' +
    				url;
    	}
    	
    	// Unlike getDescription, this leaves no trailing newline after the URL.
    	return super.toString() + '\n' + messageBuilder;
    }
}
