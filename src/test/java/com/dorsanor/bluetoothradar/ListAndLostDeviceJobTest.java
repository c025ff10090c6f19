/*
 * Drives the main screen's list and lost-device jobs end to end under Robolectric. Each test
 * starts a fresh main activity, feeds it sightings through AppTestSupport, and follows the screens
 * it launches. A launched screen is checked by the intent and request code it was started with,
 * then built from that same intent. Its result is delivered back to the main screen by hand
 * through receiveResult. Background tasks are awaited with the support waits rather than assumed
 * finished. Menu taps and dialog clicks need the main looper idled before their effects can be
 * seen.
 */
package com.dorsanor.bluetoothradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/**
 * Jobs: show the scan as a list, and find a lost device by address or from the saved devices.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAndLostDeviceJobTest
{
    /**
     * Replaced by setUp before every test.
     */
    private BtRadarMain activity = null;

    @Before
    public void setUp()
    {
        AppTestSupport.newProcess(true);
        activity = AppTestSupport.startMain();
    }

    /**
     * Asks the adapter for a new row view, passing no view to reuse, and joins the texts of the
     * given views, each followed by '|'. An id that is missing from the row makes getText fail on
     * null.
     */
    private static String rowText(ListView list, int position, int... ids)
    {
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int id : ids)
        {
            text.append(((TextView)row.findViewById(id)).getText()).append('|');
        }
        return text.toString();
    }

    /**
     * Taps a row, which opens its context menu, and picks the item at the given index.
     */
    private static void chooseFromRow(ListView list, int position, int item)
    {
        // Taking the child at the same index as the position assumes the row is on screen and the
        // list has not scrolled.
        list.performItemClick(list.getChildAt(position), position, position);
        // Idling lets the click handler show the menu dialog before it is fetched.
        ShadowLooper.idleMainLooper();
        AlertDialog menu = (AlertDialog)AppTestSupport.latestDialog();
        shadowOf(menu).clickOnItem(item);
        // Idled again so the chosen item's action, such as setting a result or opening a confirm
        // dialog, has run by the time the caller checks.
        ShadowLooper.idleMainLooper();
    }

    private Activity startForResult(Class<? extends Activity> type, int requestCode)
    {
        // Fails unless the next activity started for a result is the expected class with the
        // expected request code. The list uses 2 and the saved devices screen uses 1.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // The new screen is built from the started intent itself, so it receives whatever extras
        // the main screen attached.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    @Test
    public void listShowsEachDeviceAndHandsTheChosenActionBack()
    {
        BluetoothDevice beacon = AppTestSupport.device("AA:BB:CC:00:00:01", null);
        BluetoothDevice tag = AppTestSupport.device("AA:BB:CC:00:00:02", "Tag system name");
        // Two sightings: an iBeacon record for a device with no system name, and a named-device
        // record for a device whose system name differs from its advertised one.
        AppTestSupport.scan(activity, beacon, -70, AppTestSupport.iBeaconRecord(),
            tag, -50, AppTestSupport.namedDeviceRecord("Key tag"));

        shadowOf(activity).clickMenuItem(R.id.main_menu_show_as_list);
        AllBleDevicesActivity list = (AllBleDevicesActivity)startForResult(AllBleDevicesActivity.class, 2);
        ListView rows = (ListView)list.findViewById(R.id.list_all_ble_devices);
        assertEquals(2, rows.getAdapter().getCount());
        int[] ids = { R.id.txt_ble_dev_type, R.id.txt_ble_dev_name, R.id.txt_ble_dev_address, R.id.txt_ble_rssi };
        // Rows follow the scan order, and each name comes from the advertisement: the beacon shows
        // No name, and the tag shows Key tag rather than its system name.
        assertEquals("iBeacon|No name|( AA:BB:CC:00:00:01 )|-70|", rowText(rows, 0, ids));
        assertEquals("Bluetooth Smart device|Key tag|( AA:BB:CC:00:00:02 )|-50|", rowText(rows, 1, ids));
        String distance = rowText(rows, 1, R.id.txt_ble_approximate_distance);
        // Only the trailing unit is checked, not the figure.
        assertTrue(distance, distance.endsWith(" m|"));

        // Item 0 of row 1's menu picks the tag, and the list screen sets RESULT_OK for it.
        chooseFromRow(rows, 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The list's result intent is handed to the main screen by hand, which then opens the
        // details screen for that device.
        shadowOf(activity).receiveResult(new Intent(activity, AllBleDevicesActivity.class), Activity.RESULT_OK,
            shadowOf(list).getResultIntent());

        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabHolderActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(tag, info.getParcelableExtra("bluetoothDevice"));
        // The rssi extra carries the sighting's -50, and the device extra carries the tag itself.
        assertEquals(-50, info.getIntExtra("rssi", 0));
    }

    @Test
    public void aDeviceWhoseAdvertisementIsStillBeingReadIsListedAndSavedUnderNoName()
    {
        // Holds the background executor until released. The finally block counts down, so a
        // failing assertion cannot leave the executor blocked for later work.
        final CountDownLatch parsing = new CountDownLatch(1);
        // The parser is busy, so the sighted device's advertisement waits its turn.
        BackgroundExecutor.getInstance().execute(() -> {
            try
            {
                parsing.await();
            }
            catch (InterruptedException e)
            {
            }
        });
        try
        {
            // The scan starts, waits for its LE callback to be registered, sees one device and
            // stops; waitForFinish returns once the scan task has ended.
            shadowOf(activity).clickMenuItem(R.id.main_menu_start_lescan);
            BleScanTask task = (BleScanTask)AppTestSupport.currentTask();
            AppTestSupport.awaitLeScan();
            AppTestSupport.sight(AppTestSupport.device("AA:BB:CC:00:00:04", null), -60, AppTestSupport.namedDeviceRecord("Tag"));
            shadowOf(activity).clickMenuItem(R.id.main_menu_stop_lescan);
            AppTestSupport.waitForFinish(task);

            shadowOf(activity).clickMenuItem(R.id.main_menu_show_as_list);
            ListView rows = (ListView)startForResult(AllBleDevicesActivity.class, 2).findViewById(R.id.list_all_ble_devices);
            // With no parse finished, the row shows No name, and the address appears without the
            // brackets that a parsed row gets.
            assertEquals("No name|AA:BB:CC:00:00:04|", rowText(rows, 0, R.id.txt_ble_dev_name, R.id.txt_ble_dev_address));

            // The positive button leads to the name prompt. Answering it blank saves the device as
            // No name with the generic LE type instead of the advertised name and type.
            AppTestSupport.clickButton(ScanJobTest.tapDevice(activity, 0), DialogInterface.BUTTON_POSITIVE);
            AppTestSupport.answerInputDialog("Enter a name for this device", "");
            // The repository held no devices before this, so the only saved row is at index 0.
            SavedDevice saved = (SavedDevice)DeviceRepository.getAllDevices(activity).get(0);
            assertEquals("No name|Bluetooth LE device", saved.name + "|" + saved.type);
        }
        finally
        {
            parsing.countDown();
        }
    }

    /**
     * Here the menu item shows an address prompt, which is answered with the given text as typed.
     */
    private void enterAddress(String address)
    {
        shadowOf(activity).clickMenuItem(R.id.main_menu_find_lost_device);
        AppTestSupport.answerInputDialog("Enter the address of the lost device", address);
    }

    @Test
    public void lostDeviceLookupChecksTheAddressScansForItAndConnectsWhenClose()
    {
        // An empty answer and an address with only five groups are each rejected with their own
        // toast.
        enterAddress("");
        assertEquals("No address entered", ShadowToast.getTextOfLatestToast());
        enterAddress("AA:BB:CC:00:00");
        assertEquals("Invalid format: enter an address like 00:11:22:AA:BB:CC", ShadowToast.getTextOfLatestToast());

        // Spaces around an otherwise valid address are accepted, and a lookup task starts.
        enterAddress(" AA:BB:CC:00:00:09 ");
        LeScanTask lookup = (LeScanTask)AppTestSupport.currentTask();
        // Bluetooth is on before the lookup waits for it, as if its broadcast had come first.
        AppTestSupport.waitFor(() -> !shadowOf(AppTestSupport.adapter()).getLeScanCallbacks().isEmpty());
        BluetoothDevice lost = AppTestSupport.device("AA:BB:CC:00:00:09", null);
        // A strong sighting of another device and a weak one of the lost device: only the lost
        // device reaches the radar.
        AppTestSupport.sight(AppTestSupport.device("AA:BB:CC:00:00:01", null), -40, AppTestSupport.iBeaconRecord());
        AppTestSupport.sight(lost, -80, AppTestSupport.namedDeviceRecord("Lost"));
        RadarView radar = (RadarView)activity.findViewById(R.id.main_screen_radar_view);
        assertEquals(1, radar.devices.size());
        assertEquals(lost, ((LeDeviceDataHolder)radar.devices.get(0)).device);
        // At -80 the lost device is sighted, but no GATT connection has been opened yet.
        assertTrue(shadowOf(lost).getBluetoothGatts().isEmpty());

        // Within 7 m the lookup stops and the app connects to the device.
        AppTestSupport.sight(lost, -45, AppTestSupport.namedDeviceRecord("Lost"));
        // The lookup ends first and the connection follows from the background, so both are
        // awaited rather than checked at once.
        AppTestSupport.waitForFinish(lookup);
        AppTestSupport.waitFor(() -> !shadowOf(lost).getBluetoothGatts().isEmpty());
        // Reporting the connection as made is what moves the app on to a ConnectTask.
        shadowOf(lost).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        AppTestSupport.waitFor(() -> AppTestSupport.currentTask() instanceof ConnectTask);
        ConnectTask connect = (ConnectTask)AppTestSupport.currentTask();
        // The stop item also ends a running connect task, not only scans.
        shadowOf(activity).clickMenuItem(R.id.main_menu_stop_lescan);
        AppTestSupport.waitForFinish(connect);
    }

    @Test
    public void savedDevicesCanBeDeletedOrLookedFor()
    {
        // Turns the adapter on before the radar scan is started.
        AppTestSupport.adapter().enable();
        DeviceRepository.saveDevice(activity, "AA:BB:CC:00:00:01", "Keys", "iBeacon");
        DeviceRepository.saveDevice(activity, "AA:BB:CC:00:00:02", "Bag", "Bluetooth Smart device");
        // A radar scan is already running when the lookup is chosen, and the end of the test
        // relies on that.
        shadowOf(activity).clickMenuItem(R.id.main_menu_start_lescan);
        BleScanTask radarScan = (BleScanTask)AppTestSupport.currentTask();
        AppTestSupport.awaitLeScan();

        // With devices saved and a scan running, this same menu item opens the saved devices
        // screen instead of the address prompt.
        shadowOf(activity).clickMenuItem(R.id.main_menu_find_lost_device);
        SavedDevicesActivity saved = (SavedDevicesActivity)startForResult(SavedDevicesActivity.class, 1);
        ListView rows = (ListView)saved.findViewById(R.id.list_saved_devices);
        int[] ids = { R.id.txt_saved_dev_name, R.id.txt_saved_dev_address, R.id.txt_saved_dev_type };
        // Keys, which was saved first, is row 0.
        assertEquals("Keys|AA:BB:CC:00:00:01|iBeacon|", rowText(rows, 0, ids));

        // Item 1 of a row's menu is delete, which asks for confirmation before anything is
        // removed.
        chooseFromRow(rows, 0, 1);
        Dialog confirm = AppTestSupport.latestDialog();
        assertEquals("Remove this device from the saved devices?", AppTestSupport.dialogMessage(confirm));
        AppTestSupport.clickButton(confirm, DialogInterface.BUTTON_POSITIVE);
        // After the confirmation the adapter holds one row and the database holds one device, so
        // the list and the table change together.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Bag|AA:BB:CC:00:00:02|Bluetooth Smart device|", rowText(rows, 0, ids));
        assertEquals(1, DeviceRepository.countDevices(activity));

        // Item 0 of the remaining row looks for that device and returns its address as the result.
        chooseFromRow(rows, 0, 0);
        assertEquals("AA:BB:CC:00:00:02", shadowOf(saved).getResultIntent().getStringExtra("address"));
        shadowOf(activity).receiveResult(new Intent(activity, SavedDevicesActivity.class), Activity.RESULT_OK,
            shadowOf(saved).getResultIntent());
        // Delivering the result starts a LeScanTask for that address.
        LeScanTask lookup = (LeScanTask)AppTestSupport.currentTask();
        assertEquals("AA:BB:CC:00:00:02", lookup.address);
        // The radar scan still running gives way to the lookup.
        AppTestSupport.waitForFinish(radarScan);
        // The lookup registers its own LE scan once the radar scan has finished.
        AppTestSupport.awaitLeScan();
        shadowOf(activity).clickMenuItem(R.id.main_menu_stop_lescan);
        AppTestSupport.waitForFinish(lookup);
        // Stopping the lookup also clears the main screen's scanning flag.
        assertFalse(activity.scanning);
    }
}
