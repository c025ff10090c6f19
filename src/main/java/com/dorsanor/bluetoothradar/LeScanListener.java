/*
 * Receives each low-energy scan result. A new device is added to the scan task's list with a class
 * label, and its scan record goes to a background runnable. A device already seen only gets its
 * signal strength refreshed. Either way, a radar redraw is then posted to the task's handler.
 */
package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanListener implements BluetoothAdapter.LeScanCallback {
	final BleScanTask outer;
	
	LeScanListener(BleScanTask outer) {
		this.outer = outer;
	}
	
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {	
		LeDeviceDataHolder holder = new LeDeviceDataHolder();		
		holder.device = device;
		
		// A holder with only its device set serves as the lookup key, so this test and indexOf
		// depend on how LeDeviceDataHolder defines equality.
		if(!outer.foundDevices.contains(holder)) {
			DeviceClassDescriber describer = new DeviceClassDescriber(device, outer.context);
			holder.deviceName = describer.getDeviceClassName();			
			holder.rssi = rssi;
			holder.scanRecord = scanRecord;
	
			outer.foundDevices.add(holder);
			
			BeaconRunnable actionRunnable = new BeaconRunnable(outer.context, scanRecord, holder);
			BackgroundExecutor.getInstance().execute(actionRunnable);
		} else {
			int holderIndex = outer.foundDevices.indexOf(holder);
			outer.foundDevices.get(holderIndex).rssi = rssi;
		}
		
		outer.handler.post(new LeScanUpdateRunnable(this));
	}
}
