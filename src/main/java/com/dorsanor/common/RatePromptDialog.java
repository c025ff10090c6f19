/*
 * Drives a two-step rating flow. showLikePrompt asks whether the user likes the app.
 * RatePromptListener turns a yes into showRateRequest and a no into a feedback email. The
 * package-private appId and referrer fields are read by the listener to open the store page.
 */
package com.dorsanor.common;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dorsanor.bluetoothradar.R;

public class RatePromptDialog {
	private Context context = null;
	String appId = null;
	String referrer = null;
	
	public RatePromptDialog(Context context, String appId, String referrer) {
		this.context = context;
		this.appId = appId;
		this.referrer = referrer;
	}
	
	/**
	 * type is one of the RatePromptListener.PROMPT_TYPE constants and tells the shared listener
	 * which question it is answering.
	 */
	private AlertDialog createRatePrompt(int messageId, int positiveButtonId, int negativeButtonId, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View titleView = new DialogTitleFactory(context).createTitle(R.string.app_name, R.mipmap.ic_launcher);
		builder.setCustomTitle(titleView);
		builder.setMessage(messageId);
		// Back or an outside tap closes the prompt without calling the button listener, so nothing
		// is recorded in that case.
		builder.setCancelable(true);
		RatePromptListener listener = new RatePromptListener(this, context, type);
		builder.setPositiveButton(positiveButtonId, listener);
		builder.setNegativeButton(negativeButtonId, listener);
		
		return builder.create();
	}
	
	/**
	 * Package-private because RatePromptListener calls it after a yes to the like prompt.
	 */
	final void showRateRequest() {
		AlertDialog alert = 
			createRatePrompt(R.string.str_would_you_like_to_rate, 
				R.string.str_yes, 
				R.string.str_no,
				RatePromptListener.PROMPT_TYPE_RATE_REQUEST);
		alert.show();
	}
	
	public void showLikePrompt() {
		AlertDialog alert = 
			createRatePrompt(R.string.str_do_you_like_this_app, 
				R.string.str_yes, 
				R.string.str_no,
				RatePromptListener.PROMPT_TYPE_LIKE_REQUEST);
		alert.show();
	}
}
