/*
 * Handles button clicks for a chain of device dialogs, where the mode given at construction says
 * which dialog the clicks belong to. The device-actions dialog (mode 1) saves, connects or opens
 * the info screen. Saving first looks up the device address in DeviceRepository. If a name is
 * already stored, it opens a replace prompt (mode 3), and accepting that leads to the same
 * name-entry dialog (mode 2) as a fresh save. Name entry then stores a name and type under the
 * address. Every click is tracked and then dismisses its dialog.
 */
package com.dorsanor.bluetoothradar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dorsanor.common.DialogFactory;
import com.dorsanor.tracking.ActionTracker;

final class DeviceDialogListener implements DialogInterface.OnClickListener
{
   private Context context = null;
   /**
    * Set only by the RadarView constructor and used only by the connect button in mode 1, so it is
    * null in the other listeners.
    */
   private RadarView radarView = null;
   private LeDeviceDataHolder deviceData = null;
   // 0: yes/no prompt, 1: device actions, 2: name entry, 3: replace saved device
   private int mode = -1;
   /**
    * Set only by the EditText constructor and read only in mode 2, so a mode 2 listener must be
    * built with it or the positive button fails.
    */
   private EditText nameInput = null;

   DeviceDialogListener(int mode, Context context,
         LeDeviceDataHolder deviceData)
   {
      this.mode = mode;
      this.context = context;
      this.deviceData = deviceData;
   }

   DeviceDialogListener(int mode, Context context,
         LeDeviceDataHolder deviceData, EditText nameInput)
   {
      this.mode = mode;
      this.nameInput = nameInput;
      this.context = context;
      this.deviceData = deviceData;
   }

   DeviceDialogListener(int mode, Context context, RadarView radarView,
         LeDeviceDataHolder deviceData)
   {
      this.mode = mode;
      this.context = context;
      this.radarView = radarView;
      this.deviceData = deviceData;
   }

   /**
    * Builds a fresh, empty EditText and gives the same instance to both the dialog and its mode 2
    * listener, so the positive button reads exactly what was typed there.
    */
   private void showNameDialog()
   {
      DialogFactory dialogFactory = new DialogFactory();
      EditText editText = new EditText(context);
      editText.setText("");

      dialogFactory.createInputDialog(context,
         R.string.app_name, R.string.str_enter_device_name, R.string.str_ok,
         editText, new DeviceDialogListener(2, context, deviceData, editText)).show();
   }

   private void showReplaceDialog(String deviceName)
   {
      DialogFactory dialogFactory = new DialogFactory();

      // For a saved name of Tag, the message reads the localized prefix, then 'Tag' ., a line
      // break and the replace question.
      String str = context.getString(R.string.str_device_already_saved_by_name)
         + " " + "'" + deviceName + "' ." + "\n"
         + context.getString(R.string.str_do_you_want_to_replace);

      // This listener has no RadarView or EditText, which mode 3 never needs; it just opens a new
      // name dialog on yes.
      DeviceDialogListener replaceListener = new DeviceDialogListener(3,
         context, deviceData);

      dialogFactory.createAppTitleDialog(context, str,
         replaceListener, R.string.str_yes, R.string.str_no, R.string.str_cancel).show();
   }

   @Override
   public void onClick(DialogInterface dialog, int item)
   {
      // A new tracker is created for each click and shared by all modes.
      ActionTracker tracker = new ActionTracker(context);

      switch (mode)
      {
         case 0:
            // Mode 0 records only a positive answer; the other buttons just fall through to the
            // dismiss below.
            switch (item)
            {
               case DialogInterface.BUTTON_POSITIVE:
               {
                  tracker.trackPromptAnswer(true);
                  break;
               }
            }

            break;
         case 1:
            // Any button in mode 1 records a negative prompt answer before its own action runs.
            tracker.trackPromptAnswer(false);

            switch (item)
            {
               case DialogInterface.BUTTON_POSITIVE:
               {
                  tracker.trackSaveDevice("Radar");
                  // The lookup is keyed by hardware address; a non-null result means this device
                  // was saved before.
                  String savedDeviceName =
                     DeviceRepository.getDeviceName(context, deviceData.device.getAddress());

                  if (savedDeviceName != null)
                  {
                     showReplaceDialog(savedDeviceName);
                  }
                  else
                  {
                     showNameDialog();
                  }

                  break;
               }
               case DialogInterface.BUTTON_NEGATIVE:
               {
                  tracker.trackConnect("Radar");
                  ConnectTask connectTask = new ConnectTask(context, radarView, deviceData);
                  connectTask.execute((Void) null);

                  break;
               }
               case DialogInterface.BUTTON_NEUTRAL:
               {
                  tracker.trackShowDeviceInfo("Radar");
                  Intent intent = new Intent(context, TabHolderActivity.class);
                  Bundle extras = new Bundle();

                  // The extras carry the device, its raw scan record and its signal strength into
                  // TabHolderActivity.
                  extras.putParcelable("bluetoothDevice", deviceData.device);
                  extras.putByteArray("scanRecord", deviceData.scanRecord);
                  extras.putInt("rssi", deviceData.rssi);
                  intent.putExtras(extras);
                  context.startActivity(intent);

                  break;
               }
            }

            break;
         case 2:
            switch (item)
            {
               case DialogInterface.BUTTON_POSITIVE:
               {
                  // An empty or whitespace-only entry falls back in turn to the system name, the
                  // advertised full name, the short name and finally the localized no-name string.
                  // For example, input of two spaces trims to empty; if getName and bleDevice are
                  // null, the no-name string is saved.
                  String inputName = nameInput.getText().toString().trim();
                  // Defaults to the generic LE device label and is overwritten by the parsed
                  // device type when bleDevice exists.
                  String bleDeviceType = context.getString(R.string.str_bluetooth_le_device);

                  if (inputName.equals(""))
                  {
                     inputName = deviceData.device.getName();

                     if (inputName == null)
                     {
                        inputName = deviceData.bleDevice == null ? null : deviceData.bleDevice.fullName;

                        if (inputName == null)
                        {
                           inputName = deviceData.bleDevice == null ? null : deviceData.bleDevice.shortName;

                           if (inputName == null)
                           {
                              inputName = context.getString(R.string.str_no_name);

                           }
                        }
                     }
                  }

                  if (deviceData.bleDevice != null)
                  {
                     bleDeviceType = deviceData.bleDevice.deviceType;
                  }

                  // Saved under the same address key that the mode 1 lookup uses.
                  DeviceRepository.saveDevice(context, deviceData.device.getAddress(),
                     inputName, bleDeviceType);

                  tracker.trackDeviceSaved(inputName, bleDeviceType);
                  break;
               }
            }

            break;
         case 3:
            switch (item)
            {
               case DialogInterface.BUTTON_POSITIVE:
               {
                  tracker.trackReplaceAccepted();
                  // Accepting the replace goes through the same name entry as a first-time save.
                  showNameDialog();

                  break;
               }
               case DialogInterface.BUTTON_NEGATIVE:
               {
                  tracker.trackReplaceDeclined();
                  break;
               }
            }

            break;
      }

      // Runs after every mode and button, including ones no case handles.
      dialog.dismiss();
   }
}
