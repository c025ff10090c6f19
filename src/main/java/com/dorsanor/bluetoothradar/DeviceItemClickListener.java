/*
 * Turns a tap on a saved-device row into opening the context menu for that row's view; position
 * and id are not used here.
 */
package com.dorsanor.bluetoothradar;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

class DeviceItemClickListener implements AdapterView.OnItemClickListener
{
    final SavedDevicesActivity activity;
    
    private Activity           context       = null;

    DeviceItemClickListener(SavedDevicesActivity activity, Activity context)
    {
        this.activity = activity;
        
        this.context = context;
    }
        
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        context.openContextMenu(view);
    }
}
