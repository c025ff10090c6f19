/*
 * Opens Twitter and Facebook from the app. It can share a text message through the installed app,
 * open a profile or page in the app with a web fallback, or build a share dialog whose item taps
 * go to a ShareDialogListener that holds this instance and the link parameters. The shareAppTo
 * methods compose a store-link message and pass it to the matching shareTextTo method. That method
 * targets the service's own send activity, or shows a toast when none is found. Every method works
 * through the one Context given at construction.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.dorsanor.bluetoothradar.R;

import java.util.List;

public class SocialShare {
	
	/**
	 * Used for package queries, string lookup, toasts and every startActivity call, so it must be
	 * non-null before any method runs.
	 */
	private Context context = null;
	
	public SocialShare( Context newContext ) {
		context = newContext;
	}
	
	private boolean isTwitterInstalled() {
		return isPackageInstalled( "com.twitter.android" );
	}
	
	private boolean isFacebookInstalled() {
		return isPackageInstalled( "com.facebook.katana" );
	}
	
	/**
	 * Finds the installed activities that accept a plain-text ACTION_SEND and pins the intent to
	 * the first whose package name starts with the Twitter app package, so the system chooser is
	 * skipped. When none matches, only a toast is shown and nothing is launched.
	 */
	private void shareTextToTwitter( String message ) {
		Intent intent = new Intent( android.content.Intent.ACTION_SEND );
		intent.putExtra( Intent.EXTRA_TEXT, message );
		intent.setType( "text/plain" );

		boolean twitterNotInstalled = true;
	    List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY );
	    for(ResolveInfo info: resInfo ) {
	        if( info.activityInfo.packageName.startsWith( "com.twitter.android" ) ) {
	            // Setting the explicit component sends the launch straight to that activity
	            // instead of a chooser.
	            intent.setClassName( info.activityInfo.packageName, info.activityInfo.name );
	            twitterNotInstalled = false;
	            break;
	        }
	    }

		if( twitterNotInstalled == false ) {
			context.startActivity( intent );
		}
		else {
			Toast.makeText( context, context.getString( R.string.str_twitter_app_not_installed ), Toast.LENGTH_LONG ).show();
		}
	}
	
	/**
	 * Any exception from getPackageInfo, such as the NameNotFoundException thrown for an absent
	 * package, counts as not installed.
	 */
	private boolean isPackageInstalled( String packagename ) {
		boolean isInstalled = true;
	    try {
	        context.getPackageManager().getPackageInfo( packagename, PackageManager.GET_ACTIVITIES );
		} catch( Exception e ) {
	        isInstalled = false;
	    }
	    
	    return isInstalled;
	}
	
	/**
	 * The items come from the social_media_share_array resource. The listener receives this
	 * instance plus all six arguments, so it can call back into the share and open methods. The
	 * dialog is returned without being shown.
	 */
	public AlertDialog createShareDialog( String storePackageName, String requesterPackage, 
			String twitterIntent, String twitterScreenName, String facebookIntent, String facebookPageName ) {
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		DialogTitleFactory dialogTitleFactory = new DialogTitleFactory( context );
		View customTitle = dialogTitleFactory.createTitle( R.string.str_share_this_app, R.drawable.ic_share_green );
		builder.setCustomTitle( customTitle ); 
		builder.setItems( R.array.social_media_share_array, 
				new ShareDialogListener( this, context, storePackageName, requesterPackage, 
						twitterIntent, twitterScreenName, facebookIntent, facebookPageName ) );
		return builder.create();
	}
	
	/**
	 * Uses the same lookup as the Twitter variant, but matches packages that start with the
	 * Facebook app package.
	 */
	public void shareTextToFacebook( String message ) {
		Intent intent = new Intent( android.content.Intent.ACTION_SEND );
		intent.putExtra( Intent.EXTRA_TEXT, message );
		intent.setType( "text/plain" );

		boolean facebookNotInstalled = true;
	    List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    for(ResolveInfo info: resInfo ) {
	        if( info.activityInfo.packageName.startsWith( "com.facebook.katana" ) ) {
	            intent.setClassName( info.activityInfo.packageName, info.activityInfo.name );
	            facebookNotInstalled = false;
	            break;
	        }
	    }

		if( facebookNotInstalled == false ) {
			context.startActivity( intent );
		}
		else {
			Toast.makeText( context, context.getString( R.string.str_facebook_app_not_installed ), Toast.LENGTH_LONG ).show();
		}
	}
	
	public void openTwitterProfile( String userIntent, String screenName ) {
		if( isTwitterInstalled() == true ) {
			try {
				// Open Twitter app
				final String uriStr = "twitter://user?user_id=" + userIntent;
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( uriStr ) );
				context.startActivity( intent );
			} catch( Exception e ) {
				// Open URL
				final String uriStr = "https://twitter.com/" + screenName;
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( uriStr ) );
				context.startActivity( intent );
			}
		} else {
			// Open URL
			final String uriStr = "https://twitter.com/" + screenName;
			Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( uriStr ) );
			context.startActivity( intent );

		}
	}
	
	/**
	 * Has no fallback: if no activity handles the URI, startActivity throws
	 * ActivityNotFoundException to the caller.
	 */
	public void openUrl( String urlStr ) {
		// Open URL
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( urlStr ) );
		context.startActivity( intent );
	}

	public void openFacebookPage( String pageIntent, String pageName ) {
		if( isFacebookInstalled() == true ) {
			// Open Facebook app
			try {
			    final String uriStr = "fb://page/" + pageIntent;
			    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( uriStr ) );
			    context.startActivity( intent );
			}catch(Exception e) {
				// Open URL
			    final String uriStr = "https://www.facebook.com/" + pageName;
			    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( uriStr ) );
			    context.startActivity( intent );
			}
		} else {
			// Open URL
		    final String uriStr = "https://www.facebook.com/" + pageName;
		    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( uriStr ) );
		    context.startActivity( intent );
		}
	} 
	
	public void shareAppToFacebook( String storePackageName, String requesterPackage ) {
		String storeUrl = StoreLinks.getStoreUrl( storePackageName, requesterPackage );
		
		// Builds three lines: the localized check-this-app text, the app name in single quotes,
		// then the URL returned by StoreLinks.getStoreUrl.
		String message = 
				context.getString( R.string.str_check_this_app )
                + "\n"
				+ "'" + context.getString( R.string.app_name ) + "'" 
				+ "\n"
				+ storeUrl;
		shareTextToFacebook( message );
	}
	
	public void shareAppToTwitter( String storePackageName, String requesterPackage ) {
		String storeUrl = StoreLinks.getStoreUrl( storePackageName, requesterPackage );

		String message = 
				context.getString( R.string.str_check_this_app )
                + "\n"
				+ "'" + context.getString( R.string.app_name ) + "'" 
				+ "\n"
				+ storeUrl;
		shareTextToTwitter( message );
	}
}
