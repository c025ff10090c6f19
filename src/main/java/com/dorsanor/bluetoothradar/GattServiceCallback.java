/*
 * Bridges GATT callbacks into the owning GattServiceTask. Characteristic and descriptor reads go
 * to every non-null reader in task.readers. A connection change sets task.connected and wakes the
 * thread on connectLock. A successful service discovery sets task.discovered and wakes
 * serviceLock, and RSSI readings go to the task's averager.
 */
package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.dorsanor.gatt.GattReader;

class GattServiceCallback extends BluetoothGattCallback
{
    final GattServiceTask          task;

    GattServiceCallback(GattServiceTask parentTask)
    {
        this.task = parentTask;
    }
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        // Every non-null reader gets each read result; nothing here matches a result to the reader
        // that asked for it.
        for(GattReader reader : this.task.readers)
        {
            if(reader != null)
            {
                reader.onCharacteristicRead(gatt, characteristic, status);
            }
        }
    }
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
        // Other states leave connected unchanged and wake nobody.
        switch(newState)
        {
            case BluetoothProfile.STATE_CONNECTED:
            {
                task.connected = true;
                task.notifyLock(task.connectLock);
                break;
            }
            case BluetoothProfile.STATE_DISCONNECTED:
            {
                task.connected = false;
                task.notifyLock(task.connectLock);
                break;
            }
            default:
                break;
        }
    }
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
        for(GattReader reader : this.task.readers)
        {
            if(reader != null)
            {
                reader.onDescriptorRead(gatt, descriptor, status);
            }
        }
    }
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
    {
        this.task.rssiAverager.addSample(rssi);
    }
    public void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
        // A failed discovery wakes nobody, so the task's 10 s wait times out with discovered still
        // false and the failure toast is shown.
        if(status == BluetoothGatt.GATT_SUCCESS)
        {
            this.task.discovered = true;
            this.task.notifyLock(this.task.serviceLock);
        }
    }
}
