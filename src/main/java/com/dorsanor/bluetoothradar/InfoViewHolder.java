/*
 * Caches a list row's two text views so recycled rows skip lookups.
 */
package com.dorsanor.bluetoothradar;

import android.widget.TextView;

class InfoViewHolder
{
   final DeviceInfoFragment owner;
   TextView bigText = null;
   TextView smallText = null;

   InfoViewHolder(DeviceInfoFragment owner)
   {
      this.owner = owner;
   }
}
