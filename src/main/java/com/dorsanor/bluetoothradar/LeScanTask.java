/*
 * Runs a scan of up to one minute for a single address, turning Bluetooth on first if needed.
 * onPreExecute clears the radar on the UI thread, shows a modal dialog and fetches the
 * BluetoothAdapterManager. The worker then registers a receiver for adapter state changes, enables
 * Bluetooth and waits for it, and scans in 250 ms steps until 60 s pass or stop is called. It
 * unregisters the receiver in finally. Progress travels as two strings: a "progress-dialog" tag
 * with a message, or a "progress-bar" tag with an increment.
 */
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

class LeScanTask extends AsyncTask<Void, String, Void>
{
    /**
     * Static and assigned in onPreExecute, which AsyncTask runs before doInBackground, so every
     * instance shares the latest value.
     */
    private static BluetoothAdapterManager bluetoothHelper = null;
    boolean                                turnedOnBt      = false;
    /**
     * Waited on by waitLock while Bluetooth turns on.
     */
    Object                                 lock            = new Object();
    /**
     * Receives this task, so the adapter state broadcasts it gets can reach the task.
     */
    private ScanStateReceiver              stateReceiver   = new ScanStateReceiver(this);
    BluetoothAdapter.LeScanCallback        scanCallback    = new LeScanCallbackImpl(this);
    /**
     * Written by stop, often from LeScanCallbackImpl on the Bluetooth thread; volatile so the scan
     * loop sees it.
     */
    private volatile boolean               stopped         = false;
    Context                                context         = null;
    private ProgressDialog                 progressDialog  = null;
    RadarView                           radarView       = null;
    private ProgressBar                    progressBar     = null;
    Handler                                handler         = null;
    String                                 address         = null;
    /**
     * Filled by LeScanCallbackImpl and handed to the radar in onPreExecute; emptied again when
     * each scan starts.
     */
    ArrayList<LeDeviceDataHolder>          devices         = new ArrayList<LeDeviceDataHolder>();

    LeScanTask(Context context, Handler handler, RadarView radarView, String address)
    {
        this.context = context;
        this.handler = handler;
        this.radarView = radarView;
        this.address = address;
        
        progressBar = this.radarView.getProgressBar();
        this.radarView.setProgressBar(progressBar);
    }
    /**
     * Returns once Bluetooth is on, or after 10 s if it never comes on. notifyLock(lock) wakes it
     * early; the state is checked under the lock, so a broadcast that came before the wait is not
     * missed.
     */
    private void waitLock(Object lock)
    {
        synchronized(lock)
        {
            try
            {
                // At most 40 waits of 250 ms. A 250 ms wait that ends without a notify still
                // re-checks the adapter.
                for(int waited = 0; !bluetoothHelper.isEnabled() && waited < 10000; waited += 250)
                {
                    lock.wait(250);
                }
            }
            catch(InterruptedException ex)
            {
                // Swallow
            }
        }
    }
    private void dismissProgress()
    {
        progressDialog.dismiss();
    }
    final void notifyLock(Object lock)
    {
        synchronized(lock)
        {
            lock.notify();
        }
    }
    /**
     * Marks both turnedOnBt and BtRadarMain.bluetoothTurnedOnByApp before enabling. If enable()
     * returns false, only turnedOnBt is cleared again.
     */
    private void enableBluetooth()
    {
        boolean bluetoothOn = bluetoothHelper.isEnabled();
        boolean status = false;
        
        if(!bluetoothOn)
        {
            turnedOnBt = true;
            BtRadarMain.bluetoothTurnedOnByApp = true;
            publishProgress("progress-dialog", context.getString(R.string.progress_dialog_msg_turning_on_bt));
            status = bluetoothHelper.enable();
            if(status)
            {
                // Blocks until Bluetooth is on. If enable() fails, the scan still starts with
                // Bluetooth off.
                waitLock(lock);
            }
            else
            {
                turnedOnBt = false;
                publishProgress("progress-dialog", context.getString(R.string.progress_dialog_msg_error_turning_on_bt));
            }
        }
    }
    /**
     * 60000 ms in 250 ms steps is 240 steps, the bar's maximum, so each step adds 1. The logged
     * time is the counted elapsed time, for example 12000 ms if stop came after 48 steps.
     */
    private void scanForDuration()
    {
        startScan();

        int elapsedTime = 0;
        int timeoutPeriod = 60000;
        // This lock is local and never notified, so each wait paces the loop for the full 250 ms.
        final Object timeoutLock = new Object();
        this.progressBar.setMax(240);
        
        while(elapsedTime < timeoutPeriod && !stopped)
        {
            synchronized(timeoutLock)
            {
                try
                {
                    timeoutLock.wait(250);
                }
                catch(InterruptedException ex)
                {
                    // Swallow
                }
            }
            elapsedTime += 250;
            publishProgress("progress-bar", "1");
        }
        stopScan();
        
        ActionTracker tracker = new ActionTracker(context);
        tracker.logScan(elapsedTime);
    }
    private void startScan()
    {
        boolean status = false;
        
        // Cleared before the scan starts, so results from a previous run are gone before new ones
        // arrive.
        devices.clear();
        
        radarView.setShowSaveOption(false);
        
        publishProgress("progress-dialog", context.getString(R.string.progress_dialog_msg_starting_le_scan));
        status = bluetoothHelper.startScan(scanCallback);
        if(status)
        {
            publishProgress("progress-dialog", context.getString(R.string.progress_dialog_msg_le_scan_in_progress));
            ((BtRadarMain)context).setScanning(true);
            // context must be a BtRadarMain for the cast above.
            dismissProgress();
        }
        else
        {
            // Nothing to wait for: the dialog goes and the timed loop ends at once.
            dismissProgress();
            stopped = true;
            showToast(R.string.err_unable_to_start_le_scan);
        }
    }
    private void stopScan()
    {
        bluetoothHelper.stopScan(scanCallback);
        ((BtRadarMain)context).setScanning(false);
        radarView.setShowSaveOption(true);
    }
    /**
     * Registered before Bluetooth is enabled, so the state change caused by enabling is received.
     */
    private void registerStateReceiver()
    {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        
        context.registerReceiver(stateReceiver, filter);
    }
    private void unregisterStateReceiver()
    {
        context.unregisterReceiver(stateReceiver);
    }
    private void showToast(int messageResourceId)
    {
        handler.post(new ScanToastRunnable(this, messageResourceId));
    }
    protected Void runInBackground(Void...params)
    {
        registerStateReceiver();
        
        try
        {
            enableBluetooth();
            scanForDuration();    
        }
        finally
        {
            // In finally, so the receiver is removed even if enabling or scanning throws.
            unregisterStateReceiver();
        }
        return null;
    }
    void stop()
    {
        stopped = true;
    }
    /**
     * progress[0] is a tag: "progress-dialog" carries a message in progress[1], and any other tag
     * is read as a bar increment parsed from progress[1].
     */
    protected void updateProgress(String...progress)
    {        
        if(progress[0].equals("progress-dialog"))
        {
            progressDialog.setMessage(progress[1]);
        }
        else
        {
            int progressInc = Integer.parseInt(progress[1]);
            progressBar.incrementProgressBy(progressInc);
        }
    }
    protected Void doInBackground(Void...params)
    {
        return runInBackground(params);
    }
    protected void onPreExecute()
    {
        // context must be an Activity here.
        ThemeHelper helper = new ThemeHelper((Activity)context);
        
        this.radarView.clearDevices();
        this.radarView.setDevices(devices);
        
        progressBar.setProgress(0);

        if(helper.getThemeName().equals("light"))
        {
            progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNor);
        }
        else
        {
            progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNorDarkTheme);
        }
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.str_performing_init));
        progressDialog.setCancelable(false);
        progressDialog.show();
        
        // Fetched last in onPreExecute, and still before the worker's first use in doInBackground.
        bluetoothHelper = BluetoothAdapterManager.getInstance(context);
    }
    protected void onProgressUpdate(String...progress)
    {
        updateProgress(progress);
    }
}
