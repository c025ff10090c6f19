/*
 * Inflates custom dialog title views. Each variant inflates a title layout, sets the text from a
 * resource id or a string, and optionally puts an icon to the left of the text. createTitle is the
 * public shortcut to the holo-theme layout. Every variant casts the context to Activity to get its
 * LayoutInflater, so the factory needs an Activity context.
 */
package com.dorsanor.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorsanor.bluetoothradar.R;

public class DialogTitleFactory {
	private Context context = null;
	
	public DialogTitleFactory(Context context){
		this.context = context;
	}
	
	private View createHoloThemeTitle(final int titleId, final int iconId) {
		Activity activity = (Activity)context;
		LayoutInflater inflater = activity.getLayoutInflater();
		// No parent is given, so the view is created detached and the dialog builder attaches it
		// as the title.
		View titleView = inflater.inflate(R.layout.lib_custom_dialog_title_holo_theme, null);
		TextView tv = (TextView)titleView.findViewById(R.id.layout_custom_dialog_title_titlestring);
		tv.setText(titleId);
		// An icon id of 0 means no icon. Otherwise the drawable goes in the left slot of the four
		// compound-drawable slots (left, top, right, bottom).
		if ( iconId != 0 ) {
			tv.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		}
		
		return titleView;
	}
	
	public View createSolidColorTitle(final int titleId, final int iconId) {
		Activity activity = (Activity)context;
		LayoutInflater inflater = activity.getLayoutInflater();
		View titleView = inflater.inflate(R.layout.lib_custom_dialog_title_solid_color, null);
		TextView tv = (TextView)titleView.findViewById(R.id.layout_custom_dialog_title_titlestring);
		tv.setText(titleId);
		if ( iconId != 0 ) {
			tv.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		}
		
		return titleView;
	}
	
	/**
	 * Same as createSolidColorTitle, but takes the title as text, for titles that are not string
	 * resources.
	 */
	public View createSolidColorTitleText(final String title, final int iconId) {
		Activity activity = (Activity)context;
		LayoutInflater inflater = activity.getLayoutInflater();
		View titleView = inflater.inflate(R.layout.lib_custom_dialog_title_solid_color, null);
		TextView tv = (TextView)titleView.findViewById(R.id.layout_custom_dialog_title_titlestring);
		tv.setText(title);
		if ( iconId != 0 ) {
			tv.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		}
		
		return titleView;
	}
	
	public View createTitle(final int titleId, final int iconId) {
		return createHoloThemeTitle(titleId, iconId);
	}
}
