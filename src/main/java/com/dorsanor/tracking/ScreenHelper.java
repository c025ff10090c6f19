/*
 * Runs the common setup for a screen and provides empty prepare methods that subclasses can
 * override as hooks.
 */
package com.dorsanor.tracking;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsanor.common.AnalyticsTracker;
import com.dorsanor.common.UpdateChecker;

/**
 * Provide common and overridden screen setup behavior
 */
public class ScreenHelper
{
    public ScreenHelper()
    {
    }

    public void prepareScreen(Context currentContext)
    {
    }

    public void prepareFragmentView(Fragment fragment, View fragView)
    {
    }
    
    public void prepareFragmentLayout(Fragment fragment, LinearLayout fragLayout)
    {
    }

    /**
     * Common setup for screens
     * 
     * @param currentContext - the Android context
     */
    public void runScreenSetup(Context currentContext)
    {
        // Order matters for overrides: prepareScreen runs after the reporter is created and before
        // the update check, and the session starts only after both.
        final AnalyticsTracker reporter = new NoOpReporter(currentContext);
        reporter.isEnabled();
        
        // screen specific setup hook
        this.prepareScreen(currentContext);

        UpdateChecker checker = new UpdateChecker(currentContext);
        checker.checkForUpdates();
        
        reporter.startSession();
    }
}
