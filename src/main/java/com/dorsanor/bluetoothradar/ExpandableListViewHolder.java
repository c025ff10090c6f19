/*
 * Caches a row's single TextView so recycled group and child rows skip findViewById.
 */
package com.dorsanor.bluetoothradar;

import android.widget.TextView;

class ExpandableListViewHolder {

	final DeviceExpandableListAdapter owner;
	TextView textView;
	
	ExpandableListViewHolder(DeviceExpandableListAdapter owner){
		super();
		this.owner = owner;
		textView = null;
	}
	
}
