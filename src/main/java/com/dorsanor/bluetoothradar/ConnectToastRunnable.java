/*
 * Shows a long toast of one string resource in the owning ConnectTask's context; ConnectTask posts
 * it to the radar view so the toast is made on the UI thread.
 */
package com.dorsanor.bluetoothradar;

import android.widget.Toast;

class ConnectToastRunnable implements Runnable
{
    final ConnectTask          task;

    private final int messageId;

    ConnectToastRunnable(ConnectTask parentTask, int messageId)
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
