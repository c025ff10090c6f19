/*
 * Syncs the floating button animation and the progress bar with the activity's scanning flag: the
 * animation runs and the bar shows while scanning; otherwise the animation stops and the bar is
 * removed from layout.
 */
package com.dorsanor.bluetoothradar;

import android.view.View;

class RadarVisibilityUpdater implements Runnable {
	RadarVisibilityUpdater(BtRadarMain activity) {
		this.activity = activity;
	}
	
    @Override
    public void run() {		
    	if(activity.scanning) {
    		activity.startFabAnimation();
    		activity.progressBar.setVisibility(View.VISIBLE);
    	} else {
    		activity.stopFabAnimation();
    		activity.progressBar.setVisibility(View.GONE);
    	}
    }
    
    private final BtRadarMain activity;
}
