/*
 * Builds a text report of one GATT service: its UUID first, then a label, UUID and value for each
 * characteristic, followed by one entry for each of its descriptors. getReport calls loadServices,
 * which records each characteristic UUID with its descriptor UUIDs in the inherited requestedUuids
 * map, calls readAll, then buildReport. buildReport runs right after readAll returns and reads
 * whatever the inherited characteristics and descriptors maps hold at that moment. The lines list
 * is never cleared, so every getReport call appends another full report.
 */
package com.dorsanor.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.tracking.ActionTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class GattServiceReport extends GattReader
{
	private Context context = null;
	private BluetoothGattService service = null;
	private ArrayList<String> lines = new ArrayList<String>();
	
	public GattServiceReport( Context context, BluetoothGatt gatt, BluetoothGattService service )
	{
		super( gatt, service );
		
		this.context = context;
		this.service = service;
	}
	
	private void buildReport()
	{
		ActionTracker tracker =  new ActionTracker( context );
		
		lines.add( context.getString( R.string.str_service_uuid ) + ":" + "\n" + service.getUuid().toString() );
		
		// Only the service UUID goes to the tracker, not the characteristic data.
		String attrs = "service-uuid= " + service.getUuid().toString();
		
		Set<UUID> uuids = characteristics.keySet();
		
		for( UUID uuid : uuids )
		{
			BluetoothGattCharacteristic c = ( BluetoothGattCharacteristic ) characteristics.get( uuid );
			CharacteristicFormatter cf = new CharacteristicFormatter( c );
			String label = cf.getUnknownLabel();
			String value = cf.getValueText();

			// Each entry is one multi-line string indented by three spaces: label, UUID header,
			// UUID, value header, value.
			lines.add( "   " + label + "\n   " + context.getString( R.string.str_characteristic_uuid ) + ":\n   " + uuid.toString() + "\n   " + 
								context.getString( R.string.str_value ) + ":\n   " + value );
			
			// Descriptors are grouped under their characteristic's UUID; a null list means none
			// were stored, and that characteristic gets no descriptor entries.
			ArrayList<BluetoothGattDescriptor> desList = ( ArrayList<BluetoothGattDescriptor> ) descriptors.get( uuid );
			
			
			if( desList != null )
			{
				for( BluetoothGattDescriptor descriptor : desList )
				{
					UUID duuid = descriptor.getUuid();
					DescriptorFormatter df = new DescriptorFormatter( descriptor );
					String  dname = df.getLabel();
					String dvalue = df.getValueText();
					
					lines.add( "   " + dname + "\n   " + context.getString( R.string.str_descriptor_uuid ) + ":\n   " + duuid.toString() + "\n   " + 
							context.getString( R.string.str_value ) + ":\n   " + dvalue );
				}
			}
		}
		
		tracker.trackServiceInfo( attrs );
	}
	
	public ArrayList<String> getReport()
	{
		loadServices();

		
		return lines;
	}
	

	/**
	 * Delegates unchanged to GattReader, which fills the inherited characteristic map.
	 */
	@Override
	public void onCharacteristicRead( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
            int status )
	{
		super.onCharacteristicRead( gatt, characteristic, status );
	}


	/**
	 * Delegates unchanged to GattReader, which fills the inherited descriptor map.
	 */
	@Override
	public void onDescriptorRead( BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status )
	{
		super.onDescriptorRead( gatt, descriptor, status );
	}


	public void loadServices()
	{
		List<BluetoothGattCharacteristic> list = service.getCharacteristics();
		
		
		for(BluetoothGattCharacteristic c : list )
		{
			UUID uuid = c.getUuid();
			ArrayList<UUID> descriptorUuids = new ArrayList<UUID>();
			
			List<BluetoothGattDescriptor> dlist = c.getDescriptors();
			
			for( BluetoothGattDescriptor d : dlist )
			{
				descriptorUuids.add( d.getUuid() );
			}
			
			// Keyed by characteristic UUID; a characteristic without descriptors maps to an empty
			// list rather than being left out.
			requestedUuids.put( uuid, descriptorUuids );
		}
		
		readAll();
		
		buildReport();
	}
	

}
