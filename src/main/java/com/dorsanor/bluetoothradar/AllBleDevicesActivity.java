/*
 * Lists the devices found by the main screen's current BLE scan and returns the user's choice to
 * the caller. onCreate sets up the action bar and quick menu, then calls populateList.
 * populateList copies BtRadarMain.getScannedDevices() into the devices field and attaches the
 * adapter, the item click listener and the context menu. onCreateContextMenu and
 * onContextItemSelected use the pressed row's position as an index into devices, so rows must line
 * up with that list. Picking an action puts its label and the chosen holder into a result intent
 * and finishes, and BtRadarMain reads that intent under request code 2.
 */
package com.dorsanor.bluetoothradar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsanor.common.DialogTitleFactory;
import com.dorsanor.common.QuickMenuHelper;
import com.dorsanor.tracking.ActionTracker;

import java.util.ArrayList;

public class AllBleDevicesActivity extends AppCompatActivity
{

	/**
	 * Snapshot of the scan results; row positions from the context menu index straight into this
	 * list.
	 */
	ArrayList<LeDeviceDataHolder> devices = new ArrayList<LeDeviceDataHolder>();
	private LeDeviceDataHolder selectedDevice = null;
	private AllBleDevicesAdapter adapter = null;
	
	private void populateList()
	{
		ActionTracker tracker = new ActionTracker( this );
		
		// Cleared first so a repeated call does not append a second copy of the scan results.
		devices.clear();
		
		ArrayList<LeDeviceDataHolder> list = BtRadarMain.getScannedDevices(); 
		
		// getScannedDevices returns null unless the current task is a BleScanTask, for example
		// after a lookup; the list then stays empty and no count is tracked.
		if( list != null )
		{
			devices.addAll( list );
			tracker.trackDeviceCount( list.size() );
		}
		
		ListView listView = (ListView) findViewById( R.id.list_all_ble_devices );
		
		adapter = new AllBleDevicesAdapter( this, this );
        listView.setAdapter( adapter );
        listView.setEmptyView( ( TextView ) findViewById( R.id.empty_view_all_ble_devices) );

        // Registration lets a long press on a row open the menu built in onCreateContextMenu.
        registerForContextMenu( listView );

        listView.setOnItemClickListener(new AllBleDevicesItemClickListener(this, this ));
		
	}
	
	@Override
	public boolean onContextItemSelected( MenuItem item )
	{
		ActionTracker tracker = new ActionTracker( this );
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		int listPosition = info.position;
		// Stored before the switch so the result intent below can carry it.
		selectedDevice = devices.get( listPosition );
		// Ends up as one of three localized labels, which BtRadarMain compares against the same
		// string resources.
		String action = "";
		
		switch( item.getItemId() )
		{
		case R.id.context_menu_item_all_ble_devices_more_info:
			action = getString( R.string.str_more_info );
			tracker.trackMoreInfo( "AllBle device list" );
			break;
			
		case R.id.context_menu_item_all_ble_devices_locate:
			action = getString( R.string.str_locate );
			tracker.trackLocate( "AllBle device list" );
			break;
			
		case R.id.context_menu_item_all_ble_devices_save:
			action = getString( R.string.str_save );
			tracker.trackSave( "AllBle device list" );
			break;
		
		// Unknown items fall through to the superclass without setting a result or finishing.
		default:
			return super.onContextItemSelected( item );
		}
		
		Intent returnIntent = new Intent();
		returnIntent.putExtra( "action", action );
		returnIntent.putExtra( "le_device_holder", selectedDevice );
		// RESULT_OK plus the "action" and "le_device_holder" extras is what BtRadarMain's request
		// code 2 branch reads; the holder travels as a Parcelable.
		setResult( RESULT_OK, returnIntent );
		finish();
		
		return true;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.all_ble_devices );
		
		getSupportActionBar().setDisplayShowHomeEnabled( true );
		getSupportActionBar().setIcon(R.mipmap.ic_launcher);
		
		QuickMenuHelper qm = new QuickMenuHelper( this );
    	qm.setupQuickMenu();
	
		populateList();
	}

	
	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
	{
		super.onCreateContextMenu( menu, v, menuInfo );
		MenuInflater inflater = getMenuInflater();
		inflater.inflate( R.menu.context_menu_all_ble_devices_list, menu );
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		int listPosition = info.position;
		LeDeviceDataHolder holder = devices.get( listPosition );
		// Defaults, used as they are when the holder has no parsed bleDevice.
		String deviceType = getString( R.string.str_bluetooth_le_device );
		String deviceName = getString( R.string.str_no_name );
		
		// Name preference is fullName, then shortName, then the system device name, else the
		// no-name string; the system name is only consulted when bleDevice is set.
		if( holder.bleDevice != null )
		{
			deviceType = holder.bleDevice.deviceType;
			
			if( holder.bleDevice.fullName != null )
			{
				deviceName = holder.bleDevice.fullName;
			}
			else if( holder.bleDevice.shortName != null )
			{
				deviceName = holder.bleDevice.shortName;
			}
			else if( holder.device.getName() != null )
			{
				deviceName = holder.device.getName();
			}
		}
		
		// For example, type "Beacon" and name "Tag1" give the header "Beacon ( Tag1 )".
		String title = deviceType +  " ( " + deviceName + " )";
		DialogTitleFactory titleFactory = new DialogTitleFactory( AllBleDevicesActivity.this );
    	View tv = titleFactory.createSolidColorTitleText( title, Color.TRANSPARENT );
    	menu.setHeaderView(tv);
	}


}
