/*
 * Shows a long toast of one string resource in the owning GattServiceTask's context; the task
 * posts it through its handler rather than showing it from the worker thread.
 */
package com.dorsanor.bluetoothradar;

import android.widget.Toast;

class GattToastRunnable implements Runnable
{
    final GattServiceTask         task;
    
    private final int messageId;

    GattToastRunnable(GattServiceTask parentTask, int messageId)
    {
        this.task = parentTask;
        this.messageId = messageId;
    }
    public void run()
    {
        Toast toast = Toast.makeText(task.context, messageId, Toast.LENGTH_LONG);
        toast.show();
    }
}
