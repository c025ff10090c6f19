/*
 * Shows a long toast of one string resource in the owning LeScanTask's context; the task posts it
 * through its handler rather than showing it from the worker thread.
 */
package com.dorsanor.bluetoothradar;

import android.widget.Toast;

class ScanToastRunnable implements Runnable
{
    final LeScanTask           task;
    
    private final int messageId;

    ScanToastRunnable(LeScanTask parentTask, int messageId)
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
