/*
 * Shows help for the current screen. With an Activity context, showHelp looks up help resources
 * keyed by the activity's local class name through HelpTextLookup and shows a contextual dialog.
 * It falls back to the full help dialog when either id is 0 or the context is not an Activity. The
 * contextual dialog's neutral button leads to showFullHelp through HelpDialogListener. Each path
 * reports to NoOpReporter before showing anything.
 */
package com.dorsanor.common;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.tracking.HelpTextLookup;
import com.dorsanor.tracking.NoOpReporter;

public class HelpDialog {
	private Context context = null;

	public HelpDialog(Context context) {
		this.context = context;
	}

	/**
	 * The header reads the "you are on" text, then " : " and the screen subtitle, then a line
	 * break and the "here's what you can do" text. The body below it is the content resource.
	 */
	private AlertDialog createContextualHelpDialog(int helpSubtitleResId, int helpContentResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		Activity activity = (Activity)context;
		LayoutInflater inflater = activity.getLayoutInflater();

		int iconId = R.drawable.ic_action_help;
		int titleId = R.string.str_help;
		builder.setCustomTitle(new DialogTitleFactory(context).createSolidColorTitle(titleId, iconId));
		
		View dialogContent = inflater.inflate(R.layout.lib_layout_help_contextual, null);
		builder.setView(dialogContent);
		
		TextView tv = (TextView)dialogContent.findViewById(R.id.layout_contextual_help_screen_header);
		TextView helpContent = (TextView)dialogContent.findViewById(R.id.layout_contextual_help_content);
		String youAreOn = context.getString(R.string.str_help_screen_header_youre_on_screen);
		String youAreOnScreen = context.getString(helpSubtitleResId);
		String canDo = context.getString(R.string.str_help_screen_header_heres_what_you_can_do);
		tv.setText(youAreOn + " : " + youAreOnScreen + "\n" + canDo);
		helpContent.setText(helpContentResId);
		
		// One listener serves both buttons: OK only dismisses, and View full help dismisses and
		// then opens the full help.
		HelpDialogListener listener = new HelpDialogListener(this);
		builder.setPositiveButton(R.string.str_ok, listener);
		builder.setNeutralButton(R.string.str_view_full_help, listener);

		return builder.create();
	}
	
	/**
	 * Reports contextual help first. On the fallback path showFullHelp reports full help as well,
	 * so one request can produce two events.
	 */
	private void showContextualHelp(Activity activity){
		String className = activity.getLocalClassName();
		NoOpReporter tracker = new NoOpReporter(context);
		tracker.trackContextualHelp(className);
		
		HelpTextLookup helpLookup = new HelpTextLookup();
		int subtitleId = helpLookup.getHelpSubtitleRes(className);
		int contentId = helpLookup.getHelpContentRes(className);
		// A 0 id means the lookup has no entry for this screen, and getString would fail on 0.
		// Either missing id sends the user to full help instead.
		if ( subtitleId == 0 || contentId == 0 ) {
			showFullHelp();
		} else {
			createContextualHelpDialog(subtitleId, contentId).show();
		}
	}
	
	/**
	 * Package-private so that HelpDialogListener can open full help from the contextual dialog.
	 */
	final void showFullHelp() {
		String className = "";
		if (context instanceof Activity) {
			Activity activity = (Activity)context;
			className = activity.getLocalClassName();
		}
		NoOpReporter tracker = new NoOpReporter(context);
		tracker.trackFullHelp(className);
		
		createFullHelpDialog().show();
	}

	private AlertDialog createFullHelpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Cast without a check. Reaching here through showHelp with a non-Activity context relies
		// on the context still being an Activity.
		Activity activity = (Activity)context;
		LayoutInflater inflater = activity.getLayoutInflater();

		int iconId = R.drawable.ic_action_help;
		int titleId = R.string.str_help;
		builder.setCustomTitle(new DialogTitleFactory(context).createSolidColorTitle(titleId, iconId));
		builder.setView(inflater.inflate(R.layout.lib_layout_help_full, null));
		builder.setPositiveButton(R.string.str_ok, new HelpDialogListener(this));

		return builder.create();
	}
	
	public void showHelp() {
		if (context instanceof Activity) {
			Activity activity = (Activity)context;
			showContextualHelp(activity);
		} else {
			showFullHelp();
		}
	}

}
