/*
 * Keeps the store and social-profile strings given at construction and, on each click, passes the
 * pair the chosen item needs to one SocialShare call. Nothing in the class changes the strings
 * after the constructor, so new values need a new listener.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Runs the share dialog's items, in the order of social_media_share_array: share the app to
 * Facebook, share it to Twitter, open the Facebook page, open the Twitter profile. The context is
 * not stored; SocialShare holds its own.
 */
final class ShareDialogListener implements DialogInterface.OnClickListener {
	final SocialShare social;
	private String storePackageName = null;
	private String requesterPackage = null;
	private String twitterIntent = null;
	private String twitterScreenName = null;
	private String facebookIntent = null;
	private String facebookPageName = null;
	
	ShareDialogListener( SocialShare social, Context context, String storePackageName, String requesterPackage, 
			String twitterIntent, String twitterScreenName, String facebookIntent, String facebookPageName ) {
		this.social = social;
		this.storePackageName = storePackageName;
		this.requesterPackage = requesterPackage;
		this.twitterIntent = twitterIntent;
		this.twitterScreenName = twitterScreenName;
		this.facebookIntent = facebookIntent;
		this.facebookPageName = facebookPageName;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which ) {
		// Only indexes 0 to 3 act; any other index, such as a fifth array entry, falls through the
		// switch and does nothing.
		switch( which ) {
		case 0:
			// App shares take the store package and the requesting package, while the page and
			// profile openings take the platform intent string and the account name.
			social.shareAppToFacebook( storePackageName, requesterPackage );
			break;
		case 1:
			social.shareAppToTwitter( storePackageName, requesterPackage );
			break;
		case 2:
			social.openFacebookPage( facebookIntent, facebookPageName );
			break;
		case 3:
			social.openTwitterProfile( twitterIntent, twitterScreenName );
			break;
		}
	}
}
