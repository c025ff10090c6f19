/*
 * Button handler that logs the current scanning state, then stops a running scan or starts a new
 * one; the state logged is the one before the toggle.
 */
package com.dorsanor.bluetoothradar;

import android.view.View;

class ScanToggleClickListener implements View.OnClickListener {
	ScanToggleClickListener(BtRadarMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//track the start/stop action
		activity.tracker.trackScanToggle(activity.scanning);
		
		if(activity.scanning) {
			activity.stopScan();
		} else {
			activity.startScan();
		}
	}

	private final BtRadarMain activity;
}
