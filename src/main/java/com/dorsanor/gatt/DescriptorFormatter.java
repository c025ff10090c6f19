/*
 * Renders a descriptor for display. The user description descriptor gets its own label and its
 * bytes shown as text, while every other descriptor gets a generic label and its bytes shown in
 * hex.
 */
package com.dorsanor.gatt;

import android.bluetooth.BluetoothGattDescriptor;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.bluetoothradar.RadarApplication;
import com.dorsanor.lib.ble.BleUtils;
import com.dorsanor.lib.ble.BleUuids;

import java.util.UUID;

class DescriptorFormatter
{
    private BluetoothGattDescriptor descriptor = null;

    /**
     * Create descriptor instance and configure for reading values
     * 
     * @param currentDescriptor - the Bluetooth GATT Descriptor
     */
    public DescriptorFormatter(BluetoothGattDescriptor currentDescriptor)
    {
        this.descriptor = currentDescriptor;
    }

    private String getRawText()
    {
        // Gives an empty string rather than the no-value text when there are no bytes;
        // getValueText only calls this after checking that the value is non-null.
        String valueText = "";

        byte[] rawValue = descriptor.getValue();
        if (rawValue != null)
        {
            valueText = new String(rawValue);
        }

        return valueText;
    }

    String getLabel()
    {
        String label = RadarApplication.getResourceString(R.string.str_unknown_descriptor);
        // UUID.toString() is lowercase and BleUuids.userDescription upper case, so case is ignored.
        if (descriptor.getUuid().toString().equalsIgnoreCase(BleUuids.userDescription))
        {
            label = RadarApplication.getResourceString(R.string.str_user_description);
        }

        return label;
    }

    String getValueText()
    {
        String valueText = RadarApplication.getResourceString(R.string.str_no_value);
        UUID descriptorUuid = descriptor.getUuid();
        if (descriptor == null)
            return valueText;
        
        byte[] rawValue = descriptor.getValue();
        // With no bytes, the no-value string set above is returned whatever the UUID.
        if (rawValue != null)
        {
            if (descriptorUuid.toString().equalsIgnoreCase(BleUuids.userDescription))
            {
                valueText = this.getRawText();
            }
            else
            {
                valueText = "(0x) " + BleUtils.toHexString(rawValue);
            }
        }

        return valueText;
    }
}
