/*
 * Process-wide singleton over the app's private shared preferences file, used to store a version
 * number and to read strings. Once it is created, later getInstance calls return the same object
 * and ignore their context.
 */
package com.dorsanor.tracking;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPrefs
{
    private static AppPrefs instance = null; 
    private static Object lock = new Object(); 
    private SharedPreferences prefs = null;
    
    private AppPrefs(Context context)
    {
        prefs = context.getSharedPreferences("com.dorsanor.bt_le_radar", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (lock)
            {
                instance = new AppPrefs(context);
            }
        }
        
        return instance;
    }

    /**
     * Get the app version stored in preferences
     * 
     * @return float value of the app version
     */
    public float getAppVersion()
    {
        // Returns 0 until saveAppVersion has run at least once.
        return prefs.getFloat("app_version", 0);
    }

    public String getString(String key, String defaultValue)
    {
        return prefs.getString(key, defaultValue);
    }

    public void saveAppVersion()
    {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Always stores the fixed value 1.1, and commit writes it synchronously before returning.
        prefsEditor.putFloat("app_version", 1.1F);
        prefsEditor.commit();
    }
}
