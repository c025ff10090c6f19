/*
 * Builds AlertDialogs that share one look. Every builder uses the holo-theme custom title from
 * DialogTitleFactory.createTitle. Each dialog routes all of its buttons to a single
 * caller-supplied listener, which tells them apart by the button id it receives. Every builder
 * except createInputDialog calls setCancelable(false), so the user has to press a button to close
 * the dialog.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.dorsanor.bluetoothradar.R;

public final class DialogFactory {
	
	/**
	 * The one listener receives BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL to tell the
	 * three labelled buttons apart.
	 */
	static AlertDialog createDialogWithMessage(Context context,
			final int titleId, 
			String message,
			final DialogInterface.OnClickListener listener, 
			int positiveButtonId,
			int negativeButtonId, 
			int neutralButtonId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The launcher icon is fixed here. Callers choose only the title text.
		View titleView = new DialogTitleFactory(context).createTitle(titleId, R.mipmap.ic_launcher);
		builder.setCustomTitle(titleView);
		
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(positiveButtonId, listener);
		builder.setNegativeButton(negativeButtonId, listener);
		builder.setNeutralButton(neutralButtonId, listener);
		return builder.create(); 
	}
	
	/**
	 * Yes and No both report to the same listener, so it must switch on the button id.
	 */
	public AlertDialog createYesNoDialog(Context context, int titleId,
			int iconId,
			int messageId, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View titleView = new DialogTitleFactory(context).createTitle(titleId, iconId);
		builder.setCustomTitle(titleView);
		builder.setMessage(messageId);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_yes, listener);
		builder.setNegativeButton(R.string.str_no, listener);
		
		return builder.create();
	}
	
	/**
	 * Shows a text field between the message and the buttons. Cancel reports to the same listener
	 * as OK, with BUTTON_NEGATIVE.
	 */
	public AlertDialog createInputDialog(Context context,
			int titleId,
			int messageId,
			int okButtonLabelId,
			EditText inputElement,
			DialogInterface.OnClickListener actionListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View titleView = new DialogTitleFactory(context).createTitle(titleId, R.mipmap.ic_launcher);
		builder.setCustomTitle(titleView);

		builder.setTitle(titleId);
		builder.setMessage(messageId);
		
		// Passing the caller's own EditText lets the listener read what was typed. When null is
		// passed, a new empty field is created, and the caller holds no reference to it.
		EditText userInput = inputElement;
		if ( userInput == null ) {
			userInput = new EditText(context);
			userInput.setText("");
		}
		builder.setView(userInput);
		builder.setPositiveButton(okButtonLabelId, actionListener);
		builder.setNegativeButton(R.string.str_cancel, actionListener);

		// setCancelable is not called here, so the builder's default applies and this dialog can
		// be dismissed without a button press.
		return builder.create();
	}
	
	/**
	 * Same as createOkDialog except that the message is passed as ready text rather than as a
	 * resource id.
	 */
	public AlertDialog createOkDialogWithMessage(
			Context context, 
			int titleId, 
			int iconId,
			String message, 
			DialogInterface.OnClickListener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View titleView = new DialogTitleFactory(context).createTitle(titleId, iconId);
		builder.setCustomTitle(titleView);
		
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_ok, listener);

		return builder.create();
	}

	/**
	 * Uses the app name as the title and passes everything else unchanged to
	 * createDialogWithMessage.
	 */
	public AlertDialog createAppTitleDialog(Context context, 
			String message, 
			DialogInterface.OnClickListener listener, 
			int positiveButtonId, 
			int negativeButtonId,
			int neutralButtonId) {
		return createDialogWithMessage(context,
				R.string.app_name,
				message, 
				listener, 
				positiveButtonId, 
				negativeButtonId, 
				neutralButtonId);
	}
	
	public AlertDialog createOkDialog(Context context,
			int titleId, 
			int iconId,
			int messageId,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View titleView = new DialogTitleFactory(context).createTitle(titleId, iconId);
		builder.setCustomTitle(titleView);
		
		builder.setMessage(messageId);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_ok, listener);

		return builder.create();
	}
}
