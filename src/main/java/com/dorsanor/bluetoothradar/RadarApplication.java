/*
 * Keeps the Application as a static context so code without a Context can look up strings;
 * getResourceString only works after onCreate has run.
 */
package com.dorsanor.bluetoothradar;

import android.app.Application;
import android.content.Context;

public class RadarApplication extends Application
{
	private static Context appContext = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		appContext = this;
	}

	public static String getResourceString( int res )
	{
		return appContext.getString( res );
	}
}
