/*
 * Opens the system chooser for composing an email to a fixed support recipient with a given
 * subject and body.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailSender {
	private Context context = null;
	
	public EmailSender(Context context) {
		this.context = context;
	}
	
	public void sendEmail(String subject, String message, String chooserTitle) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setType("text/email");
		sendIntent.setData(Uri.parse("mailto:support@apps.example"));
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		// Wrapping the intent in a chooser lets the user pick the mail app, using chooserTitle as
		// the prompt.
		context.startActivity(Intent.createChooser(sendIntent, chooserTitle));
	}

}
