/*
 * Starts feedback emails through EmailSender. The constructor resolves the contact-us, app-name
 * and feedback strings once. Both send methods build the subject as the feedback text, then ": ",
 * then the app name, and leave the body empty. They differ only in the chooser title.
 */
package com.dorsanor.common;

import android.content.Context;

import com.dorsanor.bluetoothradar.R;

public class FeedbackHelper {
	private Context context = null;
	String contactUsTitle = null;
	String appName = null;
	String feedbackTitle = null;
	
	public FeedbackHelper(Context context) {
		this.context = context;

		contactUsTitle = context.getString(R.string.str_contact_us);
		appName = context.getString(R.string.app_name);
		feedbackTitle = context.getString(R.string.str_feedback);
	}
	
	public void sendContactUsEmail() {
		EmailSender mailer = new EmailSender(context);
		String subject = feedbackTitle + ": " + appName;
		String message = "";
		// The chooser title combines the contact-us text with the app name in the same "label: app
		// name" form as the subject.
		String chooserTitle = contactUsTitle + ": " + appName;
		
		mailer.sendEmail(subject, message, chooserTitle);
	}
	
	public void sendImprovementFeedback() {
		EmailSender mailer = new EmailSender(context);
		String subject = feedbackTitle + ": " + appName;
		String message = "";
		// Unlike sendContactUsEmail, the chooser title comes straight from a separate resource
		// string.
		String chooserTitle = context.getString(R.string.str_please_tell_us_how_to_improve);
		
		mailer.sendEmail(subject, message, chooserTitle);
	}
}
