/*
 * Keeps one process-wide Bluetooth adapter handle and forwards enable, disable, the enabled check
 * and low-energy scan start and stop to it. getInstance must be called first, because it stores
 * the application context that the private constructor needs to look up the adapter.
 */
package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BluetoothAdapterManager {
	private static Context appContext = null;
	private static BluetoothAdapter adapter = null;
	private static BluetoothAdapterManager instance = null;
	
	private BluetoothAdapterManager() {
		initAdapter();
	}
	
	public static BluetoothAdapterManager getInstance(Context context) {
		if(null == instance) {
			// Storing the application context rather than the caller's keeps no activity reachable
			// from this static field. Once the instance exists, later calls ignore the context
			// they pass.
			appContext = context.getApplicationContext();
			instance = new BluetoothAdapterManager();
		}
		
		return instance;
	}
	
	private void initAdapter() {
		BluetoothManager bluetoothManager = (BluetoothManager)appContext.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = bluetoothManager.getAdapter();
	}
	
	public boolean isEnabled() {
		return adapter.isEnabled();
	}	

	public boolean startScan(BluetoothAdapter.LeScanCallback leScanCallback) {
		return adapter.startLeScan(leScanCallback);
	}
	
	public void stopScan(BluetoothAdapter.LeScanCallback leScanCallback) {
		adapter.stopLeScan(leScanCallback);
	}
	
	boolean enable() {
		return adapter.enable();
	}
	
	boolean disable() {
		return adapter.disable();
	}
}
