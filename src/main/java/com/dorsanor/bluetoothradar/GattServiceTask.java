/*
 * Connects to one device in the background, discovers its GATT services, posts each to the
 * services fragment and then reads RSSI until stop is called. onPreExecute shows a modal dialog,
 * and the worker closes it once connect returns. The worker waits on connectLock and serviceLock,
 * which GattServiceCallback notifies on the Bluetooth thread after setting connected or
 * discovered. Averages of three readings reach the info fragment through publishProgress. The
 * finally block disconnects and closes any GATT object that was made and sets finished.
 */
package com.dorsanor.bluetoothradar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dorsanor.gatt.GattReader;
import com.dorsanor.common.ThemeHelper;
import com.dorsanor.lib.ble.GattServiceInfo;
import com.dorsanor.tracking.ActionTracker;

import java.util.ArrayList;
import java.util.List;

public class GattServiceTask extends AsyncTask<Void,String,Void> implements RssiListener
{
    Context                         context         = null;
    private Handler                         handler         = new Handler();
    private BluetoothDevice                 device          = null;
    /**
     * connectLock pairs with connected and serviceLock with discovered; GattServiceCallback writes
     * each flag before notifying.
     */
    Object                          connectLock     = new Object();
    Object                          serviceLock     = new Object();
    boolean                         connected       = false;
    boolean                         discovered      = false;
    /**
     * Set on the worker thread in finally and again on the UI thread in onPostExecute.
     */
    boolean                         finished        = false;
    private ProgressDialog                  progressDialog  = null;
    ServicesFragment                servicesFragment = null;
    /**
     * Written by stop from another thread; volatile so pollRssi sees it.
     */
    private volatile boolean                stopped         = false;
    /**
     * Registered through addReader; GattServiceCallback passes each characteristic and descriptor
     * read to all of them.
     */
    ArrayList<GattReader>           readers         = new ArrayList<GattReader>();
    RssiAverager                    rssiAverager    = null;
    private DeviceInfoFragment              infoFragment    = null;
    private BluetoothGatt                   gatt            = null;
    
    GattServiceTask(Context context, Handler handler, BluetoothDevice device, ServicesFragment servicesFragment, DeviceInfoFragment infoFragment)
    {
        this.context = context;
        this.handler = handler;
        this.device = device;
        this.servicesFragment = servicesFragment;
        this.infoFragment = infoFragment;
        
        this.rssiAverager = new RssiAverager(this);
    }
    void notifyLock(Object lock)
    {
        synchronized(lock)
        {
            lock.notify();
        }
    }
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
     * Loops until stop is called, even while disconnected. When connected it requests a reading
     * and then waits 400 ms on a lock nobody notifies, so an average reaches the UI about every
     * 1.2 s. When disconnected it shows a toast and waits up to 2 s on connectLock, so the toast
     * repeats every 2 s until the link returns.
     */
    private void pollRssi()
    {
        Object rssiLock = new Object();
        int timeoutCount = 0;
        
        while(!stopped)
        {
            if(connected)
            {
                if(timeoutCount != 0)
                {
                    timeoutCount = 0;
                }
                gatt.readRemoteRssi();
                
                synchronized(rssiLock)
                {
                    try
                    {
                        rssiLock.wait(400);
                    }
                    catch(InterruptedException ex)
                    {
                        // Swallow
                    }
                }
            }
            else
            {
                timeoutCount = 1;
                showToast(R.string.connection_to_device_lost);
                waitLock(connectLock, 2000);
            }
        }
    }
    private void showToast(int messageResourceId)
    {
        handler.post(new GattToastRunnable(this, messageResourceId));
    }
    /**
     * Gives each of up to 4 attempts 2 s for a connection callback, at most about 8 s. The last
     * BluetoothGatt is returned even when none connected, so it is still closed in finally.
     */
    private BluetoothGatt connect()
    {
        GattServiceCallback callback = new GattServiceCallback(this);
        BluetoothGatt bluetoothGatt = null;
        int retryCount = 4;
        
        while(!connected && retryCount > 0)
        {
            // An unanswered try is closed before the next, so it stops connecting on its own.
            if(bluetoothGatt != null)
            {
                bluetoothGatt.close();
            }
            bluetoothGatt = device.connectGatt(context, true, callback);
            waitLock(connectLock, 2000);
            retryCount--;
        }
        return bluetoothGatt;
    }
    private void dismissProgress()
    {
        progressDialog.dismiss();
    }
    /**
     * Closes the progress dialog right after connect, whether or not it succeeded.
     */
    protected Void runInBackground(Void...params)
    {        
        try
        {
            gatt = connect();
            dismissProgress();
            
            if(connected)
            {                    
                gatt.discoverServices();
                // The result arrives in onServicesDiscovered. If nothing arrives within 10 s,
                // discovered stays false.
                waitLock(serviceLock, 10000);
                
                if(discovered)
                {
                    List <BluetoothGattService> services = gatt.getServices();
                    GattServiceInfo serviceInfo = null;
                    String serviceName = null;
                    ArrayList descriptionList = null;
                    ActionTracker tracker = new ActionTracker(context);
                    ArrayList<String> serviceNames = new ArrayList<String>();
                    
                    for(BluetoothGattService service : services)
                    {
                        serviceInfo = new GattServiceInfo(this, context, gatt, service);
                        serviceName = serviceInfo.getName();
                        descriptionList = serviceInfo.getDescriptions();
                        serviceNames.add(serviceName);
                        
                        // A service whose name equals the unknown-service string is posted with
                        // found false, and ServiceResultRunnable adds it as child items instead of
                        // a new group. Posting through handler changes the fragment on the
                        // handler's thread.
                        handler.post(new ServiceResultRunnable(this, !serviceName.equals(context.getString(R.string.str_unknown_service)), serviceName, descriptionList));
                    }
                    tracker.logServices(serviceNames);
                }
                else
                {
                    showToast(R.string.str_service_discovery_failed);
                }                

                // Polling starts even when discovery failed, so the connection stays open until
                // stop.
                pollRssi();
            }
            else
            {
                showToast(R.string.err_cannot_connect_to_device_possibly_out_of_range);
            }
        }
        finally
        {
            if(gatt != null)
            {
                gatt.disconnect();
                gatt.close();
            }
            finished = true;
        }
        return null;
    }
    void stop()
    {
        stopped = true;
    }
    /**
     * Called from the Bluetooth callback thread through RssiAverager. The value travels as a
     * string and is parsed back in updateProgress on the UI thread.
     */
    public void onAverageRssi(int rssi)
    {
        publishProgress(String.valueOf(rssi));
    }
    public void addReader(GattReader reader)
    {
        readers.add(reader);
    }
    protected void onTaskFinished(Void result)
    {
        finished = true;
    }
    protected void updateProgress(String...progress)
    {
        int rssi = Integer.parseInt(progress[0]);

        infoFragment.updateRssi(rssi);
    }
    protected Void doInBackground(Void...params)
    {
        return runInBackground(params);
    }
    protected void onPostExecute(Void result)
    {
        onTaskFinished(result);
    }
    protected void onPreExecute()
    {
        // context must be an Activity for this cast.
        ThemeHelper helper = new ThemeHelper((Activity)context);
        
        if(helper.getThemeName().equals("light"))
        {
            progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNor);
        }
        else
        {
            progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNorDarkTheme);
        }
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.progress_dialog_msg_connecting_to_device));
        // Cannot be cancelled by the user. It closes once connect returns, after up to about 8 s.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    protected void onProgressUpdate(String...progress)
    {
        updateProgress(progress);
    }
}
