/*
 * Reads up to six device information characteristics and turns each stored value into a labelled
 * text line, plus one combined tracking record. readValues registers all six with no descriptors,
 * readAll reads and waits for each in turn, and addDeviceInfo then formats whichever reads
 * succeeded. getLines runs that sequence and returns the shared list. A characteristic that is
 * missing from the service, or whose read failed or timed out, is skipped without a line.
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

public class DeviceInfoService extends GattReader
{
    private static final UUID manufacturerNameUuid = 
        UUID.fromString(BleUuids.manufacturerName);
    private static final UUID modelNumberUuid = 
        UUID.fromString(BleUuids.modelNumber);
    private static final UUID serialNumberUuid = 
        UUID.fromString(BleUuids.serialNumber);
    private static final UUID hardwareRevisionUuid = 
        UUID.fromString(BleUuids.hardwareRevision);
    private static final UUID firmwareRevisionUuid = 
        UUID.fromString(BleUuids.firmwareRevision);
    private static final UUID softwareRevisionUuid = 
        UUID.fromString(BleUuids.softwareRevision);

    private Context context = null;
    /**
     * Never cleared, so every getLines call appends a fresh set of lines after any from earlier
     * calls.
     */
    private ArrayList lines = new ArrayList();

    public DeviceInfoService(Context currentContext,
        BluetoothGatt currentGatt, BluetoothGattService currentService)
    {
        super(currentGatt, currentService);
        context = currentContext;
    }

    /**
     * Extract all of the device info for this service.
     */
    private void addDeviceInfo()
    {
        // do the tracking
        ActionTracker tracker = new ActionTracker(context);
        // Each found value appends ", key=value", so the text starts with a comma. A manufacturer
        // and serial number alone give ", manufacturer-name=<name>, serial-number=<sn>". With
        // nothing found the text stays empty but is still recorded.
        String trackTxt = "";

        // Manufacturer
        BluetoothGattCharacteristic characteristic = 
            (BluetoothGattCharacteristic)super.characteristics.get(manufacturerNameUuid);
        if (characteristic != null)
        {
            // getRawText decodes the bytes as a string, or gives the no-value text when the
            // characteristic holds none.
            String manufacturerNameValue = new CharacteristicFormatter(characteristic).getRawText();
            String manufacturerName = context.getString(R.string.str_manufacturer_name) + ":" +" "+manufacturerNameValue;
            lines.add(manufacturerName);

            trackTxt += ", manufacturer-name="+ manufacturerNameValue;
        }
        
        // Model
        characteristic =
            (BluetoothGattCharacteristic)super.characteristics.get(modelNumberUuid);
        if (characteristic != null)
        {
            String modelNameValue = new CharacteristicFormatter(characteristic).getRawText();
            String modelName = context.getString(R.string.str_model_number) + ":" +" "+modelNameValue;
            lines.add(modelName);

            trackTxt += ", model-number="+ modelNameValue;
        }

        // serial number
        characteristic =
            (BluetoothGattCharacteristic)super.characteristics.get(serialNumberUuid);
        if (characteristic != null)
        {
            String snValue = new CharacteristicFormatter(characteristic).getRawText();
            String snText = context.getString(R.string.str_serial_number) + ":" +" "+ snValue;
            lines.add(snText);

            trackTxt += ", serial-number="+ snValue;
        }

        // hardware revision
        characteristic =
            (BluetoothGattCharacteristic)super.characteristics.get(hardwareRevisionUuid);
        if (characteristic != null)
        {
            String hwrValue = new CharacteristicFormatter(characteristic).getRawText();
            String hwrText = context.getString(R.string.str_hardware_revision) + ":" +" "+ hwrValue;
            lines.add(hwrText);

            trackTxt += ", hardware-revision="+ hwrValue;
        }

        // firmware revision
        characteristic =
            (BluetoothGattCharacteristic)super.characteristics.get(firmwareRevisionUuid);
        if (characteristic != null)
        {
            String frValue = new CharacteristicFormatter(characteristic).getRawText();
            String frText = context.getString(R.string.str_firmware_revision) + ":" +" "+ frValue;
            lines.add(frText);

            trackTxt += ", firmware-revision="+ frValue;
        }

        // software revision
        characteristic =
            (BluetoothGattCharacteristic)super.characteristics.get(softwareRevisionUuid);
        if (characteristic != null)
        {
            String swrValue = new CharacteristicFormatter(characteristic).getRawText();
            String swrText = context.getString(R.string.str_sofware_revision) + ":" +" "+ swrValue;
            lines.add(swrText);

            trackTxt += ", software-revision="+ swrValue;
        }

        // Called once per pass, after every lookup, so all found values go out in a single record.
        tracker.recordDeviceInfo(trackTxt);
    }

    public ArrayList getLines()
    {
        // Blocks while readAll waits up to 2000 ms per characteristic present in the service, so
        // with all six present and none answering this call takes about 12 seconds.
        this.readValues();
        return lines;
    }

    /**
     * Forwards to GattReader, which stores successful reads and wakes readAll's wait. Without the
     * super call, readAll would wait out its full timeout for every read.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt currentGatt, BluetoothGattCharacteristic characteristic,
        int status)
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
        // request each of the characteristics
        super.requestedUuids.put(manufacturerNameUuid, null);
        // The map is keyed by UUID, so repeat calls overwrite these entries rather than adding
        // reads. Being a HashMap, it reads in no set order, but the lines still follow the fixed
        // order in addDeviceInfo.
        super.requestedUuids.put(modelNumberUuid, null);
        super.requestedUuids.put(serialNumberUuid, null);
        super.requestedUuids.put(hardwareRevisionUuid, null);
        super.requestedUuids.put(firmwareRevisionUuid, null);
        super.requestedUuids.put(softwareRevisionUuid, null);

        super.readAll();
        this.addDeviceInfo();
    }
}
