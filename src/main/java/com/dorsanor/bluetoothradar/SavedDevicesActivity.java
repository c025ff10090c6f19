/*
 * Lists the devices loaded from DeviceRepository, with a long-press context menu that either
 * returns a device's address to the caller or deletes it after confirmation. onCreate sets up the
 * layout, action bar and quick menu, then calls setupList. The context-menu handler records
 * selectedDevice from the pressed position before any action. That device is therefore already set
 * when the confirmation dialog, whose listener is built with this activity, appears.
 */
package com.dorsanor.bluetoothradar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsanor.common.DialogFactory;
import com.dorsanor.common.QuickMenuHelper;

import java.util.ArrayList;

/**
 * Used to show devices that have been persisted by the user.
 */
public class SavedDevicesActivity extends AppCompatActivity{
	
	/* List of saved devices. */
	SavedDevicesAdapter adapter = null;
	/**
	 * The adapter is handed this same list instance, so menu positions index it directly.
	 */
	ArrayList savedDevices      = null;
	SavedDevice selectedDevice  = null;
	
	private void setupList(){
		ListView devicesListView = (ListView)findViewById(R.id.list_saved_devices);
		// Load saved devices.
		savedDevices = DeviceRepository.getAllDevices(this);
		adapter = new SavedDevicesAdapter(this, savedDevices);
		devicesListView.setAdapter(adapter);
		TextView emptyText = (TextView)findViewById(R.id.empty_view_saved_devices);
		// The empty view takes the list's place while the adapter reports zero items.
		devicesListView.setEmptyView(emptyText);
		/* Set up context menus. */
		registerForContextMenu(devicesListView);
		
		DeviceItemClickListener itemClickListener = new DeviceItemClickListener(this, this);
		devicesListView.setOnItemClickListener(itemClickListener);
	}
	
	private void showConfirmDialog(int id){
		
		DialogFactory dialogFactory = new DialogFactory();
		AlertDialog deleteSavedDevice;
		
		// Only id 2 builds a dialog, a yes/no prompt for removing the saved device.
		switch(id){
		
			case 2: {
				deleteSavedDevice = dialogFactory.createYesNoDialog(this, 
				R.string.app_name, 
				R.mipmap.ic_launcher,
				R.string.confirm_mesg_remove_saved_device, 
				new DeleteConfirmListener(this, this));
				break;
			}
			
			default:{
				deleteSavedDevice = null;
			}
		
		}
		
		deleteSavedDevice.show();
		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int index = menuInfo.position;
		// The menu position indexes savedDevices directly because the adapter shows that list in
		// the same order.
		selectedDevice = (SavedDevice) savedDevices.get(index);

		switch(item.getItemId()){
			case R.id.context_menu_item_saved_devices_find_this_device:{
				Intent result = new Intent();
				// The caller gets the address under the "address" extra with RESULT_OK, and this
				// screen then closes.
				result.putExtra("address", selectedDevice.address);
				this.setResult(Activity.RESULT_OK, result);
				this.finish();
				break;
			}
			case R.id.context_menu_item_saved_devices_delete_device:{
				
				showConfirmDialog(2);
				
				break;
			}
			default:{
				// Items this menu does not define go to the default handling and return its
				// result.
				return super.onContextItemSelected(item);
			}
		}
		// Returning true marks the selection as handled.
		return true;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_devices);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        QuickMenuHelper qmh = new QuickMenuHelper(this);
        qmh.setupQuickMenu(); 
        setupList();
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu_saved_devices_list, menu);
	}

    
}
