/*
 * Hosts the ad area in a fragment. onCreateView inflates the layout for the selected ad service
 * and keeps the root view and, for the Google Play layout, its placeholder. onActivityCreated,
 * which the fragment lifecycle runs after onCreateView, hands those saved views to ScreenHelper.
 */
package com.dorsanor.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.tracking.ScreenHelper;

public class AdDisplayFragment extends Fragment {
	/**
	 * Root view returned from onCreateView. It stays null when no ad-service case matches.
	 */
	private View adView = null;
	/**
	 * Found only in the Google Play layout, and used only by the case 1 branch of
	 * onActivityCreated.
	 */
	private LinearLayout adPlaceHolder = null;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ScreenHelper helper = new ScreenHelper();

		// ad service: 1 = Google Play, 3 = Amazon
		switch ( 1 ) {
			case 1:
				helper.prepareFragmentLayout(this, adPlaceHolder);
				break;
			case 3:
				helper.prepareFragmentView(this, adView);
				break;
			default:
				break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// ad service: 1 = Google Play, 3 = Amazon
		switch ( 1 ) {
			case 1:
				adView = inflater.inflate(R.layout.lib_googleplay_ad_display_fragment, container, false);
				adPlaceHolder = (LinearLayout)adView.findViewById(R.id.adPlaceHolder);
				break;
			case 3:
				adView = inflater.inflate(R.layout.lib_amazon_ad_display_fragment, container, false);
				break;
			default:
				break;
		}
		
        return adView;
	}
}
