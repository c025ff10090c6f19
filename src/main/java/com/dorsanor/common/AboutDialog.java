/*
 * Shows the app's About dialog. showAboutDialog first reports the caller's activity class name
 * through NoOpReporter.trackEvent, using an empty name when the context is not an Activity. It
 * then builds the dialog from a solid-colour custom title, the inflated about layout and an OK
 * button handled by AboutDialogListener.
 */
package com.dorsanor.common;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.tracking.NoOpReporter;

public class AboutDialog {
	private Context context = null;

	public AboutDialog(Context context) {
		this.context = context;
	}
	
	private AlertDialog createAboutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The unconditional cast means the context must be an Activity here, even though
		// showAboutDialog checks instanceof only for the tracked name.
		Activity activity = (Activity)context;
		LayoutInflater inflater = activity.getLayoutInflater();

		int iconId = R.drawable.ic_action_about;
		int titleId = R.string.str_about;
		builder.setCustomTitle(new DialogTitleFactory(context).createSolidColorTitle(titleId, iconId));
		builder.setView(inflater.inflate(R.layout.lib_layout_about, null));
		builder.setPositiveButton(R.string.str_ok, new AboutDialogListener(this));

		return builder.create();
	}
	
	/**
	 * Tracking happens before the dialog is built and shown.
	 */
	public void showAboutDialog() {
		String className = "";
		if (context instanceof Activity) {
			Activity activity = (Activity)context;
			className = activity.getLocalClassName();
		}
		NoOpReporter tracker = new NoOpReporter(context);
		tracker.trackEvent(className);
		
		createAboutDialog().show();
	}
}
