package com.dorsanor.common;

import android.content.DialogInterface;

/**
 * OK on the about dialog closes it.
 */
final class AboutDialogListener implements DialogInterface.OnClickListener {
	final AboutDialog aboutDialog;
	
	AboutDialogListener(AboutDialog dialog) {
		this.aboutDialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
	
}
