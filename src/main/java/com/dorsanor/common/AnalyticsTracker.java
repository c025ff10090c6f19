package com.dorsanor.common;

/**
 * Analytics contract. RatePromptListener holds a NoOpReporter through this interface.
 */
public interface AnalyticsTracker {
	void startSession();
	void endSession();
	
	void enable();
	void optOut();
	boolean isEnabled();
	
	void trackScreen(String pageId);
	void trackEvent(String actionId);
	void trackTiming(String pageId);
	void trackException(String id);
	void trackRating(String id);
	
	void recordLike();
	void recordDislike();
	void recordRateLater();
	void recordRated();
	
}
