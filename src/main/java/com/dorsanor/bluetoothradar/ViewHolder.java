/*
 * Holds the views of one row for AllBleDevicesAdapter: an icon and text fields for title, name,
 * address, rssi and distance. Each stays null until set, and the row keeps a link back to its
 * adapter.
 */
package com.dorsanor.bluetoothradar;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{
    final AllBleDevicesAdapter deviceAdapter;

    ImageView                 icon        = null;
    TextView                  title       = null;
    TextView                  name        = null;
    TextView                  address     = null;
    TextView                  rssi        = null;
    TextView                  distance    = null;

    ViewHolder(AllBleDevicesAdapter adapter)
    {
        this.deviceAdapter = adapter;
    }
}
