package com.dorsanor.bluetoothradar;

/**
 * Runnable that replaces the radar's device set with the task's current device list.
 */
class ServicesUpdater implements Runnable
{
   final LeScanCallbackImpl host;

   ServicesUpdater(LeScanCallbackImpl host)
   {
      this.host = host;
   }

   @Override
   public void run()
   {
      host.task.radarView.clearDevices();
      host.task.radarView.setDevices(host.task.devices);
   }
}
