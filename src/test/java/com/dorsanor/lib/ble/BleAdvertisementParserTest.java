/*
 * Builds raw advertisement records as Bluetooth length-type-data structures and checks that
 * BleAdvertisementParser picks the subclass from manufacturer or service data. It also checks that
 * every field is filled. bytes() is shared with BeaconFramesTest so values above 0x7F can be
 * written as plain ints.
 */
package com.dorsanor.lib.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleAdvertisementParserTest
{
    static byte[] bytes(int... values)
    {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++)
        {
            // The cast keeps the low eight bits, so 0xC5 becomes -59.
            bytes[i] = (byte)values[i];
        }
        return bytes;
    }

    private static BleDevice parse(int... record)
    {
        // The address is fixed; only the record varies between cases.
        return new BleAdvertisementParser("AA:BB:CC:DD:EE:FF", bytes(record)).parse();
    }

    @Test
    public void manufacturerDataGivesIBeaconOrAltBeacon()
    {
        // 4C 00 is read low byte first as company 0x004C. It is followed by 02 15, the UUID, major
        // 00 07, minor 01 02 and tx 0xC5 = -59.
        iBeacon ibeacon = (iBeacon)parse(0x02, 0x01, 0x06, 0x1A, 0xFF, 0x4C, 0x00, 0x02, 0x15,
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0x00, 0x07, 0x01, 0x02, 0xC5, 0, 0);
        assertEquals("0102030405060708090A0B0C0D0E0F10", BleUtils.toHex(ibeacon.getProximityUuid()));
        assertArrayEquals(bytes(0x00, 0x07), ibeacon.getMajor());
        assertArrayEquals(bytes(0x01, 0x02), ibeacon.getMinor());
        assertEquals(-59, ibeacon.txPower);
        assertEquals("0x004C", ibeacon.manufacturer);
        assertEquals("iBeacon", ibeacon.deviceType);

        // No flags record is needed. Company bytes 18 01 give 0x0118, followed by BE AC, the UUID,
        // four region bytes and C5.
        AltBeacon altBeacon = (AltBeacon)parse(0x1C, 0xFF, 0x18, 0x01, 0xBE, 0xAC,
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0xA1, 0xA2, 0xA3, 0xA4, 0xC5, 0x00);
        assertEquals("01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F 10", BleUtils.toHexString(altBeacon.getUuid()));
        assertArrayEquals(bytes(0xA1, 0xA2, 0xA3, 0xA4), altBeacon.getRegionId());
        assertEquals("0x0118", altBeacon.manufacturer);
    }

    @Test
    public void eddystoneServiceDataGivesTheFrameTypesClass()
    {
        // A 16-bit UUID list holding AA FE comes first, then service data whose type 00 selects
        // UID. tx 0xE7 = -25, and -25 - 41 gives -66.
        EddyStoneUidBeacon uid = (EddyStoneUidBeacon)parse(0x03, 0x03, 0xAA, 0xFE, 0x17, 0x16, 0xAA, 0xFE, 0x00, 0xE7,
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0, 0);
        assertEquals(-66, uid.txPower);
        assertArrayEquals(bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), uid.getNamespace());
        assertArrayEquals(bytes(11, 12, 13, 14, 15, 16), uid.getInstance());

        EddyStoneUrlBeacon url = (EddyStoneUrlBeacon)parse(0x0B, 0x16, 0xAA, 0xFE, 0x10, 0xEB, 0x03, 'a', 'c', 'm', 'e', 0x07);
        assertEquals("https://acme.com", url.getUrl());
        assertEquals(-62, url.txPower);

        // Type 20 carries battery 0B B8 = 3000 mV, temperature 19 80 = 25 + 128/256 = 25.5, count
        // 00000064 = 100 and uptime 00008CA0 = 36000.
        EddyStoneTlmBeacon tlm = (EddyStoneTlmBeacon)parse(0x11, 0x16, 0xAA, 0xFE, 0x20, 0x00,
            0x0B, 0xB8, 0x19, 0x80, 0x00, 0x00, 0x00, 0x64, 0x00, 0x00, 0x8C, 0xA0);
        assertEquals(3000, tlm.getBatteryMillivolts());
        assertEquals(25.5f, tlm.getTemperature(), 0.001f);
        assertEquals(100, tlm.getAdvertisedCount());
        // 36000 tenths of a second make 3600 s, one hour.
        assertEquals("1 hours, 0 minutes, 0 seconds", tlm.formatUptime());
        // The voltage is shown in volts, so 3000 mV prints as 3.
        assertTrue(tlm.getDescription().contains("Battery voltage= 3 V\nTemperature= 25.5 \u00b0C\n"));
    }

    @Test
    public void plainDeviceTakesFlagsNamesAndTheOtherFields()
    {
        // Flags 05, short name, complete name, tx F8, appearance C1 03, LE address, LE role, URI,
        // a zero length byte, then a second complete name.
        BleDevice device = parse(0x02, 0x01, 0x05, 0x04, 0x08, 'K', 'e', 'y', 0x08, 0x09, 'K', 'e', 'y', ' ', 't', 'a', 'g',
            0x02, 0x0A, 0xF8, 0x03, 0x19, 0xC1, 0x03, 0x08, 0x1B, 0x66, 0x55, 0x44, 0x33, 0x22, 0x11, 0x00,
            0x02, 0x1C, 0x02, 0x06, 0x24, 0x17, '/', '/', 'a', 'b', 0x00, 0x04, 0x09, 'X', 'Y', 'Z');

        assertEquals(BleDevice.class, device.getClass());
        assertEquals("AA:BB:CC:DD:EE:FF", device.address);
        assertEquals("Key", device.shortName);
        // "XYZ", after the zero byte, does not replace the first complete name.
        assertEquals("Key tag", device.fullName);
        // 0xF8 read signed is -8.
        assertEquals(-8, device.txPower);
        // C1 03 read low byte first is 0x03C1 = 961.
        assertEquals("961", device.appearance);
        // The six address bytes are printed in reverse, and the seventh, 00, is left out.
        assertEquals("11:22:33:44:55:66", device.leAddress);
        assertEquals("2", device.leRole);
        // URI byte 17 became "https:" in front of "//ab".
        assertEquals("https://ab", device.uri);
        // Flags 0x05 set bits 0 and 2: limited discoverable yes, general discoverable no, and
        // BR/EDR marked unsupported, hence "No".
        assertEquals("Yes", device.limitedDiscoverable);
        assertEquals("No", device.generalDiscoverable);
        assertEquals("No", device.brEdrSupported);
        assertEquals("Bluetooth Smart device", device.deviceType);
        assertEquals(R_DEFAULT_ICON, device.getIconResource());

        // Without flags nothing is said of discoverability or BR/EDR, and the type stays generic.
        BleDevice bare = parse(0x03, 0x16, 0x0F, 0x18, 0x05, 0xFF, 0x59, 0x00, 0x01, 0x02);
        assertEquals(BleDevice.class, bare.getClass());
        // 59 00 read low byte first gives 0x0059.
        assertEquals("0x0059", bare.manufacturer);
        assertNull(bare.brEdrSupported);
        assertNull(bare.limitedDiscoverable);
        assertEquals("Bluetooth LE device", bare.deviceType);
    }

    /**
     * The app's default LE icon, which the plain device above must report.
     */
    private static final int R_DEFAULT_ICON = com.dorsanor.bluetoothradar.R.drawable.bt_le_default;
}
