/*
 * Caches one saved-device row's name, address and type TextViews so a recycled row can skip
 * findViewById.
 */
package com.dorsanor.bluetoothradar;

import android.widget.TextView;

class SavedDevicesViewHolder {

	final SavedDevicesAdapter adapter;
	TextView nameView;
	TextView addressView;
	TextView typeView;
	
	SavedDevicesViewHolder(SavedDevicesAdapter adapter){
		super();
		this.adapter = adapter;
		nameView = null;
		addressView = null;
		typeView = null;
	}
	
}
