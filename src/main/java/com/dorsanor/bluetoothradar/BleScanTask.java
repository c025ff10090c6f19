package com.dorsanor.bluetoothradar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ProgressBar;

import com.dorsanor.common.ThemeHelper;
import com.dorsanor.tracking.ActionTracker;

import java.util.ArrayList;

/**
 * Runs one scan for 60 seconds and turns Bluetooth on first if needed. Progress tagged
 * "progress-dialog" or "progress-bar" is reported to the UI thread.
 */
class BleScanTask extends AsyncTask<Object, Object, Object> {
	private static BluetoothAdapterManager adapterHelper = null; 
	boolean turningOnBt = false;
	Object lock = new Object();
	private BluetoothStateReceiver stateReceiver = new BluetoothStateReceiver(this);
	BluetoothAdapter.LeScanCallback leScanCallback = new LeScanListener(this);
	private volatile boolean cancelled = false;
	Context context = null;
	private ProgressDialog progressDialog = null;
	RadarView radarView = null;
	private ProgressBar progressBar = null;
	Handler handler = null;
	ArrayList <LeDeviceDataHolder> foundDevices = new ArrayList<LeDeviceDataHolder>();

	BleScanTask(Context context, Handler handler, RadarView radarView) {
		this.context = context;
		this.handler = handler;
		this.radarView = radarView;
		this.progressBar = radarView.getProgressBar();
		
		this.radarView.setProgressBar(this.progressBar);
	}
	
	private void showToast(int stringId) {
		handler.post(new ToastRunnable(this, stringId));
	}

	/**
	 * Returns once Bluetooth is on, or after 10 s if it never comes on. notifyWaiter wakes it early;
	 * the state is checked under the lock, so a broadcast that came before the wait is not missed.
	 */
	private void waitOn(Object lock) {
		synchronized(lock) {
			try {
				for(int waited = 0; !adapterHelper.isEnabled() && waited < 10000; waited += 250) {
					lock.wait(250);
				}
			} catch(InterruptedException ie) {				
			}
		}
	}
	
	final void notifyWaiter(Object lock) {
		synchronized(lock) {
			lock.notify();
		}
	}
	
	private void dismissDialog() {
		progressDialog.dismiss();
	}
	
	/**
	 * When enable() succeeds this thread blocks until Bluetooth is on. The registered state
	 * receiver wakes it as soon as the adapter reports STATE_ON.
	 */
	private void turnOnBluetooth() {
		//attempt to turn on the bluetooth adapter if it's not already on
		if(!adapterHelper.isEnabled()) {
			turningOnBt = true;			
			BtRadarMain.bluetoothTurnedOnByApp = true;
			
			publishProgress(new String[] {"progress-dialog", context.getString(R.string.progress_dialog_msg_turning_on_bt)});
			
			if(adapterHelper.enable()) {
				waitOn(lock);
			} else {
				turningOnBt = false;
				publishProgress(new String[] {"progress-dialog", context.getString(R.string.progress_dialog_msg_error_turning_on_bt)});
			}
		}	
	}
	
	private void runScan() {
		startLeScan();
		
		//begin progress bar
		progressBar.setMax(240);
		
		int progress = 0;
		Object sleepLock = new Object();
		
		// cancel() sets the flag from another thread; the loop notices it at the next 250 ms tick.
		while(progress < 60000 && cancelled == false) {
			synchronized (sleepLock) {
				try {
					sleepLock.wait(250);
				} catch (InterruptedException e) {
				}
			}
			progress += 250;
			publishProgress(new String[] {"progress-bar", "1"});
		}
		
		stopLeScan();
	
		//log the found devices (count)
		ActionTracker actionTracker = new ActionTracker(context);
		
		// Ending below 60000 means the loop was cut short by cancel() or by a scan that could not
		// start, so it is logged as stopped rather than finished.
		if(progress < 60000) {
			actionTracker.trackScanStopped(foundDevices.size());
		} else {
			actionTracker.trackScanFinished(foundDevices.size());
		}
	}
	
	private void startLeScan() {
		foundDevices.clear();
		radarView.setShowSaveOption(false);
		publishProgress(new String[] {"progress-dialog", context.getString(R.string.progress_dialog_msg_starting_le_scan)});
		
		if(adapterHelper.startScan(leScanCallback)) {
			publishProgress(new String[] {"progress-dialog", context.getString(R.string.progress_dialog_msg_le_scan_in_progress)});
			((BtRadarMain)context).setScanning(true);
			dismissDialog();
		} else {
			// Nothing to wait for: the timed loop ends at once and the scan counts as stopped.
			cancelled = true;
			showToast(R.string.err_unable_to_start_le_scan);
		}
	}
	
	private void stopLeScan() {
		adapterHelper.stopScan(leScanCallback);
		((BtRadarMain)context).setScanning(false);
		radarView.setShowSaveOption(true);
	}
	
	private void registerStateReceiver() {
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(stateReceiver, filter);
	}
	
	private void unregisterStateReceiver() {
		context.unregisterReceiver(stateReceiver);
	}
	
	protected Void scanInBackground(Void... params) {
		// The receiver is registered before turnOnBluetooth so no state change is missed. The
		// finally block unregisters it even if the scan throws.
		registerStateReceiver();
		
		try {
			turnOnBluetooth();
			runScan();
		} finally {
			unregisterStateReceiver();
		}
		
		return null;
	}	
	
	ArrayList <LeDeviceDataHolder> getFoundDevices() {
		return foundDevices;
	}
	
	protected void onScanFinished(Void result) {
		dismissDialog();
		
		radarView.clearDevices();
		
		//only update the radar view if there is something to show
		if(foundDevices.size() == 0) {
			showToast(R.string.str_no_bt_devices_found);
		} else {
			radarView.setDevices(foundDevices);
		}
	}
	
	/**
	 * values[0] is the tag. "progress-dialog" sets values[1] as the dialog message, and any other
	 * tag adds values[1], parsed as an int, to the bar.
	 */
	protected void updateProgress(String...values) {
		if(values[0].equals("progress-dialog")) {
			progressDialog.setMessage(values[1]);
		} else {
			int progressInc = Integer.parseInt(values[1]);
			progressBar.incrementProgressBy(progressInc);
		}
	}

	void cancel() {
		cancelled = true;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return scanInBackground();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onScanFinished((Void)result);
	}
	
	@Override
	protected void onPreExecute() {
		//show progress dialog
		ThemeHelper th = new ThemeHelper((Activity)context);
		
		progressBar.setProgress(0);
		
		if(th.getThemeName().equals("light")) {
			progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNor);
		} else {
			progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNorDarkTheme);
		}
		
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(context.getString(R.string.str_performing_init));
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		// Set here on the UI thread before doInBackground, which relies on it being non-null.
		adapterHelper = BluetoothAdapterManager.getInstance(context);
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		updateProgress((String[])values);
	}
}
