/*
 * Plain JUnit checks, with no Robolectric, of BleUuid parsing and expansion, the string constants
 * built on it, and the ServiceNames and RawBleValue lookups. Expanded output is upper-case and
 * undashed. The name table accepts only that undashed form, in either case.
 */
package com.dorsanor.lib.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * BleUuid's expansion and the service name lookups built on it.
 */
public class BleUuidTest
{
    @Test
    public void shortFormsExpandWithTheBluetoothBase()
    {
        // Four hex digits get 0000 in front and the base appended; eight digits fill the front
        // part whole.
        assertEquals("0000180F00001000800000805F9B34FB", new BleUuid("180f").toFull128BitUuid());
        assertEquals("1234ABCD00001000800000805F9B34FB", new BleUuid("1234abcd").toFull128BitUuid());
        // Equality compares expanded forms, so short and full spellings match, but an object of
        // another type such as a String does not.
        assertTrue(new BleUuid("180F").equals(new BleUuid("0000180f00001000800000805f9b34fb")));
        assertFalse(new BleUuid("180F").equals("180F"));
        assertEquals("0000180F-0000-1000-8000-00805F9B34FB", BleUuids.batteryService);
        assertEquals("0000180F00001000800000805F9B34FB", PlainBleUuids.batteryServiceHex);

        // null, a three-digit form and 0x-prefixed forms each throw IllegalArgumentException.
        for (String bad : new String[] { null, "18F", "0x180F", "0x12345678" })
        {
            try
            {
                new BleUuid(bad);
                fail(bad);
            }
            catch (IllegalArgumentException expected)
            {
            }
        }
    }

    @Test
    public void serviceNamesAreFoundByTheirUndashedUuidInAnyCase()
    {
        assertEquals("Device Information", ServiceNames.getServiceName("0000180a00001000800000805f9b34fb"));
        assertEquals("Battery Service", ServiceNames.getServiceName("0000180F00001000800000805F9B34FB"));
        // The dashed spelling is not found.
        assertNull(ServiceNames.getServiceName("0000180a-0000-1000-8000-00805f9b34fb"));
        assertNull(ServiceNames.getServiceName("0000FFFF00001000800000805F9B34FB"));
        // Bytes 18 0D are taken in order as 180D.
        assertEquals("Heart Rate", new RawBleValue(new byte[] { 0x18, 0x0D }).lookupServiceName());

        // True only for exactly the two bytes AA FE in this order.
        assertTrue(new RawBleValue(new byte[] { (byte)0xAA, (byte)0xFE }).isEddystoneUuid());
        assertFalse(new RawBleValue(new byte[] { (byte)0xFE, (byte)0xAA }).isEddystoneUuid());
        assertFalse(new RawBleValue(new byte[] { (byte)0xAA, (byte)0xFE, 0 }).isEddystoneUuid());
    }
}
