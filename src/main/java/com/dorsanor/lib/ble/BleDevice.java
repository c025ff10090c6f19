/*
 * Holds the advertisement fields of a Bluetooth LE device as strings and turns them into a short
 * description and a full listing for display. Fields are filled from a string map where the first
 * value seen wins, and the generic device type is refined from the classic-support flag. The class
 * is Parcelable and writes and reads its thirteen fields in one fixed order. Beacon subclasses
 * replace deviceType and append their own decoded data to both texts.
 */
package com.dorsanor.lib.ble;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.bluetoothradar.RadarApplication;

import java.util.HashMap;

public class BleDevice implements Parcelable {
	
    /**
     * Starts as the generic LE device label. refineDeviceType only changes it while it still
     * equals that label, so a subclass that sets its own label keeps it.
     */
    public String deviceType = RadarApplication.getResourceString( R.string.str_bluetooth_le_device );
    public String address = null;  
    public String shortName = null;  
    public String fullName = null;   
    /**
     * Zero doubles as "unset": populateFromMap fills it only while it is 0 and toString omits it
     * at 0, so a real reading of 0 dBm is never shown.
     */
    public int txPower = 0;  
    public String uri = null;        
    String appearance = null;     
    String leAddress = null;  
    public String leRole = null;
    public String manufacturer = null;     
    public String limitedDiscoverable = null;
    public String generalDiscoverable = null;
    public String brEdrSupported = null;
    
    /**
     * Field initializers run first, so deviceType briefly holds the default label before the
     * parcel value replaces it. The reads must match the order in writeToParcel exactly; swapping
     * two lines would put each value into the wrong field.
     */
    private BleDevice( Parcel newParcel ) {
        deviceType = newParcel.readString();
        address = newParcel.readString();
        shortName = newParcel.readString();
        fullName = newParcel.readString();
        txPower = newParcel.readInt();
        uri = newParcel.readString();
        appearance = newParcel.readString();
        leAddress = newParcel.readString();
        leRole = newParcel.readString();
        manufacturer = newParcel.readString();
        limitedDiscoverable = newParcel.readString();
        generalDiscoverable = newParcel.readString();
        brEdrSupported = newParcel.readString();
    }
    
	public BleDevice( String newAddress ) {
		address = newAddress;
	}
	
	/**
	 * Applies only when deviceType still equals the generic label (ignoring case) and
	 * brEdrSupported is known. A value equal to the localized "no" gives the smart-device label,
	 * and any other value gives the smart-ready label. Once the label has changed it no longer
	 * matches, so repeat calls do nothing.
	 */
	private void refineDeviceType() {
        if( ( deviceType.equalsIgnoreCase( RadarApplication.getResourceString( R.string.str_bluetooth_le_device ) ) 
        		== true ) && ( brEdrSupported != null ) ) {
        	if( brEdrSupported.equalsIgnoreCase( RadarApplication.getResourceString( R.string.str_no ) ) 
        			== true ) {
                deviceType = RadarApplication.getResourceString( R.string.str_bluetoth_smart_device );
        	}
        	else {
                deviceType = RadarApplication.getResourceString( R.string.str_bluetoth_smart_ready_device );
        	}
        }
	}
	
	public int getIconResource() {
		return R.drawable.bt_le_default;
	}
	
	/**
	 * Fills only fields that are still null (or txPower still 0), so the first value seen for a
	 * key is kept and later maps cannot overwrite it. Absent keys leave their fields null. Every
	 * value is cast to String, so a non-String value throws ClassCastException.
	 */
	public void populateFromMap( HashMap data ) {
    	if( address == null ) {
    		address = ( String )data.get( "address" );
    	}
    	if( shortName == null ) {
    		shortName = ( String )data.get( "shortLocalName" );
    	}
    	if( fullName == null ) {
    		fullName = ( String )data.get( "completeLocalName" );
    	}
    	if( txPower == 0 ) {
    		String txPowerLevel = ( String )data.get( "txPowerLevel" );
    		if( txPowerLevel != null ) {
    			// A non-numeric string makes Integer.parseInt throw NumberFormatException, and
    			// every field after this one is then left unfilled.
    			txPower = Integer.parseInt( txPowerLevel ); 
    		}
    	}
    	if( uri == null ) {
    		uri = ( String )data.get( "uri" );
    	}
    	if( appearance == null ) {
    		appearance = ( String )data.get( "appearance" );
    	}
    	if( leAddress == null ) {
    		leAddress = ( String )data.get( "leBluetoothDeviceAddress" );
    	}
    	if( leRole == null ) {
    		leRole = ( String )data.get( "leRole" );
    	}
    	if( manufacturer == null ) {
    		manufacturer = ( String )data.get( "manufacturer" );
    	}
    	if( limitedDiscoverable == null ) {
    		limitedDiscoverable = ( String )data.get( "isLELimitedDiscoverableMode" );
    	}
    	if( generalDiscoverable == null ) {
    		generalDiscoverable = ( String )data.get( "isLEGeneralDiscoverableMode" );
    	}
    	if( brEdrSupported == null ) {
    		brEdrSupported = ( String )data.get( "brEdrSupported" );
    	}

    	// Refining after the fill lets a freshly read brEdrSupported value change the label.
    	refineDeviceType();
	}
	
    /**
     * Serves as the base of each subclass description. Prefers the full name over the short name,
     * so when both are set only the full name appears. Each line that is present ends in a
     * newline.
     */
    public String getDescription() {
    	String message = "";
    	refineDeviceType();    	
    	if( deviceType != null ) {
    		message += deviceType + '\n';
    	}
    	if( fullName != null ) {
    		message += RadarApplication.getResourceString( R.string.str_name ) + "= " +
    				fullName + '\n';
    	}
    	else if( shortName != null ) {
    		message += RadarApplication.getResourceString( R.string.str_name ) + "= " +
    				shortName + '\n';
    	}
    	if( manufacturer != null ) {
    		message += RadarApplication.getResourceString( R.string.str_manufacturer ) + "= " + 
    				manufacturer + '\n';
    	}
    	if( uri != null ) {
    		message += RadarApplication.getResourceString( R.string.str_uri ) + "= " + 
    				uri + '\n';
    	}
    	
    	return message;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lists every known field as "label= value". The two discoverability lines appear only when
     * their value equals the localized "yes". The classic-support line comes last, without a
     * trailing newline.
     */
    @Override
    public String toString() {
    	String message = "";
    	refineDeviceType();
    	if( deviceType != null ) {
    		message += RadarApplication.getResourceString( R.string.str_device_type ) + "= " +
    				deviceType + '\n';
    	}
    	if( address != null ) {
    		message += RadarApplication.getResourceString( R.string.str_address ) + "= " + 
    				address + '\n';
    	}
    	if( shortName != null ) {
    		message += RadarApplication.getResourceString( R.string.str_short_name ) + "= " +
    				shortName + '\n';
    	}
    	if( fullName != null ) {
    		message += RadarApplication.getResourceString( R.string.str_full_name ) + "= " +
    				fullName + '\n';
    	}
    	if( txPower != 0 ) {
    		message += RadarApplication.getResourceString( R.string.str_tx_power ) + "= " + 
    				txPower + " " + "dBm" + '\n';
    	}
    	if( manufacturer != null ) {
    		message += RadarApplication.getResourceString( R.string.str_manufacturer ) + "= " + 
    				manufacturer + '\n';
    	}
    	if( uri != null ) {
    		message += RadarApplication.getResourceString( R.string.str_uri ) + "= " + 
    				uri + '\n';
    	}
    	if( appearance != null ) {
    		message += RadarApplication.getResourceString( R.string.str_appearance ) + "= " + 
    				appearance + '\n';
    	}
    	if( leAddress != null ) {
    		message += RadarApplication.getResourceString( R.string.str_le_bluetooth_device_address ) + "= " + 
    				leAddress + '\n';
    	}
    	if( leRole != null ) {
    		message += RadarApplication.getResourceString( R.string.str_le_role ) + "= " + 
    				leRole + '\n';
    	}
    	if( ( limitedDiscoverable != null ) && ( limitedDiscoverable.equalsIgnoreCase( 
    			RadarApplication.getResourceString( R.string.str_yes ) ) == true ) ) {
    		message += RadarApplication.getResourceString( R.string.str_discoverability ) + "= " + 
    				RadarApplication.getResourceString( R.string.str_discoverable_for_a_limited_time ) + '\n';
    	}
    	if( ( generalDiscoverable != null ) && ( generalDiscoverable.equalsIgnoreCase( 
    			RadarApplication.getResourceString( R.string.str_yes ) ) == true ) ) {
    		message += RadarApplication.getResourceString( R.string.str_discoverability ) + "= " + 
    				RadarApplication.getResourceString( R.string.str_always_discoverable ) + '\n';
    	}
    	if( brEdrSupported != null ) {
    		message += RadarApplication.getResourceString( R.string.str_classic_bluetooth_supported ) + "= " +
    				brEdrSupported;
    	}
    	
    	return message;
    }
 
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( deviceType );
        dest.writeString( address );  
        dest.writeString( shortName );  
        dest.writeString( fullName );   
        dest.writeInt( txPower );  
        dest.writeString( uri );        
        dest.writeString( appearance );     
        dest.writeString( leAddress );  
        dest.writeString( leRole );  
        dest.writeString( manufacturer );     
        dest.writeString( limitedDiscoverable );     
        dest.writeString( generalDiscoverable );     
        dest.writeString( brEdrSupported );     
    }
    
    /**
     * Always builds a plain BleDevice, so a parceled subclass is read back as the base type with
     * only these thirteen fields.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {  
        public BleDevice createFromParcel( Parcel newParcel ) {  
            return new BleDevice( newParcel );  
        }  

        public BleDevice[] newArray( int size ) {  
            return new BleDevice[ size ];  
        }  
    };
}
