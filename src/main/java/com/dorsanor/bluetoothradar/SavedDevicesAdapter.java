/*
 * Shows each SavedDevice in the given list as a row with its name, address and type. The list is
 * kept by reference, so the activity and this adapter see the same entries in the same order. Rows
 * are recycled through a SavedDevicesViewHolder stored in each view's tag, so findViewById runs
 * only when a row is first inflated.
 */
package com.dorsanor.bluetoothradar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

final class SavedDevicesAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	ArrayList devices          = null;
	
	SavedDevicesAdapter(Activity activity, ArrayList array){
		super();
		inflater = LayoutInflater.from(activity);
		this.devices = array;
	}
	
	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the SavedDevice; the device itself is read from
		// devices.
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		SavedDevicesViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.saved_devices_list_item, null);
			holder = new SavedDevicesViewHolder(this);

			holder.nameView = ((TextView) convertView
					.findViewById(R.id.txt_saved_dev_name));
			holder.addressView = ((TextView) convertView
					.findViewById(R.id.txt_saved_dev_address));
			holder.typeView = ((TextView) convertView
					.findViewById(R.id.txt_saved_dev_type));
			
			convertView.setTag(holder);
		} else {
			holder = ((SavedDevicesViewHolder) convertView.getTag());
		}
		
		// Entries are cast per row, so the list has to hold only SavedDevice objects.
		SavedDevice dev = (SavedDevice)devices.get(position);
		holder.nameView.setText(dev.name);
		holder.addressView.setText(dev.address);
		holder.typeView.setText(dev.type);
		
		return convertView;
	}
	
}
