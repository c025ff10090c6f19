package com.dorsanor.tracking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.dorsanor.common.RatePromptDialog;
import com.dorsanor.common.SocialShare;

/**
 * Handle requests for promoting the app: rating and social share.
 */
public class AppPromoter
{
    private Context context = null;

    /**
     * Constructor
     * 
     * @param currentContext - the Android context
     */
    public AppPromoter(Context currentContext)
    {
        this.context = currentContext;
    }

    /**
     * Ask the user to rate this app.
     */
    public void rateApp()
    {
        // Empty when the context is not an Activity.
        String className = this.getClassName();
        // The class name is passed to a tracker that records nothing.
        new NoOpReporter(context).trackRateRequest(className);

        // The campaign parameter is already percent-encoded, with %3D standing for "=". Pass it on
        // as it is, without encoding it again.
        new RatePromptDialog(context, "com.dorsanor.bluetoothradar",
            "utm_source%3Dbt_le_radar_rating").showLikePrompt();
    }
    
    /**
     * Share this app with friends.
     */
    public void shareApp()
    {
        String className = this.getClassName();
        new NoOpReporter(context).trackShareRequest(className);

        SocialShare social = new SocialShare(context);
        // The dialog is shown straight away, so the context must be able to host a dialog.
        Dialog dialog = social.createShareDialog(
            "com.dorsanor.bluetoothradar", "utm_source%3Dbtle_radar_social", "TWITTER_USER_ID",
            "examplemaker", "FACEBOOK_APP_ID", "BluetoothRadar");
        dialog.show();
    }

    /**
     * Get the local class name of the context when it is an Activity
     * @return name as String, empty otherwise.
     */
    private String getClassName()
    {
        // Any context that is not an Activity, including null, yields the empty string.
        String contextClassName = "";
        if (context instanceof Activity)
        {
            contextClassName = ((Activity)context).getLocalClassName();
        }
        
        return contextClassName;
    }
}
