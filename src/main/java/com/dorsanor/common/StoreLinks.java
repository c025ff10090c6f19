/*
 * Builds app-store addresses from an app id and an optional referrer, and opens the default one. A
 * constant switch selects the Google Play case in both getStoreUrl, which uses an http page
 * address, and getDefaultStoreUrl, which uses a market-scheme URI for openStore. The Amazon
 * variant takes only the app id.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StoreLinks {
	
	public static String getAmazonStoreUrl(String appId) {
        return "http://www.amazon.com/gp/mas/dl/android?p=" + appId;
    }

  public static String getStoreUrl(String appId, String referrer) {
	  // store: 1 = Google Play, 3 = Amazon
	  switch ( 1 ) {
		  case 1:
			  return getGooglePlayUrl(appId, referrer);
		  case 3:
			  return getAmazonStoreUrl(appId);
	  }
	  
	  // Reached only if the constant matched neither case.
	  return null;
  }
  
  public static void openStore(Context context, String appId, String referrer) {
		String link = getDefaultStoreUrl(appId, referrer);
        // ACTION_VIEW on the market-scheme URI asks the system for an app that handles that
        // scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        context.startActivity(intent);
  }
  
  public static String getDefaultStoreUrl(String appId, String referrer) {
	  // store: 1 = Google Play, 3 = Amazon
	  switch ( 1 ) {
		  case 1:
			  return getMarketUrl(appId, referrer);
		  case 3:
			  return getAmazonStoreUrl(appId);
	  }
	  
	  return null;
  }
  
  public static String getGooglePlayUrl(String appId, String referrer) {
	  StringBuilder sb = new StringBuilder();
	  sb.append("http://play.google.com/store/apps/details?id=");
	  sb.append(appId);
	  
	  // A null referrer leaves only the id parameter. Otherwise the referrer is appended as given,
	  // without encoding, so it must not contain characters such as '&'.
	  if ( referrer != null ) {
	      sb.append("&");
	      sb.append("referrer=");
	      sb.append(referrer);
	  }
	  
	  return sb.toString();
  }
  
  /**
   * For example, appId "a" and referrer "r" give the market-scheme details URI ending in
   * "?id=a&referrer=r".
   */
  public static String getMarketUrl(String appId, String referrer) {
	  StringBuilder sb = new StringBuilder();
	  sb.append("market://details?id=");
	  sb.append(appId);
	  
	  if ( referrer != null ) {
	      sb.append("&");
	      sb.append("referrer=");
	      sb.append(referrer);
	  }
	  
	  return sb.toString();
  }
}
