/*
 * Reads the device name and appearance characteristics of a generic access service, turns them
 * into labelled lines and records both in one tracking call. readValues registers the two UUIDs
 * without descriptors, readAll reads each and waits for its callback, and addGenericAccess formats
 * what was stored. getAppearanceName maps the appearance number to a localized label, and getLines
 * runs the sequence and returns a list shared across calls.
 */
package com.dorsanor.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.lib.ble.BleUuids;
import com.dorsanor.tracking.ActionTracker;

import java.util.ArrayList;
import java.util.UUID;

public class GenericAccessService extends GattReader
{
    private static final UUID deviceNameUuid = UUID.fromString(BleUuids.deviceName);
    private static final UUID appearanceUuid = UUID.fromString(BleUuids.appearance);

    private Context context = null;
    /**
     * Appended to on every getLines call and never cleared, so a second call returns the first
     * call's lines followed by the new ones.
     */
    private ArrayList lines = new ArrayList();

    /**
     *  Read the Device Name and Appearance of the generic access service.
     */
    public GenericAccessService(Context currentContext, BluetoothGatt currentGatt, BluetoothGattService currentService)
    {
        super(currentGatt, currentService);
        context = currentContext;
    }
    
    /**
     * Maps a 16-bit appearance value to a localized label. Each generic entry is a multiple of 64
     * and its subtypes follow it directly; for example, 832 is the generic heart rate sensor and
     * 833 the heart rate belt. Any value not listed, such as 194 or 1000, goes to the default and,
     * like 0, gives the unknown label.
     */
    private String getAppearanceName(int appearanceId)
    {
        // Every case, including the default, overwrites this initial value, so it is never the
        // label returned.
        int resourceId = R.string.appearance_generic_eye_glasses;
        switch (appearanceId)
        {
        case 0:
            resourceId = R.string.appearance_unknown;
            break;
        case 64:
            resourceId = R.string.appearance_generic_phone;
            break;
        case 128:
            resourceId = R.string.appearance_generic_computer;
            break;
        case 192:
            resourceId = R.string.appearance_generic_watch;
            break;
        case 193:
            resourceId = R.string.appearance_watch_sports_watch;
            break;
        case 256:
            resourceId = R.string.appearance_generic_clock;
            break;
        case 320:
            resourceId = R.string.appearance_generic_display;
            break;
        case 384:
            resourceId = R.string.appearance_generic_remote_control;
            break;
        case 448:
            resourceId = R.string.appearance_generic_eye_glasses;
            break;
        case 512:
            resourceId = R.string.appearance_generic_tag;
            break;
        case 576:
            resourceId = R.string.appearance_generic_keyring;
            break;
        case 640:
            resourceId = R.string.appearance_generic_media_player;
            break;
        case 704:
            resourceId = R.string.appearance_generic_barcode_scanner;
            break;
        case 768:
            resourceId = R.string.appearance_generic_thermometer;
            break;
        case 769:
            resourceId = R.string.appearance_thermometer_ear;
            break;
        case 832:
            resourceId = R.string.appearance_generic_heart_rate_sensor;
            break;
        case 833:
            resourceId = R.string.appearance_heart_rate_sensor_heart_rate_belt;
            break;
        case 896:
            resourceId = R.string.appearance_generic_blood_pressure;
            break;
        case 897:
            resourceId = R.string.appearance_blood_pressure_arm;
            break;
        case 898:
            resourceId = R.string.appearance_blood_pressure_wrist;
            break;
        case 960:
            resourceId = R.string.appearance_hid;
            break;
        case 961:
            resourceId = R.string.appearance_keyboard;
            break;
        case 962:
            resourceId = R.string.appearance_mouse;
            break;
        case 963:
            resourceId = R.string.appearance_joystick;
            break;
        case 964:
            resourceId = R.string.appearance_gamepad;
            break;
        case 965:
            resourceId = R.string.appearance_digitizer_tablet;
            break;
        case 966:
            resourceId = R.string.appearance_cardreader;
            break;
        case 967:
            resourceId = R.string.appearance_digital_pen;
            break;
        case 968:
            resourceId = R.string.appearance_barcode_scanner;
            break;
        case 1024:
            resourceId = R.string.appearance_generic_glucose_meter;
            break;
        case 1088:
            resourceId = R.string.appearance_generic_running_walking_sensor;
            break;
        case 1089:
            resourceId = R.string.appearance_running_walking_sensor_in_shoe;
            break;
        case 1090:
            resourceId = R.string.appearance_running_walking_sensor_on_shoe;
            break;
        case 1091:
            resourceId = R.string.appearance_running_walking_sensor_on_hip;
            break;
        case 1152:
            resourceId = R.string.appearance_generic_cycling;
            break;
        case 1153:
            resourceId = R.string.appearance_cycling_cycling_computer;
            break;
        case 1154:
            resourceId = R.string.appearance_cycling_speed_sensor;
            break;
        case 1155:
            resourceId = R.string.appearance_cycling_cadence_sensor;
            break;
        case 1156:
            resourceId = R.string.appearance_cycling_power_sensor;
            break;
        case 1157:
            resourceId = R.string.appearance_cycling_speed_and_cadence_sensor;
            break;
        // The list jumps from 1157 to 3136, so any value in that gap falls to the unknown label.
        case 3136:
            resourceId = R.string.appearance_generic_pulse_oximeter;
            break;
        case 3137:
            resourceId = R.string.appearance_fingertip;
            break;
        case 3138:
            resourceId = R.string.appearance_wrist_worn;
            break;
        case 3200:
            resourceId = R.string.appearance_generic_weight_scale;
            break;
        case 5184:
            resourceId = R.string.appearance_generic_outdoor_sports_activity;
            break;
        case 5185:
            resourceId = R.string.appearance_location_display_device;
            break;
        case 5186:
            resourceId = R.string.appearance_location_and_navigation_display_device;
            break;
        case 5187:
            resourceId = R.string.appearance_location_pod;
            break;
        case 5188:
            resourceId = R.string.appearance_location_and_navigation_pod;
            break;
        default:
            resourceId = R.string.appearance_unknown;
            break;
        }
        
        // The label comes from the context's resources, so it follows the device language, and
        // that same localized text goes into the tracking record.
        return context.getString(resourceId);
    }

    /**
     * Add the device name and appearance lines and record them.
     */
    private void addGenericAccess()
    {
        ActionTracker tracker = new ActionTracker(context);
        // Built from ", key=value" pairs. A name alone gives ", device-name=<name>", and a name
        // plus an appearance of 64 gives ", device-name=<name>, appearance=" followed by the phone
        // label. With neither found the text is empty but still recorded.
        String trackText = "";        
        
        BluetoothGattCharacteristic characteristic = 
            (BluetoothGattCharacteristic)super.characteristics.get(deviceNameUuid);

        if (characteristic != null)
        {
            String deviceNameValue = new CharacteristicFormatter(characteristic).getRawText();
            String deviceNameText = context.getString(R.string.str_device_name) + ":" +" "+ deviceNameValue;
            lines.add(deviceNameText);

            // Plain assignment acts as an append here, because this is the first pair and the text
            // is still empty.
            trackText = ", device-name="+ deviceNameValue;
        }

        characteristic = (BluetoothGattCharacteristic)super.characteristics.get(appearanceUuid);
        if (characteristic != null)
        {
            byte[] appearanceValue = characteristic.getValue();
            // A stored appearance with no bytes adds no line and nothing to the tracking text,
            // whereas a device name with no bytes still gets a line showing the no-value text.
            if (appearanceValue != null)
            {
                // The appearance id is read from the value bytes, least significant first as GATT
                // sends it, and then looked up as a label.
                int appearanceId = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
                String appearanceName = getAppearanceName(appearanceId);
                String appearanceText = context.getString(R.string.str_appearance) + ":" +" "+ appearanceName;
                lines.add(appearanceText);

                trackText += ", appearance="+ appearanceName;
            }
        }
        
        tracker.recordGenericAccess(trackText);
    }

    public ArrayList getLines()
    {
        // Blocks while readAll waits up to 2000 ms for each of the two reads, so up to about 4
        // seconds when neither answers.
        this.readValues();
        return lines;
    }

    /**
     * Delegates to GattReader so that successful reads land in the characteristics map and the
     * waiting readAll wakes.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt currentGatt, BluetoothGattCharacteristic characteristic, int status)
    {
        super.onCharacteristicRead(currentGatt, characteristic, status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt currentGatt, BluetoothGattDescriptor descriptor, int status)
    {
        super.onDescriptorRead(currentGatt, descriptor, status);
    }

    public void readValues()
    {
        // A null value means no descriptors are read for that characteristic.
        this.requestedUuids.put(deviceNameUuid, null);
        this.requestedUuids.put(appearanceUuid, null);
        super.readAll();
        this.addGenericAccess();
    }
}
