/*
 * Parses one advertisement's raw bytes on a worker thread and, when a known beacon type results,
 * logs its description through ActionTracker. run builds a BleAdvertisementParser from the
 * holder's device address and the bytes. It stores the parse result on the shared holder and then
 * passes it to storeBeacon, which picks the log call by the beacon's runtime type.
 */
package com.dorsanor.bluetoothradar;

import android.content.Context;

import com.dorsanor.lib.ble.AltBeacon;
import com.dorsanor.lib.ble.BleAdvertisementParser;
import com.dorsanor.lib.ble.BleDevice;
import com.dorsanor.lib.ble.EddyStoneTlmBeacon;
import com.dorsanor.lib.ble.EddyStoneUidBeacon;
import com.dorsanor.lib.ble.EddyStoneUrlBeacon;
import com.dorsanor.tracking.ActionTracker;

class BeaconRunnable implements Runnable
{
    private byte[]                     data       = null;
    private LeDeviceDataHolder         device     = null;
    private Context                    context    = null;
    
    BeaconRunnable(Context context, byte[] data, LeDeviceDataHolder device)
    {
        this.context = context;
        this.data = data;
        this.device = device;
    }
    /**
     * Four beacon types are logged; any other BleDevice subtype stays on the holder but is not
     * logged.
     */
    private void storeBeacon(BleDevice bleDevice)
    {
        ActionTracker tracker = new ActionTracker(context);
    
        if(bleDevice instanceof EddyStoneTlmBeacon)
        {
            tracker.logTelemetry(bleDevice.getDescription());
        }
        else if(bleDevice instanceof EddyStoneUidBeacon)
        {
            tracker.logUid(bleDevice.getDescription());
        }
        else if(bleDevice instanceof EddyStoneUrlBeacon)
        {
            tracker.logUrl(bleDevice.getDescription());
        }
        else if(bleDevice instanceof AltBeacon)
        {
            tracker.logAltBeacon(bleDevice.getDescription());
        }
    }
    public void run()
    {
        BleAdvertisementParser parser = new BleAdvertisementParser(device.device.getAddress(), data);
    
        try
        {
            // A null result also overwrites the holder's earlier bleDevice. If parse throws, the
            // assignment never happens, and the catch below drops the error.
            device.bleDevice = parser.parse();
            
            if(device.bleDevice != null)
            {
                storeBeacon(device.bleDevice);
            }
        }
        catch(Exception ex)
        {
            // Swallow
        }
    }
}
