/*
 * Shows a long toast of a string resource through the scan task's context. BleScanTask posts it to
 * its handler, so it runs on that handler's thread as Toast requires.
 */
package com.dorsanor.bluetoothradar;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final BleScanTask outer;
	private final int stringId;
	 
	ToastRunnable(BleScanTask outer, int stringId) {
		this.outer = outer;
		this.stringId = stringId;
	}
	
    @Override
    public void run() {
        Toast.makeText(outer.context, stringId, Toast.LENGTH_LONG).show();
    }
}
