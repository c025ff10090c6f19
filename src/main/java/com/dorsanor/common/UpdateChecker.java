/*
 * Shows a recent-updates dialog when the stored app version is below 1.1, then records the version
 * through AppPrefs. The dialog's OK and contact-us buttons share one UpdateClickListener.
 */
package com.dorsanor.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.tracking.AppPrefs;

public class UpdateChecker {
	
	private Context context = null;
	
	public UpdateChecker( Context newContext ) {
		context = newContext;
	}
	
	public void checkForUpdates() {
		AppPrefs appPrefs = AppPrefs.getInstance( context );
		if( appPrefs.getAppVersion() < 1.1F ) {
			buildUpdateDialog().show();
			// Saving right after showing is what stops the dialog on later calls, as long as the
			// saved value reads back as 1.1 or higher.
			appPrefs.saveAppVersion();
		}
	}
	
	AlertDialog buildUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		// Get the layout inflater
		LayoutInflater inflater = ( ( Activity )context ).getLayoutInflater();
		
		DialogTitleFactory dialogTitleFactory = new DialogTitleFactory( context );
		View customTitle = dialogTitleFactory.createSolidColorTitle( R.string.str_recent_updates, R.mipmap.ic_launcher );
		builder.setCustomTitle( customTitle ); 
		
		// Inflated with a null root because the dialog, not a parent view, takes ownership of the
		// layout.
		builder.setView( inflater.inflate( R.layout.lib_layout_updates, null ) );
        
		OnClickListener listener = new UpdateClickListener( this, context );
		builder.setPositiveButton( R.string.str_ok, listener );
		builder.setNegativeButton( R.string.str_contact_us, listener );

	     return builder.create();
	}
}
