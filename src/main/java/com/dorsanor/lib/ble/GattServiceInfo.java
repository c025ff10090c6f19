/*
 * Builds a display name and a list of description lines for one GATT service at construction. The
 * name comes from the service-name table, with a localized unknown-service string as the fallback.
 * The lines start with primary or secondary, and the rest come from a reader chosen by service
 * UUID, which is also handed to the listener.
 */
package com.dorsanor.lib.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.dorsanor.bluetoothradar.GattServiceTask;
import com.dorsanor.bluetoothradar.R;
import com.dorsanor.gatt.DeviceInfoService;
import com.dorsanor.gatt.GattServiceReport;
import com.dorsanor.gatt.BatteryService;
import com.dorsanor.gatt.GenericAccessService;

import java.util.ArrayList;
import java.util.UUID;

/**
 * This class handles an instance of a BluetoothGattService
 *
 */
public class GattServiceInfo {
	private BluetoothGatt gatt = null;
	private BluetoothGattService service = null;
	private Context context = null;
	private String name = null;
	/**
	 * getDescriptions returns this same list, not a copy.
	 */
	private ArrayList descriptions = new ArrayList();
	private GattServiceTask listener = null;
	
	public GattServiceInfo(GattServiceTask listener, Context context, BluetoothGatt gatt, BluetoothGattService service) {
		this.listener = listener;
		this.context = context;
		this.gatt =gatt;
		this.service = service;
		// The descriptions list is never cleared, so calling loadDetails again appends duplicate
		// lines.
		loadDetails();
	}

	public String getName() {
		return name;
	}

	public ArrayList getDescriptions() {
		return descriptions;
	}

	public void loadDetails() {
		UUID uuid = service.getUuid();
		
		// (1) name of the service
		String uuidString = uuid.toString().replace("-", "");
		// Dashes are stripped because the table is keyed by 32 hex characters; the lookup
		// upper-cases the key itself.
		name = ServiceNames.getServiceName(uuidString);
		if (name == null)
			name = context.getString(R.string.str_unknown_service); 
		
		// (2) Add the type of the service
		if (service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY) { 
			descriptions.add(context.getString(R.string.str_primary_service)); 
		}
		else {
			descriptions.add(context.getString(R.string.str_secondary_service)); 
		}
		 
		// (3) Read specific information from the service
		if (uuid.toString().equalsIgnoreCase(BleUuids.deviceInformationService)) {
			
			// Device information service => query the content
			DeviceInfoService deviceInfo = new DeviceInfoService(context, gatt, service);
			// The branch matches because UUID.toString gives lowercase dashed text while BleUuids
			// holds uppercase dashed text, and the two are compared ignoring case.
			listener.addReader(deviceInfo);
			ArrayList values = deviceInfo.getLines();
			descriptions.addAll(values);
		}
		else if (uuid.toString().equalsIgnoreCase(BleUuids.batteryService)) {
			BatteryService battery = new BatteryService(context, gatt, service);
			listener.addReader(battery);
			ArrayList values = battery.getLines();
			descriptions.addAll(values);
		}
		else if (uuid.toString().equalsIgnoreCase(BleUuids.genericAccessService)) {
			GenericAccessService genericAccess = new GenericAccessService(context, gatt, service);
			listener.addReader(genericAccess);
			ArrayList values = genericAccess.getLines();
			descriptions.addAll(values);
		}
		else {	
			// Any other service
			GattServiceReport report = new GattServiceReport(context, gatt, service);
			listener.addReader(report);
			ArrayList values = report.getReport();
			descriptions.addAll(values);
		}
	}
}
