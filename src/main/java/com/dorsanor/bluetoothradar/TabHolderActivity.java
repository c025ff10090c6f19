package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.dorsanor.common.QuickMenuHelper;

/**
 * Shows the info and services tabs of a single device.
 */
public class TabHolderActivity extends AppCompatActivity implements
ViewPager.OnPageChangeListener {

	/**
	 * Static so the fragments and task can read the device, scan record and RSSI through the
	 * getters. Each onCreate overwrites them, and they outlive the activity.
	 */
	private static BluetoothDevice device  = null;
	private static byte[] scanRecord    = null;
	private static int rssi				= 0;
	int[] titleIds = {
			R.string.str_info,
			R.string.str_services
	};
	int[] iconIds = {
			R.drawable.ic_action_about,
			R.drawable.ic_action_bluetooth
	};
	
	private ViewPager viewPager             = null;
	private DeviceInfoFragment infoFragment = null;
	private ServicesFragment servicesFragment = null;
	private TabLayout tabLayout 		    = null;
	private GattServiceTask loadTask 	    = null;
	private Handler handler                 = new Handler();
	
	public static BluetoothDevice getDevice(){
		return TabHolderActivity.device;
	}

	/**
	 * Expects the extras "bluetoothDevice", "scanRecord" and "rssi"; a missing rssi reads as 0.
	 */
	private void readIntent(Bundle savedInstanceState){
		Intent intent      = getIntent();
		Bundle extras      = intent.getExtras();
		TabHolderActivity.device   = (BluetoothDevice)extras.getParcelable("bluetoothDevice");
		TabHolderActivity.scanRecord   = extras.getByteArray("scanRecord");
		rssi		 = extras.getInt("rssi");
	}
	
	/**
	 * Pages must be added in the same order as titleIds and iconIds, because setupTabs addresses
	 * tabs by positions 0 and 1.
	 */
	private void setupPager(ViewPager viewPager){
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		infoFragment = new DeviceInfoFragment();
		servicesFragment = new ServicesFragment();

		adapter.addPage(getString(titleIds[0]), infoFragment);
		adapter.addPage(getString(titleIds[1]), servicesFragment);
        viewPager.setAdapter(adapter);
	}
	
	public static byte[] getScanRecord(){
		return scanRecord;
	}
	
	public static int getRssi(){
		return rssi;
	}
	
	private void setupTabs(){
		tabLayout.getTabAt(0).setIcon(iconIds[0]);
		tabLayout.getTabAt(1).setIcon(iconIds[1]);
	}
	
	/**
	 * Left empty.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops the background load once the activity is leaving.
		loadTask.stop();
	}
	
	/**
	 * Also when the screen is rebuilt (rotation): the next instance's task runs only once this
	 * one's has ended.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadTask.stop();
	}
	
	/**
	 * readIntent must run before the task is created, since the task receives the static device.
	 * setupPager must run first too, because it creates the fragments handed to the task.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are made anew below and handed to the task, so the fragments of a previous
		// instance (after a rotation) are not restored in their place.
		super.onCreate(null);
		setContentView(R.layout.tabholder_activity);
		readIntent(savedInstanceState);

		// Get the ViewPager and set it's PagerAdapter so that it can display items
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupPager(viewPager);
        
        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        QuickMenuHelper qmh = new QuickMenuHelper(this);
        qmh.setupQuickMenu(); 
               
        /* Load device info in separate thread. */
        loadTask = new GattServiceTask(this, handler, 
        device, servicesFragment, infoFragment); 
        loadTask.execute((Void) null);
        
        viewPager.setCurrentItem(0);
	}
	
	
}
