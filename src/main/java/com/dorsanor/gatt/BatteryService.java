/*
 * Reads the battery level characteristic through GattReader and turns it into a display line plus
 * a tracking record. readValues registers the one UUID, readAll reads it and waits for the
 * callback, and addBatteryLevel then formats whatever was stored. getLines runs that sequence and
 * returns the list.
 */
package com.dorsanor.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.lib.ble.BleUuids;
import com.dorsanor.tracking.ActionTracker;

import java.util.ArrayList;
import java.util.UUID;

public class BatteryService extends GattReader
{
    private static final UUID batteryLevelUuid = UUID.fromString(BleUuids.batteryLevel);

    private Context context = null;
    /**
     * Never cleared, so each getLines call appends its line after the lines from earlier calls.
     */
    private ArrayList lines = new ArrayList();

    /**
     *  Read the Battery Level of the battery service.
     */
    public BatteryService(Context currentContext, BluetoothGatt currentGatt, BluetoothGattService currentService)
    {
        super(currentGatt, currentService);
        context = currentContext;
    }

    /**
     * Add the battery level line and record the battery level.
     */
    private void addBatteryLevel()
    {
        BluetoothGattCharacteristic characteristic = 
            (BluetoothGattCharacteristic)super.characteristics.get(batteryLevelUuid);

        // Only successful reads are stored, so a failed, timed-out or absent read leaves nothing
        // here: no line is added and nothing is recorded.
        if (characteristic != null)
        {
            byte[] batteryLevelValue = characteristic.getValue();
            if (batteryLevelValue != null)
            {
                // The first byte is read as unsigned, so a byte of 0x64 gives 100 and a line
                // ending in "100%".
                int batteryLevel = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                lines.add(context.getString(R.string.str_battery_level) + ":" +" "+ batteryLevel + "%");

                // record the battery level
                ActionTracker tracker = new ActionTracker(context);
                tracker.recordBatteryLevel(batteryLevel);
            }
            else
            {
                lines.add(context.getString(R.string.str_battery_level) + ":" + " " +context.getString(R.string.str_no_value));

                // record the battery level value not found.
                ActionTracker tracker = new ActionTracker(context);
                tracker.recordNoBatteryLevel();                
            }
        }
    }

    public ArrayList getLines()
    {
        this.readValues();
        return lines;
    }

    /**
     * Forwards to GattReader, which stores a successful result and wakes the waiting readAll.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt currentGatt, BluetoothGattCharacteristic characteristic,
        int status)
    {
        super.onCharacteristicRead(currentGatt, characteristic, status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt currentGatt, BluetoothGattDescriptor descriptor, int status)
    {
        super.onDescriptorRead(currentGatt, descriptor, status);
    }

    public void readValues()
    {
        // A null descriptor list makes readAll read the characteristic alone, waiting up to 2000
        // ms for its callback.
        this.requestedUuids.put(batteryLevelUuid, null);
        super.readAll();
        this.addBatteryLevel();
    }
}
