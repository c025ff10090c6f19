/*
 * Dialog button handler that, on the positive button, dismisses the dialog and finishes the given
 * activity; this handler ignores every other button.
 */
package com.dorsanor.bluetoothradar;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	public FinishOnClickListener(BtRadarMain activity, Activity finishingActivity) {
		this.activity = activity;
		this.finishingActivity = finishingActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			finishingActivity.finish();
			break;
		}
	}
	
	final BtRadarMain activity;
	private Activity finishingActivity = null;
}
