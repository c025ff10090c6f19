/*
 * Handles each LE scan result for the one address LeScanTask looks for and ignores others,
 * comparing addresses without regard to case. The first sighting records the device with its class
 * name, rssi and scan record, and hands the record to a BeaconRunnable on the background executor.
 * Later sightings only update rssi. Each matching result then posts a radar redraw, and when the
 * distance estimated from rssi is 7 or less the scan is stopped and a ConnectTask is started.
 */
package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dorsanor.lib.ble.DistanceEstimator;

class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback
{
    final LeScanTask           task;

    LeScanCallbackImpl(LeScanTask parentTask)
    {
        this.task = parentTask;
    }
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        LeDeviceDataHolder holder = null;
        
        if(device.getAddress().equalsIgnoreCase(task.address))
        {
            holder = new LeDeviceDataHolder();
            holder.device = device;
        
            // The fresh holder is looked up with contains and indexOf, so a repeat sighting is
            // recognised only through LeDeviceDataHolder.equals.
            if(!task.devices.contains(holder))
            {
                DeviceClassDescriber describer = new DeviceClassDescriber(device, task.context);
                String className = describer.getDeviceClassName();
            
                holder.deviceName = className;
                holder.rssi = rssi;
                holder.scanRecord = scanRecord;
            
                task.devices.add(holder);
            
                BeaconRunnable beaconRunnable = new BeaconRunnable(task.context, scanRecord, holder);
            
                BackgroundExecutor.getInstance().execute(beaconRunnable);
            }
            else
            {
                int index = task.devices.indexOf(holder);
                LeDeviceDataHolder existing = task.devices.get(index);
            
                existing.rssi = rssi;
            }
            // Posted to the task's handler so the radar is updated on that handler's thread.
            task.handler.post(new ScanUpdateRunnable(this));
            
            DistanceEstimator estimator = new DistanceEstimator(rssi);
            double distance = estimator.estimateDistance();
            
            // Device is close enough: stop scanning and connect to it
            if(distance <= 7)
            {
                // stop only sets a flag; the scan loop notices it within 250 ms and then stops the
                // scan.
                task.stop();
                // On a repeat sighting, holder is the fresh object with only device set, not the
                // listed entry whose rssi was just updated.
                new ConnectTask(task.context, task.radarView, holder).execute((Void) null);
            }
        }
    }
}
