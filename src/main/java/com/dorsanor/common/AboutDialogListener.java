/*
 * Dismisses whichever dialog the click came from; the button id is not checked, so any button
 * given this listener closes the dialog.
 */
package com.dorsanor.common;

import android.content.DialogInterface;

/**
 * OK on the about dialog closes it. The AboutDialog argument is not stored.
 */
final class AboutDialogListener implements DialogInterface.OnClickListener {
	
	AboutDialogListener(AboutDialog dialog) {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
	
}
