/*
 * Turns a tap on a row of the BLE device list into the host activity's context menu for that row.
 * Whatever that menu offers then decides what the tap leads to.
 */
package com.dorsanor.bluetoothradar;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

class AllBleDevicesItemClickListener implements AdapterView.OnItemClickListener
{
   final AllBleDevicesActivity activity;
   /**
    * Must be set before the first tap, because onItemClick calls openContextMenu on it without a
    * check.
    */
   private Activity hostActivity = null;

   AllBleDevicesItemClickListener(AllBleDevicesActivity activity,
         Activity hostActivity)
   {
      this.activity = activity;
      this.hostActivity = hostActivity;
   }

   @Override
   public void onItemClick(AdapterView adapter, View view, int position,
         long id)
   {
      // A tap opens the host activity's context menu, anchored to the tapped row's view. Position
      // and id are not consulted.
      hostActivity.openContextMenu(view);
   }
}
