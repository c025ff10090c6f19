/*
 * Main radar screen that starts, stops and swaps background Bluetooth work and acts on what its
 * child screens return. The static currentTask tracks one task at a time. startScan,
 * startDeviceLookup and setCurrentTask replace it, and stopScan halts it according to its type.
 * While it is a BleScanTask, AllBleDevicesActivity can read its results through getScannedDevices.
 * The options menu starts or stops scans, opens the saved-device screen (request 1) or the scan
 * list (request 2). onActivityResult turns their answers into a lookup, a details screen, a
 * connect task or a save dialog. setScanning records the scan state and rebuilds the menu, so
 * onPrepareOptionsMenu can swap the start and stop items.
 */
package com.dorsanor.bluetoothradar;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dorsanor.common.DialogFactory;
import com.dorsanor.common.HelpDialog;
import com.dorsanor.common.QuickMenuHelper;
import com.dorsanor.tracking.ActionTracker;
import com.dorsanor.tracking.ScreenHelper;

import java.util.ArrayList;

public class BtRadarMain extends AppCompatActivity
{
	private Handler handler = new Handler();
	private RadarView radarView = null;
	ProgressBar progressBar = null;
	boolean scanning = false;
	EditText addressInput = null;
	/**
	 * Static, so it is shared across instances; when true and the adapter is still on, exiting
	 * asks whether to turn Bluetooth off instead of finishing.
	 */
	static boolean bluetoothTurnedOnByApp = false;
	ActionTracker tracker = null;
	private ImageButton fab = null;
	private Animation fabRotation = null;
	/**
	 * Static so the static getScannedDevices can reach it; stopScan leaves it set, so it keeps
	 * pointing at the last started task.
	 */
	private static AsyncTask currentTask = null;
	
	static ArrayList getScannedDevices()
	{
		ArrayList list = null;
		
		if( ( currentTask != null ) && ( currentTask instanceof BleScanTask ) )
		{
			list = ( ( BleScanTask ) currentTask).getFoundDevices();
		}
		
		return list;
	}
	
	/**
	 * which selects the dialog: 1 reports that BLE is unsupported, 3 confirms turning Bluetooth
	 * off, 4 asks for a device address.
	 */
	private void showAlert( int which )
	{
		AlertDialog alertDialog = null;
		DialogFactory dialog = new DialogFactory();
		
		switch( which )
		{
		case 1: //Device does not support Bluetooth LE
			// create alert dialog
			alertDialog = dialog.createOkDialog( this, R.string.app_name, R.mipmap.ic_launcher, R.string.alert_msg_ble_not_supported, new FinishOnClickListener( this, this ) );
			break;
			
		case 3: //Confirm turn off Bluetooth adapter
			alertDialog = dialog.createYesNoDialog( this, R.string.app_name, R.mipmap.ic_launcher, R.string.confirm_mesg_turn_off_bt, new ConfirmClickListener( this ) );
			break;
			
		case 4: //Address entry
			// Held in the package-visible field because AddressEntryClickListener is given only
			// the activity, not this EditText.
			addressInput = new EditText( this );
			
			addressInput.setText("");
			
			alertDialog = dialog.createInputDialog( this, R.string.app_name, R.string.str_enter_device_address, R.string.str_find, addressInput, new AddressEntryClickListener( this ) );
			break;
			
		default:
			break;
		}
		
		alertDialog.show();
	}
	
	void startDeviceLookup( String address )
	{
		// A scan still running is stopped first, so it gives way to the lookup.
		stopScan();
		LeScanTask scanTask = new LeScanTask( this, handler, radarView, address );
		scanTask.execute( ( Void ) null );
		// Recorded after execute; because a lookup is not a BleScanTask, the list menu item hides
		// and getScannedDevices returns null while it is current.
		currentTask = scanTask;
	}
	
	private void initFab()
	{
		fab = ( ImageButton ) findViewById( R.id.floatingActionButton );
		fab.setOnClickListener( new ScanToggleClickListener( this ) );
		fabRotation = AnimationUtils.loadAnimation( this, R.anim.rotation_animation );
	}
	
	/**
	 * Posting through the handler, which was created with the activity on the main thread, lets
	 * background tasks request toasts safely off the UI thread.
	 */
	final void postMessage( final int resId )
	{
		handler.post( new ToastMessageRunnable( this, this, resId ) );
	}
	
	final void startFabAnimation()
	{
		// One full rotation every 3000 ms.
		fabRotation.setDuration( 3000 );
		fab.startAnimation( fabRotation );
	}
	
	final void stopFabAnimation()
	{
		// Cancel then reset returns the animation to its start, so the next startFabAnimation
		// begins from the beginning.
		fabRotation.cancel();
		fabRotation.reset();
	}
	
	/**
	 * Each task type has its own stop call: cancel for BleScanTask and ConnectTask, stop for
	 * LeScanTask. currentTask stays set, so the list menu item can appear once a BLE scan has
	 * stopped.
	 */
	final void stopScan()
	{
		if( currentTask != null )
		{
			if( currentTask instanceof BleScanTask)
			{
				BleScanTask scanTask = ( BleScanTask ) currentTask;
				scanTask.cancel();
			}
			else if( currentTask instanceof LeScanTask )
			{
				LeScanTask scanTask = ( LeScanTask ) currentTask;
				scanTask.stop();
			}
			else if( currentTask instanceof ConnectTask )
			{
				ConnectTask connectTask = ( ConnectTask ) currentTask;
				connectTask.cancel();
			}
		}
	}
	
	private void showAsList()
	{
		Intent listIntent = new Intent( this, AllBleDevicesActivity.class );
		// Request code 2 is matched in onActivityResult to handle the chosen device and action.
		startActivityForResult( listIntent, 2 );
	}
	
	private void findLostDevice()
	{
		tracker.trackFindLostDevice();
		
		// With no saved devices the user types an address instead (dialog 4); otherwise the saved
		// list opens under request code 1.
		long count = DeviceRepository.countDevices( this );
		
		if( count == 0 )
			showAlert( 4 );
		else
		{
			Intent intent = new Intent( this, SavedDevicesActivity.class );
			startActivityForResult( intent, 1 );
		}
	}
	
	final void confirmExit()
	{
		BluetoothAdapterManager adapterManager = BluetoothAdapterManager.getInstance( this );
		
		// The prompt appears only when this app turned Bluetooth on and it is still on; otherwise
		// any running task is stopped and the screen closes.
		if( bluetoothTurnedOnByApp && adapterManager.isEnabled() )
			showAlert( 3 );
		else
		{
			// A scan or lookup still running would outlive the screen.
			stopScan();
			finish();
		}
	}

	private boolean checkBleSupport()
	{
		boolean supported = this.getPackageManager().hasSystemFeature( PackageManager.FEATURE_BLUETOOTH_LE );
	
		tracker.trackBleSupport( supported );
		
		return supported;
	}
	
	final void startScan()
	{
		// Cleared so dots from an earlier scan or lookup do not mix with the new results.
		radarView.clearDevices();
		
		BleScanTask scanTask = new BleScanTask( this, handler, radarView );
		scanTask.execute( ( Void ) null );
		currentTask = scanTask;
	}
	
	final void resetSession()
	{
		BluetoothAdapterManager m = BluetoothAdapterManager.getInstance( this );
		m.disable();
	}

	void setCurrentTask( AsyncTask task )
	{
		currentTask = task;
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		final Bundle b;
		
		// Codes 1 and 2 match findLostDevice and showAsList; any other code is ignored.
		switch( requestCode )
		{
		case 1: //A device has been chosen from the database.  Let's take a look at it
			if( resultCode == RESULT_OK )
			{
				String address = data.getStringExtra( "address" );
				startDeviceLookup( address );
			}
			break;
			
		case 2: //Returning the Chosen BLE Device after the Intent has completed
			if( resultCode == RESULT_OK )
			{
				String action = data.getStringExtra( "action" ); 
				LeDeviceDataHolder holder = data.getParcelableExtra( "le_device_holder" );
				
				// Compared with the same localized labels AllBleDevicesActivity put in the result,
				// so both screens must use identical string resources.
				if( action.equals( getString( R.string.str_more_info ) ) )
				{
					Intent tabIntent = new Intent( this, TabHolderActivity.class );
					b = new Bundle();
					// These three keys carry the device, raw scan record and RSSI to the details
					// screen.
					b.putParcelable( "bluetoothDevice", holder.device );
					b.putByteArray( "scanRecord", holder.scanRecord );
					b.putInt( "rssi", holder.rssi );
					tabIntent.putExtras( b );
					startActivity( tabIntent );
				}
				else if( action.equals( getString( R.string.str_locate ) ) )
				{
					ConnectTask connectTask = new ConnectTask( this, radarView, holder );
					connectTask.execute( ( Void ) null );
				}
				else if( action.equals( getString( R.string.str_save ) ) )
				{
					EditText input = new EditText( this );
					input.setText( "" );
					DialogFactory dialog = new DialogFactory();
					AlertDialog alertDialog = dialog.createInputDialog( this, R.string.app_name, R.string.str_enter_device_name, R.string.str_ok, input, new DeviceDialogListener( 2, this, holder, input ) );
					alertDialog.show();
				}
			}
			
				
			break;	
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back goes through confirmExit, so the Bluetooth prompt and task stop also apply here.
		confirmExit();
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.activity_main );
		
		tracker = new ActionTracker( this );

		// showAlert(1) only shows a dialog; setup below still runs, and the activity ends when the
		// dialog's listener is triggered.
		if( !checkBleSupport() )
			showAlert( 1 ); //Tells user that BLE is not supported and ends activity
		
		// Called for its side effect of creating the shared manager early; the returned instance
		// is not kept.
		BluetoothAdapterManager.getInstance( this );

		getSupportActionBar().setDisplayShowHomeEnabled( true );
		getSupportActionBar().setIcon(R.mipmap.ic_launcher);
		
		QuickMenuHelper qm = new QuickMenuHelper( this );
    	qm.setupQuickMenu();
		
		initFab();
		
		radarView = ( RadarView ) findViewById( R.id.main_screen_radar_view );
		progressBar = ( ProgressBar ) findViewById( R.id.main_screen_progressbar );
		// The radar view drives this progress bar itself.
		radarView.setProgressBar( progressBar );
		
		new ScreenHelper().runScreenSetup( this );
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate( R.menu.main_menu, menu );
		
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean handled = true;
		
		switch( item.getItemId() )
		{
		case R.id.main_menu_start_lescan:
			startScan();
			break;
		
		case R.id.main_menu_stop_lescan:
			stopScan();
			break;
			
		case R.id.main_menu_find_lost_device:
			findLostDevice();
			break;
			
		case R.id.main_menu_show_as_list:
			showAsList();
			break;

		case R.id.main_menu_help:
			HelpDialog help = new HelpDialog( this );
			help.showHelp();
			break;
			
		default:
			handled = super.onOptionsItemSelected( item );
			break;
		}
		
		return handled;
	}
	
	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		
		// Start and stop are shown one at a time, based on the flag set through setScanning.
		if( scanning )
		{
			menu.findItem( R.id.main_menu_start_lescan ).setVisible( false );
			menu.findItem( R.id.main_menu_stop_lescan ).setVisible( true );
		}
		else
		{
			menu.findItem( R.id.main_menu_start_lescan ).setVisible( true );
			menu.findItem( R.id.main_menu_stop_lescan ).setVisible( false );
		}
		
		MenuItem showListItem = menu.findItem( R.id.main_menu_show_as_list );
		// The list item needs a stopped BLE scan that is still the current task, because the list
		// screen reads that task's found devices.
		boolean showListVisible = ( ( currentTask != null ) &&  ( currentTask instanceof BleScanTask ) && !scanning );
		
		if( showListVisible )
		{	
			//Show the View as List menu		
			showListItem.setVisible( true );
		}
		else
		{
			//Hide the View as List menu		
			showListItem.setVisible( false );
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	void setScanning( boolean scanning )
	{
		this.scanning = scanning;
		// The radar update is posted to the handler, while the menu is invalidated directly so
		// onPrepareOptionsMenu reruns with the new flag.
		handler.post( new RadarVisibilityUpdater( this ) );
		invalidateOptionsMenu();
	}
}
