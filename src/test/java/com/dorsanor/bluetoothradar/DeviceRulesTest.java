/*
 * Checks the app's smaller rules under Robolectric, each test building its own objects without
 * starting a screen: an averager fed rssi samples, class labels read from a shadow device and
 * turned into icons, the saved-devices table reached both directly through DeviceStore and through
 * the static DeviceRepository calls, a LeDeviceDataHolder sent through a Parcel and then sorted,
 * and the help lookup keyed by screen name. In the store test both access paths share the
 * application's database, so the order of its inserts and deletes sets every count it checks.
 */
package com.dorsanor.bluetoothradar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;

import com.dorsanor.lib.ble.BleAdvertisementParser;
import com.dorsanor.lib.ble.BleDevice;
import com.dorsanor.lib.ble.BtClassIconMapper;
import com.dorsanor.tracking.HelpTextLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Rules the jobs rest on: rssi averaging, class labels, the saved-devices table, the holder that
 * carries a device between screens, and the help lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest
{
    @Test
    public void rssiIsAveragedInSeparateGroupsOfThree()
    {
        // The averager hands each average to this list through the callback, so the list shows how
        // many averages came out and when.
        final ArrayList<Integer> averages = new ArrayList<Integer>();
        RssiAverager averager = new RssiAverager(averages::add);
        // Five samples give only one average. -70, -71 and -73 sum to -214, and a third of that
        // gives -71. The two -60s are held back to wait for a third sample.
        for (int sample : new int[] { -70, -71, -73, -60, -60 })
        {
            averager.addSample(sample);
        }
        assertEquals("[-71]", averages.toString());
        // The sixth sample completes the second group: -60, -60 and -63 sum to -183, giving -61.
        // No average came out after the fourth or fifth sample, so the groups do not slide.
        averager.addSample(-63);
        assertEquals("[-71, -61]", averages.toString());
    }

    /**
     * Gets a shadow remote device for the address. When a class is given, it attaches a
     * BluetoothClass built from a parcel that holds only that int; null leaves the device with no
     * class set.
     */
    private static BluetoothDevice deviceOfClass(String address, Integer deviceClass)
    {
        BluetoothDevice device = AppTestSupport.adapter().getRemoteDevice(address);
        if (deviceClass != null)
        {
            Parcel parcel = Parcel.obtain();
            parcel.writeInt(deviceClass);
            // Rewinds the parcel so that createFromParcel reads the int just written instead of
            // starting past it.
            parcel.setDataPosition(0);
            org.robolectric.Shadows.shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        }
        return device;
    }

    /**
     * Labels a fresh device of the given class; every call uses the same address, so only the
     * class differs between calls.
     */
    private static String label(Integer deviceClass)
    {
        return new DeviceClassDescriber(deviceOfClass("AA:BB:CC:00:00:10", deviceClass),
            RuntimeEnvironment.getApplication()).getDeviceClassName();
    }

    @Test
    public void classLabelsReadMajorThenMinorAndMatchTheirIcons()
    {
        assertEquals("Computer > Laptop", label(BluetoothClass.Device.COMPUTER_LAPTOP));
        assertEquals("Audio Video > Headphones", label(BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES));
        assertEquals("Wearable > Wrist Watch", label(BluetoothClass.Device.WEARABLE_WRIST_WATCH));
        assertEquals("Toy > Uncategorized", label(BluetoothClass.Device.TOY_UNCATEGORIZED));
        // The raw value and a device with no class at all both get the Uncategorized pair.
        assertEquals("Uncategorized > Uncategorized", label(0x1F00));
        assertEquals("Uncategorized > Uncategorized", label(null));

        // Icons are looked up from the label text, not from the class int, so a changed label
        // string must still match what the mapper expects.
        BtClassIconMapper icons = new BtClassIconMapper();
        assertEquals(R.drawable.ic_bt_class_laptop, icons.getDeviceIcon(label(BluetoothClass.Device.COMPUTER_LAPTOP)));
        assertEquals(R.drawable.ic_bt_class_speaker, icons.getDeviceIcon(label(BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER)));
        assertEquals(R.drawable.ic_bt_class_pda, icons.getDeviceIcon(label(BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA)));
        assertEquals(R.drawable.ic_bt_class_phone, icons.getDeviceIcon(label(BluetoothClass.Device.PHONE_SMART)));
    }

    @Test
    public void theStoreKeepsOneRowPerAddressAndCountsDeletions()
    {
        DeviceStore store = new DeviceStore(RuntimeEnvironment.getApplication());
        // Any result other than -1 is taken to mean the row was written.
        assertTrue(store.insertDevice("AA:BB:CC:00:00:01", "Keys", "iBeacon") != -1);
        store.insertDevice("AA:BB:CC:00:00:02", "Bag", "Bluetooth LE device");
        // Inserting an address that is already present replaces its row instead of adding one, so
        // the count stays at 2 and the later name, Car keys, wins.
        store.insertDevice("AA:BB:CC:00:00:01", "Car keys", "iBeacon");
        assertEquals(2, store.getDeviceCount());
        // The store is closed before the static DeviceRepository calls, which reach the same saved
        // rows on their own.
        store.close();

        assertEquals("Car keys", DeviceRepository.getDeviceName(RuntimeEnvironment.getApplication(), "AA:BB:CC:00:00:01"));
        assertNull(DeviceRepository.getDeviceName(RuntimeEnvironment.getApplication(), "AA:BB:CC:00:00:09"));
        store = new DeviceStore(RuntimeEnvironment.getApplication());
        // deleteDevice returns the number of rows removed: 1 the first time, and 0 once the
        // address is gone.
        assertEquals(1, store.deleteDevice("AA:BB:CC:00:00:01"));
        assertEquals(0, store.deleteDevice("AA:BB:CC:00:00:01"));
        store.close();
        // The repository form reports that same empty delete as false.
        assertEquals(false, DeviceRepository.deleteDevice(RuntimeEnvironment.getApplication(), "AA:BB:CC:00:00:01"));
        // Only the row for the second address is left, and getAllDevices agrees with the count.
        assertEquals(1, DeviceRepository.countDevices(RuntimeEnvironment.getApplication()));
        assertEquals(1, DeviceRepository.getAllDevices(RuntimeEnvironment.getApplication()).size());
        // No cursor is left open.
        assertEquals("[]", ShadowCloseGuard.getErrors().toString());
    }

    private static LeDeviceDataHolder holder(String address, int rssi)
    {
        // Sets only the device and the rssi; every other field keeps its default.
        LeDeviceDataHolder holder = new LeDeviceDataHolder();
        holder.device = AppTestSupport.adapter().getRemoteDevice(address);
        holder.rssi = rssi;
        return holder;
    }

    @Test
    public void holdersSurviveAParcelAndSortByRssi()
    {
        LeDeviceDataHolder holder = holder("AA:BB:CC:00:00:02", -61);
        holder.deviceName = "Phone > Smart";
        holder.scanRecord = AppTestSupport.namedDeviceRecord("Key tag");
        holder.bleDevice = new BleAdvertisementParser("AA:BB:CC:00:00:02", holder.scanRecord).parse();

        // Writes the holder, rewinds, and reads it back through CREATOR, the same path a holder
        // takes when it is passed between screens.
        Parcel parcel = Parcel.obtain();
        holder.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LeDeviceDataHolder copy = (LeDeviceDataHolder)LeDeviceDataHolder.CREATOR.createFromParcel(parcel);
        assertEquals(holder.device, copy.device);
        assertEquals("Phone > Smart", copy.deviceName);
        assertEquals(-61, copy.rssi);
        assertArrayEquals(holder.scanRecord, copy.scanRecord);
        // The parsed BleDevice comes back with the name, tx power and type read from the
        // named-device record.
        BleDevice device = copy.bleDevice;
        assertEquals("Key tag", device.fullName);
        assertEquals(-12, device.txPower);
        assertEquals("Bluetooth Smart device", device.deviceType);
        // The copy also equals the original as a whole, not only field by field.
        assertEquals(holder, copy);

        ArrayList<LeDeviceDataHolder> list = new ArrayList<LeDeviceDataHolder>();
        list.add(holder("AA:BB:CC:00:00:03", -50));
        list.add(holder);
        list.add(holder("AA:BB:CC:00:00:04", -90));
        // Sorting is ascending by rssi, so the weakest signal, -90, comes first, the strongest,
        // -50, comes last, and the holder at -61 sits between them.
        Collections.sort(list);
        assertEquals(-90, list.get(0).rssi);
        assertEquals(-50, list.get(2).rssi);
        // A probe with the same address but rssi 0 is found at index 1, so equals matches on the
        // device and ignores rssi.
        assertEquals(1, list.indexOf(holder("AA:BB:CC:00:00:02", 0)));
    }

    @Test
    public void helpIsKnownForTheFourScreensOnly()
    {
        // Help is keyed by a screen's simple class name. Each of the four names gives a subtitle
        // string resource and a non-zero content resource.
        HelpTextLookup lookup = new HelpTextLookup();
        String[] screens = { "BtRadarMain", "TabHolderActivity", "SavedDevicesActivity", "AllBleDevicesActivity" };
        String[] subtitles = { "Radar", "Device details", "Saved devices", "Device list" };
        for (int i = 0; i < screens.length; i++)
        {
            assertEquals(subtitles[i], RuntimeEnvironment.getApplication().getString(lookup.getHelpSubtitleRes(screens[i])));
            assertTrue(lookup.getHelpContentRes(screens[i]) != 0);
        }
        // Any other name, such as this launcher's, gets 0 for both resources.
        assertEquals(0, lookup.getHelpSubtitleRes("RadarAppLauncher"));
        assertEquals(0, lookup.getHelpContentRes("RadarAppLauncher"));
    }
}
