/*
 * Declares the analytics calls the common UI code makes: session start and end, opt-in state,
 * screen and action events, and the outcomes of the rating prompt. RatePromptListener uses
 * NoOpReporter through this interface.
 */
package com.dorsanor.common;

public interface AnalyticsTracker {
	void startSession();
	void endSession();
	
	void enable();
	void optOut();
	boolean isEnabled();
	
	void trackRateRequest(String screenName);
	void trackEvent(String actionId);
	void trackFullHelp(String screenName);
	void trackContextualHelp(String screenName);
	void trackShareRequest(String screenName);
	
	void recordLike();
	void recordDislike();
	void recordRateLater();
	void recordRated();
	
}
