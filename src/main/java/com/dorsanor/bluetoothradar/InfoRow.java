/*
 * One label and value pair shown as a row in the device info list.
 */
package com.dorsanor.bluetoothradar;

class InfoRow
{
   final DeviceInfoFragment owner;
   String label = null;
   String value = null;

   InfoRow(DeviceInfoFragment owner, String label, String value)
   {
      this.owner = owner;
      this.label = label;
      this.value = value;
   }

}
