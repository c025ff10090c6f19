/*
 * Reads host.task.devices when it runs, not when it is made, so the radar gets the list as it
 * stands at that moment; the old set is cleared first.
 */
package com.dorsanor.bluetoothradar;

/**
 * Runnable that replaces the radar's device set with the task's current device list.
 */
class ScanUpdateRunnable implements Runnable
{
   final LeScanCallbackImpl host;

   ScanUpdateRunnable(LeScanCallbackImpl host)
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
