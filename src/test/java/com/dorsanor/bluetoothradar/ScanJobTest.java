/*
 * Drives the radar activity under Robolectric. Each test starts with the process state
 * AppTestSupport sets up, launches BtRadarMain, then feeds scan results or clicks menu items. It
 * then checks the adapter shadow, the radar view's plotted list, toasts and dialogs. Whether the
 * adapter is enabled before launch decides the exit path: tests that enable it first leave
 * bluetoothTurnedOnByApp false, while the others let the scan turn Bluetooth on and so get the
 * turn-off prompt. The two static helpers render the radar to an off-screen bitmap, read its hit
 * targets and tap the first pixel inside one.
 */
package com.dorsanor.bluetoothradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;

import com.dorsanor.lib.ble.BleDevice;
import com.dorsanor.lib.ble.iBeacon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs: scan (turning Bluetooth on first), tap a plotted device, and exit after the app turned
 * Bluetooth on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest
{
    @Before
    public void setUp()
    {
        // Runs before every test. Tests that need Bluetooth already on call enable() themselves
        // afterwards, so the others begin with it off and the scan has to turn it on.
        AppTestSupport.newProcess(true);
    }

    @Test
    public void scanTurnsBluetoothOnParsesAndPlotsEachNewDevice()
    {
        BtRadarMain activity = AppTestSupport.startMain();
        BluetoothDevice beacon = AppTestSupport.device("AA:BB:CC:00:00:01", null);
        // The tag has a system name that the advertised name is expected to override; the beacon
        // has none.
        BluetoothDevice tag = AppTestSupport.device("AA:BB:CC:00:00:02", "Tag system name");

        // The beacon reports twice, at -70 then -65, so sightings must be merged by address and
        // the newer signal kept.
        BleScanTask task = AppTestSupport.scan(activity,
            beacon, -70, AppTestSupport.iBeaconRecord(),
            tag, -50, AppTestSupport.namedDeviceRecord("Key tag"),
            beacon, -65, AppTestSupport.iBeaconRecord());

        assertTrue(AppTestSupport.adapter().isEnabled());
        assertTrue(BtRadarMain.bluetoothTurnedOnByApp);
        // No LE callback is still registered, so the scan helper returned only after the scan
        // stopped.
        assertTrue(shadowOf(AppTestSupport.adapter()).getLeScanCallbacks().isEmpty());
        // Three results from two addresses give two entries, both in the task and on the radar.
        assertEquals(2, task.getFoundDevices().size());
        RadarView radar = (RadarView)activity.findViewById(R.id.main_screen_radar_view);
        assertEquals(2, radar.devices.size());
        // Sorted by rssi: the beacon, seen again at -65, first.
        LeDeviceDataHolder first = (LeDeviceDataHolder)radar.devices.get(0);
        // Order is ascending rssi, so -65 comes before the tag's -50, and the beacon's first
        // reading of -70 was replaced.
        assertEquals(-65, first.rssi);
        assertTrue(first.bleDevice instanceof iBeacon);
        BleDevice second = ((LeDeviceDataHolder)radar.devices.get(1)).bleDevice;
        // The record's name wins over the system name "Tag system name".
        assertEquals("Key tag", second.fullName);
        assertEquals("Bluetooth Smart device", second.deviceType);

        Toolbar toolbar = (Toolbar)activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // Pending main-looper work runs before the list item's visibility is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(toolbar.getMenu().findItem(R.id.main_menu_show_as_list).isVisible());
    }

    @Test
    public void scanThatFindsNothingSaysSo()
    {
        // Enabling before launch means the app did not turn Bluetooth on, which the flag assertion
        // below relies on.
        AppTestSupport.adapter().enable();
        BtRadarMain activity = AppTestSupport.startMain();

        shadowOf(activity).clickMenuItem(R.id.main_menu_start_lescan);
        BleScanTask task = (BleScanTask)AppTestSupport.currentTask();
        // Waits for the scan's LE callback to be registered, so the stop click hits a running
        // scan.
        AppTestSupport.awaitLeScan();
        shadowOf(activity).clickMenuItem(R.id.main_menu_stop_lescan);
        AppTestSupport.waitForFinish(task);

        assertFalse(BtRadarMain.bluetoothTurnedOnByApp);
        // With zero results the task reports through a toast.
        assertEquals("No Bluetooth devices found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAPlottedDeviceShowsItsDetailsAndActions()
    {
        BtRadarMain activity = AppTestSupport.startMain();
        BluetoothDevice tag = AppTestSupport.device("AA:BB:CC:00:00:02", null);
        AppTestSupport.scan(activity, tag, -60, AppTestSupport.namedDeviceRecord("Key tag"));

        // Index 0 is the only plotted device.
        Dialog dialog = tapDevice(activity, 0);

        String message = AppTestSupport.dialogMessage(dialog);
        // The message begins with the device type and the advertised name, then shows the rssi of
        // -60 in dBm and a distance line.
        assertTrue(message, message.startsWith("Bluetooth Smart device\nName= Key tag\n"));
        assertTrue(message, message.contains("Signal strength: -60 dBm"));
        assertTrue(message, message.contains("Approximate distance: "));
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog)dialog;
        assertEquals("Save", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Locate", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("More info", alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // A later scan that finds nothing leaves nothing to tap where the device was.
        RadarView radar = (RadarView)activity.findViewById(R.id.main_screen_radar_view);
        // The target is taken from the draw done by tapDevice, before the rescan.
        HitTestable plotted = (HitTestable)radar.hitTargets.get(0);
        // A rescan with no devices.
        AppTestSupport.scan(activity);
        Dialog shown = AppTestSupport.latestDialog();
        // A tap at the old spot must leave the same dialog as latest, meaning no new details
        // dialog opened.
        assertEquals(shown, tapAt(radar, plotted));
    }

    @Test
    public void leavingDuringAScanStopsIt()
    {
        AppTestSupport.adapter().enable();
        BtRadarMain activity = AppTestSupport.startMain();
        shadowOf(activity).clickMenuItem(R.id.main_menu_start_lescan);
        BleScanTask task = (BleScanTask)AppTestSupport.currentTask();
        AppTestSupport.awaitLeScan();

        // Back is pressed while the scan is still running.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        // Well before the scan's full minute.
        AppTestSupport.waitForFinish(task);
        // The scan's LE callback is gone once the task has finished.
        assertTrue(shadowOf(AppTestSupport.adapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void exitOffersToTurnOffTheBluetoothTheAppTurnedOn()
    {
        BtRadarMain activity = AppTestSupport.startMain();
        // Bluetooth starts off, so even this empty scan turns it on and sets the flag that the
        // exit prompt checks.
        AppTestSupport.scan(activity);

        activity.onBackPressed();
        // Back shows a confirm dialog instead of finishing at once.
        Dialog confirm = AppTestSupport.latestDialog();
        assertEquals("Bluetooth was turned on by this app. Turn Bluetooth off?", AppTestSupport.dialogMessage(confirm));
        // The positive button both disables the adapter and finishes the activity.
        AppTestSupport.clickButton(confirm, DialogInterface.BUTTON_POSITIVE);

        assertFalse(AppTestSupport.adapter().isEnabled());
        assertTrue(activity.isFinishing());
    }

    /**
     * Taps the index-th plotted device.
     */
    static Dialog tapDevice(BtRadarMain activity, int index)
    {
        // The radar is drawn before hitTargets is read, and index must lie within that list.
        RadarView radar = (RadarView)activity.findViewById(R.id.main_screen_radar_view);
        // Bitmap.createBitmap throws for a zero width or height, so the radar must already be laid
        // out.
        radar.draw(new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888)));
        return tapAt(radar, (HitTestable)radar.hitTargets.get(index));
    }

    /**
     * Draws the radar as the screen would, then taps inside the given target; returns the latest
     * dialog.
     */
    static Dialog tapAt(RadarView radar, HitTestable target)
    {
        // Drawn again so the current state is on screen before the tap; a target kept from an
        // earlier draw is still tested against the current view.
        radar.draw(new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888)));
        // Walks column by column and taps the first pixel the target contains.
        for (int x = 0; x < radar.getWidth(); x++)
        {
            for (int y = 0; y < radar.getHeight(); y++)
            {
                if (target.contains(x, y))
                {
                    long now = SystemClock.uptimeMillis();
                    // A DOWN and an UP at the same spot and time make a click.
                    radar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    radar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                    // Runs the work the click posted, so the dialog exists before latestDialog is
                    // read.
                    ShadowLooper.idleMainLooper();
                    return AppTestSupport.latestDialog();
                }
            }
        }
        // Reached only when no pixel of the view lies inside the target.
        throw new AssertionError("device not on the radar");
    }
}
