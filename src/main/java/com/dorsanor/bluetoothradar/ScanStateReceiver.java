/*
 * Applies the same filter as BluetoothStateReceiver, but for LeScanTask: only STATE_ON while
 * task.turnedOnBt is set reaches task.notifyLock(task.lock).
 */
package com.dorsanor.bluetoothradar;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by LeScanTask for adapter state changes. Once Bluetooth is on while the task is
 * turning it on, the task's wait on its lock is released and the lookup scan starts.
 */
class ScanStateReceiver extends BroadcastReceiver
{
    final LeScanTask task;

    ScanStateReceiver(LeScanTask parentTask)
    {
        this.task = parentTask;
    }
    public void onReceive(Context context, Intent intent)
    {
        // A missing EXTRA_STATE falls back to BluetoothAdapter.ERROR, so such intents never pass
        // the check below.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

        // While turnedOnBt is false, an ON broadcast wakes nothing, so Bluetooth switched on
        // elsewhere leaves the task's wait alone.
        if(state == BluetoothAdapter.STATE_ON && task.turnedOnBt)
        {
            task.notifyLock(task.lock);
        }
    }
}
