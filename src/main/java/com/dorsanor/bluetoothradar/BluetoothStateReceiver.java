/*
 * Narrows the adapter's state broadcasts to the one case that should end BleScanTask's wait, and
 * hands that case to the task's own notifyWaiter.
 */
package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by BleScanTask for adapter state changes. Once Bluetooth is on while the task is
 * turning it on, the task's wait on its lock is released and the scan starts.
 */
class BluetoothStateReceiver extends BroadcastReceiver {
	final BleScanTask task;
	
	BluetoothStateReceiver(BleScanTask task) {
		this.task = task;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without EXTRA_STATE yields BluetoothAdapter.ERROR, which never equals
		// STATE_ON, so such an intent is ignored.
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
		
		// Intermediate states such as STATE_TURNING_ON wake nothing. Bluetooth coming on while the
		// task is not turning it on also wakes nothing.
		if(state == BluetoothAdapter.STATE_ON && task.turningOnBt) {
			task.notifyWaiter(task.lock);
		}
	}
}
