/*
 * Feeds the beacon classes synthetic frames in which each byte equals its index plus one, so a
 * field's start offset can be read from its first value. It shows that any field reaching past the
 * frame's end stays null or zero. It also checks Eddystone URL decoding code by code through the
 * url helper.
 */
package com.dorsanor.lib.ble;

import static com.dorsanor.lib.ble.BleAdvertisementParserTest.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The beacon classes' byte offsets and what a short frame leaves unset.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconFramesTest
{
    private static byte[] ofLength(int length)
    {
        // Byte i holds i + 1; for example, ofLength(3) is {1, 2, 3}.
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++)
        {
            data[i] = (byte)(i + 1);
        }
        return data;
    }

    @Test
    public void shortFramesLeaveTheFieldsTheyCannotHoldUnset()
    {
        // 24 bytes are one too few, so the UUID stays null and txPower keeps 0.
        iBeacon ibeacon = new iBeacon("A", ofLength(24));
        assertNull(ibeacon.getProximityUuid());
        assertEquals(0, ibeacon.txPower);
        // With 25 bytes the UUID starts with 05 06, so it begins at index 4.
        assertEquals("0506", BleUtils.toHex(new iBeacon("A", ofLength(25)).getProximityUuid()).substring(0, 4));

        AltBeacon altBeacon = new AltBeacon("A", ofLength(20));
        // AltBeacon's UUID also begins at index 4. 20 bytes hold it but not the region id after
        // it, and 19 bytes hold neither.
        assertEquals("05", BleUtils.toHex(altBeacon.getUuid()).substring(0, 2));
        assertNull(altBeacon.getRegionId());
        assertNull(new AltBeacon("A", ofLength(19)).getUuid());

        EddyStoneUidBeacon uid = new EddyStoneUidBeacon("A", ofLength(17));
        // txPower is the byte at index 1, here 2, minus 41.
        assertEquals(2 - 41, uid.txPower);
        assertNotNull(uid.getNamespace());
        // 17 bytes reach the namespace but not the instance, and 11 bytes miss the namespace too.
        assertNull(uid.getInstance());
        assertNull(new EddyStoneUidBeacon("A", ofLength(11)).getNamespace());

        EddyStoneTlmBeacon tlm = new EddyStoneTlmBeacon("A", ofLength(13));
        // 13 bytes leave both battery and advertised count at 0.
        assertEquals(0, tlm.getBatteryMillivolts());
        assertEquals(0, tlm.getAdvertisedCount());
    }

    private static String url(int... frame)
    {
        // The frame is the type, tx power, a scheme code, then the encoded URL.
        return new EddyStoneUrlBeacon("A", bytes(frame)).getUrl();
    }

    @Test
    public void urlFramesExpandPrefixAndSuffixCodesAndDropReservedOnes()
    {
        // Scheme codes 0 to 3 give the four prefixes; 9 matches none and adds nothing.
        assertEquals("http://www.a", url(0x10, 0, 0, 'a'));
        assertEquals("https://www.a", url(0x10, 0, 1, 'a'));
        assertEquals("http://a", url(0x10, 0, 2, 'a'));
        assertEquals("https://a", url(0x10, 0, 3, 'a'));
        assertEquals("a", url(0x10, 0, 9, 'a'));
        // Codes 0 to 13 each expand to a suffix, the first seven with a trailing slash.
        assertEquals("a.com/.org/.edu/.net/.info/.biz/.gov/.com.org.edu.net.info.biz.gov",
            url(0x10, 0, 9, 'a', 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13));
        // 14, 32, 127 and 0xFF are dropped, while 'b' and '~' are kept.
        assertEquals("ab~", url(0x10, 0, 9, 'a', 14, 32, 'b', 127, 0xFF, '~'));
        // A frame with no scheme byte gives null.
        assertNull(url(0x10));
    }
}
