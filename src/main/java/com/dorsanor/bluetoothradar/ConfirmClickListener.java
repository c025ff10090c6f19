package com.dorsanor.bluetoothradar;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	ConfirmClickListener(BtRadarMain activity) {
		this.activity = activity;
	}
	
	/**
	 * Both buttons clear the flag, and only positive also resets the session. Negative falls
	 * through to default.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				activity.resetSession();
				
				//reset the flag that indicates the app started the bluetooth adapter
				BtRadarMain.bluetoothTurnedOnByApp = false;
				
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				//reset the flag that indicates the app started the bluetooth adapter
				BtRadarMain.bluetoothTurnedOnByApp = false;
				
			default:
				break;
		}

		// Whatever button was pressed, the dialog is dismissed and the exit continues.
		dialog.dismiss();
		activity.confirmExit();
	}
	
	private final BtRadarMain activity;
}
