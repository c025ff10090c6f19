/*
 * Fills the activity's action menu view with the quick-menu items and sends item clicks to
 * QuickMenuListener. setupQuickMenu must run after the activity has set a content view containing
 * that menu view, because it uses the result of findViewById without checking.
 */
package com.dorsanor.common;

import android.app.Activity;
import android.support.v7.widget.ActionMenuView;
import android.view.MenuInflater;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.tracking.QuickMenuListener;

public class QuickMenuHelper {
	private Activity activity = null;
	private MenuInflater menuInflater = null;
	
	public QuickMenuHelper(Activity activity) {
		this.activity = activity;
		// The activity's menu inflater is captured once and reused by setupQuickMenu.
		this.menuInflater = this.activity.getMenuInflater();
	}
	
	public void setupQuickMenu() {
		ActionMenuView actionMenuView = (ActionMenuView)activity.findViewById(R.id.action_menu_view_fruit);
		menuInflater.inflate(R.menu.lib_quick_menu, actionMenuView.getMenu());
		actionMenuView.setOnMenuItemClickListener(new QuickMenuListener(activity));
	}
}
