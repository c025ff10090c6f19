/*
 * Renders one characteristic's current value for display, either as decoded text or as "(0x) "
 * followed by BleUtils' hex form. When the value is null it gives the no-value string instead.
 */
package com.dorsanor.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.bluetoothradar.RadarApplication;
import com.dorsanor.lib.ble.BleUtils;

class CharacteristicFormatter
{
    private BluetoothGattCharacteristic characteristic = null;

    /**
     * Formats the value of a GattCharacteristic as text or hex.
     */
    public CharacteristicFormatter(BluetoothGattCharacteristic currentCharacteristic)
    {
        this.characteristic = currentCharacteristic;
    }

    String getUnknownLabel()
    {
        return RadarApplication.getResourceString(R.string.str_unknown_characteristic);
    }

    /**
     * Only this method tolerates a null characteristic; getRawText and getHexText call getValue on
     * it directly, so their callers must pass a non-null one.
     */
    String getValueText()
    {
        String valueText = RadarApplication.getResourceString(R.string.str_no_value);
        
        if (characteristic != null)
        {
            valueText = getHexText();
        }

        return valueText;
    }

    String getRawText()
    {
        String valueText = RadarApplication.getResourceString(R.string.str_no_value);
        byte[] rawValue = characteristic.getValue();
        if (rawValue != null)
        {
            // The bytes are decoded with the platform default charset.
            valueText = new String(rawValue);
        }
        return valueText;
    }

    String getHexText()
    {
        String hexText = RadarApplication.getResourceString(R.string.str_no_value);
        byte[] rawValue = characteristic.getValue();
        if (rawValue != null)
        {
            hexText = "(0x) " + BleUtils.toHexString(rawValue);
        }
        return hexText;
    }
}
