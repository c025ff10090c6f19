/*
 * setUp starts the main screen and scans two devices: the tag at -60, which has both a system name
 * and an advertised name, and a nameless iBeacon at -75. Each test taps the tag on the radar and
 * picks one button of its dialog. Robolectric shadows then play the radio's side: connection
 * changes, rssi readings and discoverable services. The app reaches the tag through several
 * BluetoothGatt objects, so the tests read them from the tag's list by index.
 */
package com.dorsanor.bluetoothradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Jobs: the radar dialog's Save, Locate and More info.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionsJobTest
{
    private BtRadarMain activity = null;
    private BluetoothDevice tag = null;
    private BluetoothDevice other = null;

    @Before
    public void setUp()
    {
        AppTestSupport.newProcess(true);
        activity = AppTestSupport.startMain();
        tag = AppTestSupport.device("AA:BB:CC:00:00:02", "Tag system name");
        other = AppTestSupport.device("AA:BB:CC:00:00:03", null);
        // The arguments are device, rssi and record triples, in the order AppTestSupport.scan
        // reads them.
        AppTestSupport.scan(activity, tag, -60, AppTestSupport.namedDeviceRecord("Key tag"),
            other, -75, AppTestSupport.iBeaconRecord());
    }

    private Dialog tapTag()
    {
        // Sorted by rssi, so the tag at -60 is plotted second.
        return ScanJobTest.tapDevice(activity, 1);
    }

    private void enterName(String name)
    {
        // Fails if the open dialog asks for something other than a name.
        AppTestSupport.answerInputDialog("Enter a name for this device", name);
    }

    @Test
    public void saveStoresTheDeviceAndAsksBeforeReplacingIt()
    {
        // Positive is Save; the name typed is blanks only.
        AppTestSupport.clickButton(tapTag(), DialogInterface.BUTTON_POSITIVE);
        enterName("   ");

        // After a blank name the stored name is the system name, not the advertised "Key tag".
        ArrayList saved = DeviceRepository.getAllDevices(activity);
        assertEquals(1, saved.size());
        SavedDevice device = (SavedDevice)saved.get(0);
        assertEquals("AA:BB:CC:00:00:02", device.address);
        assertEquals("Tag system name", device.name);
        assertEquals("Bluetooth Smart device", device.type);

        // Saving the same address again asks first.
        AppTestSupport.clickButton(tapTag(), DialogInterface.BUTTON_POSITIVE);
        Dialog replace = AppTestSupport.latestDialog();
        assertEquals("This device is already saved as 'Tag system name' .\nDo you want to replace it?",
            AppTestSupport.dialogMessage(replace));
        AppTestSupport.clickButton(replace, DialogInterface.BUTTON_POSITIVE);
        enterName("Kitchen keys");

        saved = DeviceRepository.getAllDevices(activity);
        // Replacing updates the single row rather than adding a second one.
        assertEquals(1, saved.size());
        assertEquals("Kitchen keys", ((SavedDevice)saved.get(0)).name);
    }

    @Test
    public void locateConnectsAndPlotsTheDeviceAloneByItsAverageRssi()
    {
        // Negative is Locate.
        AppTestSupport.clickButton(tapTag(), DialogInterface.BUTTON_NEGATIVE);
        BluetoothGatt gatt = secondTry();
        // The rssi is set before the connection, so the first reading the app takes is -40.
        shadowOf(gatt).setRssi(-40);
        shadowOf(tag).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        final RadarView radar = (RadarView)activity.findViewById(R.id.main_screen_radar_view);
        // Only the tag stays on the radar, placed at -40; with one reading, the average is that
        // reading.
        AppTestSupport.waitFor(() -> radar.devices.size() == 1 && ((LeDeviceDataHolder)radar.devices.get(0)).rssi == -40);
        assertEquals(tag, ((LeDeviceDataHolder)radar.devices.get(0)).device);

        shadowOf(tag).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        AppTestSupport.waitFor(() -> "Connection to the device was lost".equals(ShadowToast.getTextOfLatestToast()));

        // After the lost connection the locate task is still current and stops only from the menu.
        ConnectTask task = (ConnectTask)AppTestSupport.currentTask();
        shadowOf(activity).clickMenuItem(R.id.main_menu_stop_lescan);
        AppTestSupport.waitForFinish(task);
        // Stopping closes the connection that was in use.
        assertTrue(shadowOf(gatt).isClosed());
    }

    /**
     * Lets the app's first try to connect to the tag go unanswered, checks it was closed before
     * the app tried again, and returns the second try.
     */
    private BluetoothGatt secondTry()
    {
        // The first try is never answered, so the app closes it and connects again; the wait holds
        // until a second gatt exists.
        AppTestSupport.waitFor(() -> shadowOf(tag).getBluetoothGatts().size() == 2);
        assertTrue(shadowOf(shadowOf(tag).getBluetoothGatts().get(0)).isClosed());
        return shadowOf(tag).getBluetoothGatts().get(1);
    }

    private static BluetoothGattService service(String uuid, String characteristicUuid, byte[] value)
    {
        // A primary service with one readable characteristic that already holds value.
        BluetoothGattService service = new BluetoothGattService(uuid(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(characteristicUuid),
            BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);
        service.addCharacteristic(characteristic);
        return service;
    }

    private static UUID uuid(String uuid)
    {
        // Four-digit ids are placed into the Bluetooth base UUID, e.g. "180F" gives
        // 0000180f-0000-1000-8000-00805f9b34fb; longer strings are parsed as full UUIDs.
        return uuid.length() == 4 ? UUID.fromString("0000" + uuid + "-0000-1000-8000-00805f9b34fb") : UUID.fromString(uuid);
    }

    private static List<String> group(ExpandableListAdapter adapter, String title)
    {
        // Returns the children of the first group with that title and fails if none has it.
        for (int g = 0; g < adapter.getGroupCount(); g++)
        {
            ExpandableListGroup group = (ExpandableListGroup)adapter.getGroup(g);
            if (group.title.equals(title))
            {
                return group.children;
            }
        }
        throw new AssertionError("no group " + title);
    }

    /**
     * The tag connects, reports its rssi and answers the app's discovery with its services.
     */
    private void serveServices(BluetoothGatt gatt)
    {
        // The -55 set before connecting is what the Info tab later shows as "-55 dBm".
        shadowOf(gatt).setRssi(-55);
        shadowOf(tag).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Serves manufacturer name "Acme", battery byte 0x4B and device name "Key tag", plus a
        // custom service the app has no name for.
        shadowOf(gatt).addDiscoverableService(service("180A", "2A29", "Acme".getBytes()));
        shadowOf(gatt).addDiscoverableService(service("180F", "2A19", new byte[] { 0x4B }));
        shadowOf(gatt).addDiscoverableService(service("1800", "2A00", "Key tag".getBytes()));
        BluetoothGattService custom = service("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e", new byte[] { 0x01, 0x02 });
        BluetoothGattDescriptor userDescription = new BluetoothGattDescriptor(uuid("2901"), BluetoothGattDescriptor.PERMISSION_READ);
        userDescription.setValue("Level".getBytes());
        // Adds a user-description descriptor holding "Level" to the custom service's only
        // characteristic.
        custom.getCharacteristics().get(0).addDescriptor(userDescription);
        shadowOf(gatt).addDiscoverableService(custom);
        // The radio answers the discovery once the app waits for it.
        AppTestSupport.waitFor(() -> AppTestSupport.threadWaitsIn("waitLock", "runInBackground"));
        gatt.discoverServices();
    }

    private static void assertServicesListed(TabHolderActivity tabs)
    {
        final ExpandableListView services = (ExpandableListView)tabs.findViewById(R.id.expandable_list_view_services);
        // Expects four groups, one per served service; the wait covers the background discovery.
        AppTestSupport.waitFor(() -> services.getExpandableListAdapter().getGroupCount() == 4);
        ExpandableListAdapter adapter = services.getExpandableListAdapter();
        assertEquals("[Primary service, Manufacturer name: Acme]", group(adapter, "Device Information").toString());
        // 0x4B is 75, shown as a percentage.
        assertEquals("[Primary service, Battery level: 75%]", group(adapter, "Battery Service").toString());
        assertEquals("[Primary service, Device name: Key tag]", group(adapter, "Generic Access").toString());
        List<String> report = group(adapter, "Unknown service");
        // Index 0 is passed over here. The service UUID comes at index 1, the characteristic at 2
        // and its descriptor at 3, each indented three spaces under the service.
        assertEquals("Service UUID:\n6e400001-b5a3-f393-e0a9-e50e24dcca9e", report.get(1));
        // An unknown characteristic's value appears as hex pairs, the form of
        // BleUtils.toHexString.
        assertEquals("   Unknown characteristic\n   Characteristic UUID:\n   6e400002-b5a3-f393-e0a9-e50e24dcca9e\n   Value:\n   (0x) 01 02", report.get(2));
        assertEquals("   User description\n   Descriptor UUID:\n   00002901-0000-1000-8000-00805f9b34fb\n   Value:\n   Level", report.get(3));

        final TextView rssi = (TextView)tabs.findViewById(R.id.ble_device_info_rssi);
        AppTestSupport.waitFor(() -> rssi.getText().toString().equals("-55 dBm"));
    }

    @Test
    public void moreInfoShowsTheAdvertisementAndTheGattServices()
    {
        // Neutral is More info; it starts TabHolderActivity, which the test builds from the
        // started intent.
        AppTestSupport.clickButton(tapTag(), DialogInterface.BUTTON_NEUTRAL);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabHolderActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<TabHolderActivity> screen = Robolectric.buildActivity(TabHolderActivity.class, started).setup();
        TabHolderActivity tabs = screen.get();
        TabLayout tabLayout = (TabLayout)tabs.findViewById(R.id.sliding_tabs);
        assertEquals("Info", tabLayout.getTabAt(0).getText().toString());
        assertTrue(tabLayout.getTabAt(0).getIcon() != null && tabLayout.getTabAt(1).getIcon() != null);

        ListView infoList = (ListView)tabs.findViewById(R.id.list_device_info_from_ble_ad);
        // Rows are read off the info fragment's list and turned into one "label: value" line each.
        ArrayList rows = ((InfoAdapter)infoList.getAdapter()).fragment.infoItems;
        StringBuilder info = new StringBuilder();
        for (Object row : rows)
        {
            info.append(((InfoRow)row).label).append(": ").append(((InfoRow)row).value).append('\n');
        }
        // The full name is the advertised one, not the system name; Tx power 0xF4 gives -12 dBm
        // and flags 0x06 give LE only, always discoverable.
        assertTrue(info.toString(), info.toString().startsWith("Device type: Bluetooth Smart device\nFull name: Key tag\n"));
        assertTrue(info.toString(), info.toString().contains("Address: AA:BB:CC:00:00:02\nTx power: -12 dBm\n"));
        assertTrue(info.toString(), info.toString().contains("Connectable via: Bluetooth LE only\nDiscoverability: Always discoverable\n"));

        // The info screen connects on its own, and again its first try goes unanswered.
        BluetoothGatt gatt = secondTry();
        serveServices(gatt);
        assertServicesListed(tabs);

        // Turned sideways, the screen connects anew and lists the services again.
        screen.recreate();
        tabs = screen.get();
        // A third gatt appears, and the old screen's connection has been closed by then.
        AppTestSupport.waitFor(() -> shadowOf(tag).getBluetoothGatts().size() == 3);
        assertTrue(shadowOf(gatt).isClosed());
        gatt = shadowOf(tag).getBluetoothGatts().get(2);
        serveServices(gatt);
        assertServicesListed(tabs);

        // Leaving the screen closes the connection the last screen used.
        tabs.onBackPressed();
        final BluetoothGatt last = gatt;
        AppTestSupport.waitFor(() -> shadowOf(last).isClosed());
    }
}
