/*
 * Relays GATT events into the owning ConnectTask. Connection changes set task.connected and wake
 * the thread waiting on task.lock. Each RSSI reading is fed to the task's averager.
 */
package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;

class ConnectGattCallback extends BluetoothGattCallback
{
    final ConnectTask          task;

    ConnectGattCallback(ConnectTask parentTask)
    {
        this.task = parentTask;
    }
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
        // Other states, such as connecting, leave the flag unchanged and wake nobody.
        switch(newState)
        {
                case BluetoothProfile.STATE_CONNECTED:
                {
                    task.connected = true;
                    task.notifyLock(task.lock);
                    break;
                }
                case BluetoothProfile.STATE_DISCONNECTED:
                {
                    task.connected = false;
                    task.notifyLock(task.lock);
                    break;
                }
                default:
                    break;
        }
    }
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
    {
        // The status is not checked, so every delivered rssi value is averaged.
        task.rssiAverager.addSample(rssi);
    }
}
