/*
 * Runs on the handler's thread and redraws the radar from the scan task's whole device list,
 * clearing the old set first.
 */
package com.dorsanor.bluetoothradar;

class LeScanUpdateRunnable implements Runnable {
	final LeScanListener parent;
	 
	LeScanUpdateRunnable(LeScanListener parent) {
		this.parent = parent;
	}
	
    @Override
    public void run() {
    	parent.outer.radarView.clearDevices();
    	parent.outer.radarView.setDevices(parent.outer.foundDevices);
    }
}
