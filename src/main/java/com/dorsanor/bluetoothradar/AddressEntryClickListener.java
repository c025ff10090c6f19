package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;

class AddressEntryClickListener implements DialogInterface.OnClickListener {
	AddressEntryClickListener(BtRadarMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Trimmed, so surrounding spaces neither count as input nor fail the format check.
			String btAddrStr = activity.addressInput.getText().toString().trim();
			
			// An empty entry gets its own message, separate from a malformed one.
			if(btAddrStr.equals("")) {
				activity.postMessage(R.string.str_no_address_entered);
			} else {
				// checkBluetoothAddress accepts only the upper-case "00:11:22:AA:BB:CC" form.
				if(!BluetoothAdapter.checkBluetoothAddress(btAddrStr)) {
					activity.postMessage(R.string.err_invalid_bluetooth_address_format);
				} else {
					activity.startDeviceLookup(btAddrStr);
				}
			}
			
			//force the field to be empty even though it is on the dismissed
			//dialog it's better if it's empty for visual reasons
			activity.addressInput.setText("");
			break;
		}
			
		// Runs for every button, not only positive.
		dialog.dismiss();
		
	}

	private final BtRadarMain activity;
}
