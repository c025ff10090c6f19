/*
 * Shows a long toast of a string resource using the given context. Creating a toast needs a thread
 * with a Looper, so run this on the UI thread, for example through a Handler.
 */
package com.dorsanor.bluetoothradar;

import android.content.Context;
import android.widget.Toast;

class ToastMessageRunnable implements Runnable {
	ToastMessageRunnable(BtRadarMain activity, Context context, int messageId) {
		this.activity = activity;
		this.context = context;
		this.messageId = messageId;
	}
	
    @Override
    public void run() {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }
    
    private final BtRadarMain activity;
    private final Context context;
    private final int messageId;
}
