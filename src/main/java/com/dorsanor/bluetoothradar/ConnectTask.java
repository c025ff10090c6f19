/*
 * Connects to one device in the background and tracks its signal strength on the radar for a 30 s
 * session or until cancel is called. connect makes up to four attempts and waits on lock, which
 * ConnectGattCallback notifies after setting connected. The worker then requests an RSSI reading
 * every 500 ms. The averager turns each three readings into one value, and onAverageRssi stores
 * that value on the device and publishes an update that redraws the radar. Each 500 ms step also
 * publishes "1" to advance the progress bar, and finally disconnects, closes, restores the save
 * option and clears the scanning flag.
 */
package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.dorsanor.tracking.ActionTracker;

import java.util.ArrayList;

final class ConnectTask extends AsyncTask<Void,String,Void> implements RssiListener
{
    Context                     context            = null;
    private RadarView                   radarView          = null;
    private LeDeviceDataHolder          device             = null;
    /**
     * Holds only this task's one device, and it is handed to the radar on every progress update.
     */
    private ArrayList<LeDeviceDataHolder> devices            = new ArrayList<LeDeviceDataHolder>();

    /**
     * Waited on by connect and the lost-link branch, and notified through notifyLock from the
     * Bluetooth callback thread, which also writes connected.
     */
    Object                      lock               = new Object();
    boolean                     connected          = false;
    RssiAverager                rssiAverager       = null;
    
    /**
     * Written by cancel from another thread; volatile so the polling loop sees it on its next
     * check.
     */
    private volatile boolean            cancelled          = false;
    
    ConnectTask(Context context, RadarView radarView, LeDeviceDataHolder device)
    {
        this.context = context;
        this.radarView = radarView;
        this.device = device;
        
        devices.add(device);
        
        this.rssiAverager = new RssiAverager(this);
    }
    /**
     * notify needs the monitor, hence the synchronized block. A notify with no waiter is lost, but
     * every wait here has a timeout and still ends.
     */
    void notifyLock(Object lock)
    {
        synchronized(lock)
        {
            lock.notify();
        }
    }
    /**
     * Returns after timeoutDuration ms or on a notify, whichever comes first. An interrupt just
     * ends the wait early, so callers re-test connected afterwards.
     */
    private void waitLock(Object lock, long timeoutDuration)
    {
        synchronized(lock)
        {
            try
            {
                lock.wait(timeoutDuration);
            }
            catch(InterruptedException ex)
            {
                // Swallow
            }
        }
    }
    /**
     * Allows each of up to 4 attempts 2 s for the callback to report a connection, at most about 8
     * s in all. It returns the last BluetoothGatt even when none connected, so callers check
     * connected and still close it.
     */
    private BluetoothGatt connect()
    {
        ConnectGattCallback callback = new ConnectGattCallback(this);
        BluetoothGatt bluetoothGatt = null;
        int retryCount = 4;
        
        // Hidden while connecting; runInBackground's finally shows it again.
        radarView.setShowSaveOption(false);
        while(!connected && retryCount > 0)
        {
            // An unanswered try is closed before the next, so it stops connecting on its own.
            if(bluetoothGatt != null)
            {
                bluetoothGatt.close();
            }
            bluetoothGatt = this.device.device.connectGatt(context, true, callback);
            waitLock(lock, 2000);
            retryCount--;
        }
        return bluetoothGatt;
    }
    private void showToast(int messageResourceId)
    {
        radarView.post(new ConnectToastRunnable(this, messageResourceId));
    }
    protected Void runInBackground(Void... params)
    {
        BluetoothGatt bluetoothGatt = null;
        int timeoutCount = 0;
        int elapsedTime = 0;
        // At 500 ms a step, 30000 ms is 60 steps, matching the bar maximum of 60 set in
        // onPreExecute.
        int totalTime = 30000;

        if(context instanceof BtRadarMain)
        {
            ((BtRadarMain)context).setCurrentTask(this);
            ((BtRadarMain)context).setScanning(true);
        }
        
        try
        {
            bluetoothGatt = connect();
            
            if(connected)
            {
                // This lock is local and never notified, so each wait runs the full 500 ms and
                // only paces the loop.
                Object rssiLock = new Object();
                
                while(elapsedTime < totalTime && !cancelled)
                {
                    if(connected)
                    {
                        if(timeoutCount != 0)
                        {
                            timeoutCount = 0;
                        }
                        
                        // The reading arrives later in ConnectGattCallback.onReadRemoteRssi. Every
                        // third reading becomes an average that updates device.rssi.
                        bluetoothGatt.readRemoteRssi();
                        
                        synchronized(rssiLock)
                        {
                            try
                            {
                                rssiLock.wait(500);
                            }
                            catch(InterruptedException ex)
                            {
                                // Swallow
                            }
                        }
                        elapsedTime += 500;
                        publishProgress("1");
                    }
                    else
                    {
                        // On a lost link it waits up to 2 s for a reconnect notification but
                        // counts only 500 ms toward the budget, so the session can run longer than
                        // 30 s of wall time.
                        timeoutCount = 1;
                        showToast(R.string.connection_to_device_lost);
                        waitLock(lock, 2000);
                        publishProgress("1");
                        elapsedTime += 500;
                    }
                }

                ActionTracker tracker = new ActionTracker(context);
                tracker.logSession(elapsedTime);
            }
            else
            {
                showToast(R.string.err_cannot_connect_to_device_possibly_out_of_range);
            }
        }
        finally
        {
            // Also runs after a failed connect, closing the last attempt's GATT object and undoing
            // the UI and scanning state set above.
            if(bluetoothGatt != null)
            {                
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
            }
            radarView.setShowSaveOption(true);
            
            if(context instanceof BtRadarMain)
            {
                ((BtRadarMain)context).setScanning(false);
            }
        }
        return null;
    }
    void cancel()
    {
        cancelled = true;
    }
    /**
     * Runs on the thread that delivers onReadRemoteRssi. A null progress value makes the UI thread
     * redraw without moving the bar.
     */
    public void onAverageRssi(int rssi)
    {
        device.rssi = rssi;
        publishProgress((String) null);
    }
    protected void hideProgress(Void result)
    {
        radarView.getProgressBar().setVisibility(View.GONE);
    }
    /**
     * Runs on the UI thread and redraws the radar from the single-device list so the new rssi
     * shows. Only a non-null first value, which this task always sends as "1", advances the bar.
     */
    protected void updateProgress(String...progress)
    {
        radarView.clearDevices();
        radarView.setDevices(devices);
        
        if(progress != null && progress[0] != null)
        {
            int progressDelta = Integer.parseInt(progress[0]);
            radarView.getProgressBar().incrementProgressBy(progressDelta);
        }
    }
    protected Void doInBackground(Void...params)
    {
        return runInBackground(params);
    }
    protected void onPostExecute(Void result)
    {
        hideProgress(result);
    }
    protected void onPreExecute()
    {
        radarView.getProgressBar().setVisibility(View.VISIBLE);
        radarView.getProgressBar().setMax(60);
        radarView.getProgressBar().setProgress(0);
    }
    protected void onProgressUpdate(String...progress)
    {
        updateProgress(progress);
    }
}
