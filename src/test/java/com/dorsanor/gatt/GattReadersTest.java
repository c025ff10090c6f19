/*
 * Tests the GATT readers by building each one on a shadow BluetoothGatt and calling its read
 * callbacks directly with hand-built characteristics. It then compares getLines() or getReport()
 * as a list string. The empty FFF0 service keeps the readers from requesting anything on their
 * own, so only the values fed in appear. The report test instead routes the shadow gatt's callback
 * into the report, because getReport() issues reads and waits for their answers itself.
 */
package com.dorsanor.gatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

/**
 * The GATT readers' lines. Each reader gets its reads through its callback methods, as the
 * app's GATT callback hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class GattReadersTest
{
    /**
     * Robolectric's application context, passed to every reader.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A shadow gatt for one remote address; the readers only get it back as the first callback
     * argument.
     */
    private final BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:00:00:01"));
    /** A service without these characteristics, so the readers request nothing more. */
    private final BluetoothGattService empty = new BluetoothGattService(uuid("FFF0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);

    /**
     * Expands a 16-bit short form with the Bluetooth base UUID; for example, "2A19" becomes
     * 00002a19-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid(String shortUuid)
    {
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    private static BluetoothGattCharacteristic characteristic(String shortUuid, byte[] value)
    {
        // The characteristic is readable, and its value is set directly. A null value models a
        // read that returned nothing.
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(shortUuid),
            BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);
        return characteristic;
    }

    @Test
    public void deviceInformationListsWhatArrivedInAFixedOrder()
    {
        DeviceInfoService reader = new DeviceInfoService(context, gatt, empty);
        // Software revision arrives first but is listed last, because lines follow the reader's
        // own order, not the order of arrival.
        reader.onCharacteristicRead(gatt, characteristic("2A28", "2.1".getBytes()), BluetoothGatt.GATT_SUCCESS);
        reader.onCharacteristicRead(gatt, characteristic("2A29", "Acme".getBytes()), BluetoothGatt.GATT_SUCCESS);
        // A null value still yields a line, reading "No value".
        reader.onCharacteristicRead(gatt, characteristic("2A24", null), BluetoothGatt.GATT_SUCCESS);
        reader.onCharacteristicRead(gatt, characteristic("2A25", "SN-7".getBytes()), BluetoothGatt.GATT_SUCCESS);

        assertEquals("[Manufacturer name: Acme, Model number: No value, Serial number: SN-7, Software revision: 2.1]",
            reader.getLines().toString());
    }

    @Test
    public void batteryLevelIsAnUnsignedPercentOrNoValue()
    {
        BatteryService reader = new BatteryService(context, gatt, empty);
        // 0xC8 is read unsigned as 200, not -56, and no cap at 100 applies.
        reader.onCharacteristicRead(gatt, characteristic("2A19", new byte[] { (byte)0xC8 }), BluetoothGatt.GATT_SUCCESS);
        assertEquals("[Battery level: 200%]", reader.getLines().toString());

        BatteryService noValue = new BatteryService(context, gatt, empty);
        noValue.onCharacteristicRead(gatt, characteristic("2A19", null), BluetoothGatt.GATT_SUCCESS);
        assertEquals("[Battery level: No value]", noValue.getLines().toString());
        // A reader that got no read has no lines at all.
        assertEquals("[]", new BatteryService(context, gatt, empty).getLines().toString());
    }

    @Test
    public void genericAccessNamesTheDeviceAndItsAppearance()
    {
        GenericAccessService reader = new GenericAccessService(context, gatt, empty);
        reader.onCharacteristicRead(gatt, characteristic("2A00", "Key tag".getBytes()), BluetoothGatt.GATT_SUCCESS);
        // These two bytes name a known appearance, while the pair further down matches none and
        // prints Unknown.
        reader.onCharacteristicRead(gatt, characteristic("2A01", new byte[] { (byte)0xC1, 0x00 }), BluetoothGatt.GATT_SUCCESS);
        assertEquals("[Device name: Key tag, Appearance: Sports watch]", reader.getLines().toString());

        GenericAccessService unknown = new GenericAccessService(context, gatt, empty);
        unknown.onCharacteristicRead(gatt, characteristic("2A01", new byte[] { 0x01, 0x01 }), BluetoothGatt.GATT_SUCCESS);
        assertEquals("[Appearance: Unknown]", unknown.getLines().toString());
    }

    @Test
    public void aServiceReportListsCharacteristicsWithTheirDescriptors()
    {
        BluetoothGattService service = new BluetoothGattService(uuid("FFE0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // One characteristic holding 0A FF, with one descriptor holding 01 00.
        BluetoothGattCharacteristic characteristic = characteristic("FFE1", new byte[] { 0x0A, (byte)0xFF });
        BluetoothGattDescriptor configuration = new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_READ);
        configuration.setValue(new byte[] { 0x01, 0x00 });
        characteristic.addDescriptor(configuration);
        service.addCharacteristic(characteristic);

        final GattServiceReport report = new GattServiceReport(context, gatt, service);
        // The callback must be in place before getReport() runs, since that call's reads are
        // answered through it.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback()
        {
            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status)
            {
                // Hands each answer to the report so its pending read can complete.
                report.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status)
            {
                // Descriptor reads are forwarded the same way.
                report.onDescriptorRead(g, d, status);
            }
        });

        long start = System.currentTimeMillis();
        String lines = report.getReport().toString();
        // The radio answers each read at once, so no read waits out its 2 s time-out.
        assertTrue(System.currentTimeMillis() - start < 2000);
        // The service header is unindented, and the characteristic and descriptor blocks are
        // indented three spaces. Both are reported as Unknown, and each value is shown as spaced
        // hex after "(0x)".
        assertEquals("[Service UUID:\n0000ffe0-0000-1000-8000-00805f9b34fb, "
            + "   Unknown characteristic\n   Characteristic UUID:\n   0000ffe1-0000-1000-8000-00805f9b34fb\n   Value:\n   (0x) 0A FF, "
            + "   Unknown descriptor\n   Descriptor UUID:\n   00002902-0000-1000-8000-00805f9b34fb\n   Value:\n   (0x) 01 00]",
            lines);
    }
}
