/*
 * Carries one scanned device (the system BluetoothDevice, a name, RSSI, the raw scan record and a
 * parsed BleDevice) and can be parcelled through intents, as AllBleDevicesActivity's result does.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. The scan
 * record length is written before its bytes so the reader can size the array. Equality compares
 * only the device address, and ordering compares only RSSI.
 */
package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorsanor.lib.ble.BleDevice;

public class LeDeviceDataHolder implements Parcelable, Comparable
{
	public static final Parcelable.Creator CREATOR = new DeviceParcelableCreator();
    public BluetoothDevice device = null;
    String deviceName = null;
    int rssi = 0;
    public byte[] scanRecord = null;
    BleDevice bleDevice = null;
	
	LeDeviceDataHolder()
	{
		super();
	}
	
	LeDeviceDataHolder( Parcel in )
	{
		//need to build from parcel
		device = ( BluetoothDevice ) in.readParcelable( getClass().getClassLoader() );
		deviceName = in.readString();
		rssi = in.readInt();
		// The length written by writeToParcel sizes the array before readByteArray fills it.
		int len = in.readInt();
		scanRecord = new byte[ len ];
		in.readByteArray( scanRecord );
		bleDevice = ( BleDevice ) in.readParcelable( getClass().getClassLoader() );
	}

	@Override
    public int describeContents(){
        return 0;
    }
    
    @Override
    public boolean equals( Object o )
    {
    	// Only the address counts, so two holders for the same device with different RSSI or scan
    	// records are equal.
    	LeDeviceDataHolder other = ( LeDeviceDataHolder ) o;
    	return this.device.getAddress().equals( other.device.getAddress() );
    }

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		//Need to create a parcel of itself to pass over intent
		dest.writeParcelable( device, flags );
		dest.writeString( deviceName );
		dest.writeInt( rssi );
		// scanRecord must be set before parcelling; its length goes first so the reading
		// constructor can allocate the array.
		dest.writeInt(scanRecord.length);
		dest.writeByteArray( scanRecord );
		dest.writeParcelable( bleDevice, flags );
	}

	@Override
	public int compareTo( Object another )
	{
		return compareByRssi( ( LeDeviceDataHolder ) another );
	}
	
	public int compareByRssi( LeDeviceDataHolder l )
	{
		// Ascending by RSSI: -80 against -50 gives -1, so a sort places weaker signals first.
		int res = 0;
		
		if( this.rssi < l.rssi )
			res = -1;
		else if( this.rssi > l.rssi )
			res = 1;
		
		return res;
	}
}
