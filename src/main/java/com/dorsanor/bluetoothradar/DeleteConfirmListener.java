/*
 * Handles a delete-confirmation dialog for SavedDevicesActivity. The positive button removes the
 * selected device from DeviceRepository by address. It then reloads every stored device into the
 * activity's list in place and tells the adapter to redraw. Any button closes the dialog.
 */
package com.dorsanor.bluetoothradar;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final SavedDevicesActivity activity;
    
    private Activity           context       = null;

    DeleteConfirmListener(SavedDevicesActivity activity, Activity context)
    {
        this.activity = activity;
        
        this.context = context;
    }
    
    public void onClick(DialogInterface dialog, int selected)
    {
        switch(selected)
        {
                case DialogInterface.BUTTON_POSITIVE:
                {
                    // activity.selectedDevice must be set before the dialog opens, since its
                    // address is read here.
                    DeviceRepository.deleteDevice(context, activity.selectedDevice.address);
                    
                    ArrayList storedDevices = DeviceRepository.getAllDevices(context);
                    // The existing list object is emptied and refilled rather than replaced.
                    activity.savedDevices.clear();
                    activity.savedDevices.addAll(storedDevices);
                    activity.adapter.notifyDataSetChanged();
                    break;
                }
        }
        dialog.dismiss();
    }
}
