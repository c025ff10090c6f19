/*
 * Answers clicks on both rate prompts by branching first on the button and then on the prompt type
 * given at construction. Positive on the like prompt chains to the rate request, and negative
 * sends improvement feedback. Positive on the rate request records the rating and opens the store,
 * and negative records a later reminder. The dialog is dismissed after every click.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.DialogInterface;

import com.dorsanor.tracking.NoOpReporter;

class RatePromptListener implements DialogInterface.OnClickListener {
		final RatePromptDialog prompt;
		private Context context = null;
		/**
		 * A value of 0, or any value other than the two constants, matches no inner case, so
		 * clicks then only dismiss the dialog.
		 */
		private int promptType = 0;
		final static int PROMPT_TYPE_LIKE_REQUEST = 1;
		final static int PROMPT_TYPE_RATE_REQUEST = 2;
		
		RatePromptListener(RatePromptDialog prompt, Context context, int promptType) {
			this.prompt = prompt;
			this.context = context;
			this.promptType = promptType;
		}
		
	    @Override
	    public void onClick(DialogInterface dialog, int id) {
	    	// A new NoOpReporter is created for each click and is used only through the
	    	// AnalyticsTracker interface.
	    	AnalyticsTracker tracker = new NoOpReporter(context);
	    	
	        switch (id) {
	            case DialogInterface.BUTTON_POSITIVE:
	            	switch ( promptType ) {
	            	case PROMPT_TYPE_LIKE_REQUEST:
	            		dialog.dismiss();
		            	// The like prompt is dismissed before the rate request opens, so the two
		            	// dialogs never overlap.
		            	prompt.showRateRequest();
		            	break;
	            	case PROMPT_TYPE_RATE_REQUEST:
	            		tracker.recordRated();
	            		// appId and referrer come from the RatePromptDialog fields and go to
	            		// StoreLinks to build the store URI.
	            		StoreLinks.openStore(context, prompt.appId, prompt.referrer);
	            		break;
	            	}
	                break;
	            case DialogInterface.BUTTON_NEGATIVE:
	            	switch ( promptType ) {
	            	case PROMPT_TYPE_LIKE_REQUEST:
	            		tracker.recordDislike();
	            		FeedbackHelper feedback = new FeedbackHelper(context);
	            		feedback.sendImprovementFeedback();
	            		break;
	            	case PROMPT_TYPE_RATE_REQUEST:
	            		tracker.recordRateLater();
	            		break;
	            	}
	                break;
	        }
            // Runs for every button, including ones without a case such as neutral.
            dialog.dismiss();
	    }
	}
