/*
 * Binds each entry of the owning activity's devices list to a list row that shows the device type,
 * name, icon, address, RSSI and estimated distance. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag. It then reads the LeDeviceDataHolder at that position and
 * falls back to the raw BluetoothDevice fields when no parsed LE data is present. The row count
 * reads activity.devices on every call, so changes to that list appear once the adapter is told
 * its data changed.
 */
package com.dorsanor.bluetoothradar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsanor.lib.ble.DistanceEstimator;

import java.text.DecimalFormat;

final class AllBleDevicesAdapter extends BaseAdapter {

	final AllBleDevicesActivity activity;
	private LayoutInflater inflater = null;
	private Activity hostActivity   = null;
	
	AllBleDevicesAdapter(AllBleDevicesActivity activity, Activity hostActivity){
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(hostActivity);
		this.hostActivity = hostActivity;
	}
	
	@Override
	public int getCount() {
		// The list is read on every call, never cached, so the count follows the activity's
		// current list.
		return activity.devices.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the device; anything that needs the device has to index
		// activity.devices.
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.all_ble_devices_list_item, null);
			holder = new ViewHolder(this);
			holder.icon = ((ImageView) convertView
					.findViewById(R.id.img_txt_list_item_icon));
			holder.title = ((TextView) convertView
					.findViewById(R.id.txt_ble_dev_type));
			holder.name = ((TextView) convertView
					.findViewById(R.id.txt_ble_dev_name));
			holder.address = ((TextView) convertView
					.findViewById(R.id.txt_ble_dev_address));
			holder.rssi = ((TextView) convertView
					.findViewById(R.id.txt_ble_rssi));
			holder.distance = ((TextView) convertView
					.findViewById(R.id.txt_ble_approximate_distance));
			convertView.setTag(holder);

		} else {
			// A recycled row already carries the holder that was attached with setTag when it was
			// first inflated.
			holder = ((ViewHolder) convertView.getTag());
		}
		
		// The raw list is cast per item, so every entry has to be a LeDeviceDataHolder.
		LeDeviceDataHolder ledh = (LeDeviceDataHolder)activity.devices.get(position);
		// bleDevice stays null until the advertisement has been parsed.
		if(ledh.bleDevice != null && ledh.bleDevice.deviceType != null)
			holder.title.setText(ledh.bleDevice.deviceType);
		// Name preference is the advertised full name, then the short name, then the system name,
		// then the no-name string.
		String name = activity.getString(R.string.str_no_name);
		if(ledh.bleDevice != null && ledh.bleDevice.fullName != null)
			name = ledh.bleDevice.fullName;
		else
		if(ledh.bleDevice != null && ledh.bleDevice.shortName != null)
			name = ledh.bleDevice.shortName;
		else
		if(ledh.device.getName() != null)
			name = ledh.device.getName();
		holder.name.setText(name);
		
		// Without parsed LE data the generic bt_le_default icon is used.
		holder.icon.setImageDrawable(hostActivity.getResources().getDrawable(ledh.bleDevice != null ? ledh.bleDevice.getIconResource() : R.drawable.bt_le_default));

		// A parsed address is shown inside parentheses with spaces; otherwise the system address
		// is shown as it is.
		if(ledh.bleDevice != null && ledh.bleDevice.address != null)
			holder.address.setText("( " + ledh.bleDevice.address + " )");
		else
	    	holder.address.setText(ledh.device.getAddress());
	
	    holder.rssi.setText(ledh.rssi+"");
	    
	    /* Now, we need to create a distance estimator and calculate. */
	    DistanceEstimator de;
	    // With parsed data the advertised TX power goes into the estimate; otherwise the estimator
	    // gets only the RSSI.
	    if(ledh.bleDevice != null){
	    	// Use the device's TX power.
	    	de = new DistanceEstimator(ledh.bleDevice.txPower, ledh.rssi);
	    }else{
	    	// RSSI only.
	    	de = new DistanceEstimator(ledh.rssi);
	    }
	    double distanceResult = de.estimateDistance();
	    
	    // Finally, format it to string and display.
	    DecimalFormat df = new DecimalFormat("#.00");
	    // "#.00" always gives two decimals and drops a zero integer part, so 3.456 becomes "3.46"
	    // and 0.5 becomes ".50".
	    String stringVal = df.format(distanceResult);
	    holder.distance.setText(stringVal
	    		+ " "
	    		+ activity.getString(R.string.str_meters));

		return convertView;
	}
	
}
