/*
 * Handles both update-dialog buttons: the negative button sends a contact-us email through
 * FeedbackHelper, the positive one dismisses the dialog, and any other button value is ignored.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.DialogInterface;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	
	private Context context = null;
	
	UpdateClickListener( UpdateChecker updateChecker, Context newContext ) {
		context = newContext;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which ) {
		switch( which ) {
		case DialogInterface.BUTTON_NEGATIVE:
			new FeedbackHelper( context ).sendContactUsEmail();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			break;
		}
	}
}
