/*
 * Reads the saved theme name from the app_theme preference and returns "light" when none is
 * stored.
 */
package com.dorsanor.common;

import android.app.Activity;

import com.dorsanor.tracking.AppPrefs;

public class ThemeHelper {
	
	private Activity activity = null;
	
	public ThemeHelper( Activity newActivity ) {
		activity = newActivity;
	}

	public String getThemeName() {
		AppPrefs appPrefs = AppPrefs.getInstance( activity );
		return appPrefs.getString( "app_theme", "light" );
	}
}
