/*
 * Implements the analytics tracker interface with empty methods, so every tracking call made
 * through it does nothing, such as AppPromoter's rate and share requests or ScreenHelper's session
 * start.
 */
package com.dorsanor.tracking;

import android.content.Context;

import com.dorsanor.common.AnalyticsTracker;

/**
 * Tracker that records nothing.
 */
public class NoOpReporter implements AnalyticsTracker
{
    private Context context = null;
    
    public NoOpReporter(Context currentContext)
    {
        context = currentContext;
    }

    @Override
    public void trackRateRequest(String screenName)
    {
    }

    @Override
    public boolean isEnabled()
    {
        // Reports enabled even though nothing is sent, so a caller that checks this first still
        // goes on to make its calls, which are all no-ops.
        return true;
    }

    @Override
    public void startSession()
    {
    }

    @Override
    public void trackEvent(String eventName)
    {
    }

    @Override
    public void enable()
    {
    }

    @Override
    public void trackContextualHelp(String screenName)
    {
    }

    @Override
    public void optOut()
    {
    }

    @Override
    public void trackFullHelp(String screenName)
    {
    }

    @Override
    public void endSession()
    {
    }

    @Override
    public void trackShareRequest(String screenName)
    {
    }

    @Override
    public void recordLike()
    {
    }

    @Override
    public void recordRateLater()
    {
    }

    @Override
    public void recordDislike()
    {
    }

    @Override
    public void recordRated()
    {
    }
}
