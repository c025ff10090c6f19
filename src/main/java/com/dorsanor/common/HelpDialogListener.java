/*
 * Handles the help dialogs' buttons. Positive dismisses the dialog. Neutral dismisses it and then
 * opens full help through the HelpDialog it was built with. Any other button id is ignored.
 */
package com.dorsanor.common;

import android.content.DialogInterface;

final class HelpDialogListener implements DialogInterface.OnClickListener {
	final HelpDialog helpDialog;
	
	HelpDialogListener(HelpDialog dialog) {
		this.helpDialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		switch (id) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				dialog.dismiss();
				// Dismissing first means the contextual dialog is gone before the full help dialog
				// is shown.
				this.helpDialog.showFullHelp();
				break;
		}
	}
	
}
