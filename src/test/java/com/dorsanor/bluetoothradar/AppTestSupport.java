/*
 * Helpers for tests that drive the real activities under Robolectric. They reset the app's
 * statics, build scan records in the AD format BleAdvertisementParser reads, and feed sightings to
 * the adapter's registered LE callbacks. They also poll the main looper until background work
 * shows its result. A typical test calls newProcess first, then startMain or setupActivity, then
 * scan, and reads the screen through the dialog and view helpers.
 */
package com.dorsanor.bluetoothradar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsanor.tracking.AppPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Plays the host's part for the tests: a fresh process state, the BLE feature, waiting for the
 * app's background threads, and reading what the screen shows.
 */
final class AppTestSupport
{
    /**
     * No instances; every helper is static.
     */
    private AppTestSupport()
    {
    }

    /**
     * The app's singletons are static and would outlive one test's application; a new process
     * starts without them.
     */
    static void newProcess(boolean bleSupported)
    {
        // Must run before the activity under test is built; the BLE feature flag set below decides
        // what its start shows, as BtRadarMainStartTest checks.
        setStatic(AppPrefs.class, "instance", null);
        setStatic(BluetoothAdapterManager.class, "instance", null);
        setStatic(BtRadarMain.class, "currentTask", null);
        // This field is public, so it is reset directly rather than by reflection.
        BtRadarMain.bluetoothTurnedOnByApp = false;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, bleSupported);
    }

    static BtRadarMain startMain()
    {
        BtRadarMain activity = Robolectric.setupActivity(BtRadarMain.class);
        // Idling runs the work the activity posted while starting before the test looks at it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static BluetoothDevice device(String address, String systemName)
    {
        BluetoothDevice device = adapter().getRemoteDevice(address);
        // A null name leaves the device nameless, as DeviceActionsJobTest does for its iBeacon.
        shadowOf(device).setName(systemName);
        return device;
    }

    /**
     * One AD structure: its length, the type, then the data.
     */
    static byte[] ad(int type, int... data)
    {
        // The length byte counts the type byte, so ad(0x0A, 0xF4) gives {0x02, 0x0A, 0xF4}.
        byte[] bytes = new byte[data.length + 2];
        bytes[0] = (byte)(data.length + 1);
        bytes[1] = (byte)type;
        for (int i = 0; i < data.length; i++)
        {
            bytes[i + 2] = (byte)data[i];
        }
        return bytes;
    }

    static byte[] adText(int type, String text)
    {
        // Each char is cast to one byte; for ASCII text such as "Key tag" this matches the UTF-8
        // the parser decodes.
        int[] data = new int[text.length()];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = text.charAt(i);
        }
        return ad(type, data);
    }

    /**
     * A scan record as the radio hands it over: the structures, then zeros up to 62 bytes.
     */
    static byte[] record(byte[]... structures)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] structure : structures)
        {
            out.write(structure, 0, structure.length);
        }
        // The structures must total at most 62 bytes or arraycopy throws; the zero after the last
        // structure ends the parser's loop.
        byte[] bytes = new byte[62];
        System.arraycopy(out.toByteArray(), 0, bytes, 0, out.size());
        return bytes;
    }

    static byte[] iBeaconRecord()
    {
        // 0x4C, 0x00 is the company id and 0x02, 0x15 the marker BleAdvertisementParser tests for
        // an iBeacon; the remaining bytes are the beacon's data.
        return record(ad(0x01, 0x06), ad(0xFF, 0x4C, 0x00, 0x02, 0x15,
            0xE2, 0xC5, 0x6D, 0xB5, 0xDF, 0xFB, 0x48, 0xD2, 0xB0, 0x60, 0xD0, 0xF5, 0xA7, 0x10, 0x96, 0xE0,
            0x00, 0x07, 0x00, 0x2A, 0xC5));
    }

    static byte[] namedDeviceRecord(String name)
    {
        // Flags 0x06 read as general discoverable and LE only, 0x09 carries the full name, and Tx
        // power 0xF4 reads as -12 dBm.
        return record(ad(0x01, 0x06), adText(0x09, name), ad(0x0A, 0xF4));
    }

    static AsyncTask currentTask()
    {
        try
        {
            // The field is static, so get takes null; it returns null after newProcess until the
            // app starts a task.
            return (AsyncTask)staticField(BtRadarMain.class, "currentTask").get(null);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    /**
     * What the system does once Bluetooth is on: the adapter's STATE_ON broadcast.
     */
    static void broadcastBluetoothOn()
    {
        Intent on = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        on.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        // Sent through the application, so every receiver registered for ACTION_STATE_CHANGED gets
        // it, as BluetoothStateReceiver and ScanStateReceiver are.
        RuntimeEnvironment.getApplication().sendBroadcast(on);
    }

    /**
     * Waits until the app scans, broadcasting STATE_ON while it waits for Bluetooth to come on.
     */
    static void awaitLeScan()
    {
        waitFor(() -> {
            // Any registered LE callback counts as scanning.
            boolean scanning = !shadowOf(adapter()).getLeScanCallbacks().isEmpty();
            // The broadcast repeats on every poll until the scan starts, so a task that begins
            // waiting after an earlier broadcast still gets one; while the adapter is off nothing
            // is sent.
            if (!scanning && adapter().isEnabled())
            {
                broadcastBluetoothOn();
            }
            return scanning;
        });
    }

    /**
     * The radio reports one sighting to every registered LE scan callback.
     */
    static void sight(BluetoothDevice device, int rssi, byte[] record)
    {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter()).getLeScanCallbacks())
        {
            // Runs on the test thread, once per callback; the idle afterwards lets the UI updates
            // those callbacks posted run.
            callback.onLeScan(device, rssi, record);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Scans from the floating button with Bluetooth off, reports the sightings (device, rssi,
     * record, ...), waits for their records to be parsed, then stops from the button.
     */
    static BleScanTask scan(BtRadarMain activity, Object... sightings)
    {
        View fab = activity.findViewById(R.id.floatingActionButton);
        fab.performClick();
        BleScanTask task = (BleScanTask)currentTask();
        awaitLeScan();
        // Sightings come in triples; a count not divisible by three, or a wrong type at a
        // position, throws here.
        for (int i = 0; i < sightings.length; i += 3)
        {
            sight((BluetoothDevice)sightings[i], (Integer)sightings[i + 1], (byte[])sightings[i + 2]);
        }
        // Holders get their parsed bleDevice later; waiting for all of them means the stop below
        // never comes before a record is parsed.
        final ArrayList<LeDeviceDataHolder> found = task.getFoundDevices();
        waitFor(() -> {
            for (LeDeviceDataHolder holder : found)
            {
                if (holder.bleDevice == null)
                {
                    return false;
                }
            }
            return true;
        });
        // A second click on the same button stops the scan; the task is then awaited until it is
        // FINISHED.
        fab.performClick();
        waitForFinish(task);
        return task;
    }

    /**
     * True while a thread of the app waits in the given method, called from the given caller.
     */
    static boolean threadWaitsIn(String method, String caller)
    {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
        {
            // Stack traces list the innermost call first, so stack[i + 1] is the method that
            // called stack[i]. Only method names are compared, so a match in any class counts.
            for (int i = 0; i + 1 < stack.length; i++)
            {
                if (stack[i].getMethodName().equals(method) && stack[i + 1].getMethodName().equals(caller))
                {
                    return true;
                }
            }
        }
        return false;
    }

    static BluetoothAdapter adapter()
    {
        BluetoothManager manager = (BluetoothManager)RuntimeEnvironment.getApplication()
            .getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter();
    }

    private static Field staticField(Class<?> type, String name) throws ReflectiveOperationException
    {
        Field field = type.getDeclaredField(name);
        // Allows private statics to be read and written.
        field.setAccessible(true);
        return field;
    }

    static void setStatic(Class<?> type, String name, Object value)
    {
        try
        {
            staticField(type, name).set(null, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    interface Condition
    {
        boolean holds();
    }

    /**
     * Runs the main looper until the condition holds, so work that background threads post gets
     * done; fails after 20 s.
     */
    static void waitFor(Condition condition)
    {
        // The deadline is 20 s of wall time. The condition is checked after each idle, so a
        // condition that already holds returns after one idle.
        long end = System.currentTimeMillis() + 20000;
        while (true)
        {
            ShadowLooper.idleMainLooper();
            if (condition.holds())
            {
                return;
            }
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out");
            }
            try
            {
                // Sleeping between polls gives the app's background threads time to run.
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForFinish(final AsyncTask task)
    {
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // One more idle runs main-looper work queued as the task finished.
        ShadowLooper.idleMainLooper();
    }

    static Dialog latestDialog()
    {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogMessage(Dialog dialog)
    {
        // Reads the standard message view, so it works only for dialogs that contain
        // android.R.id.message.
        return ((TextView)dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String dialogTitle(Dialog dialog)
    {
        // The title comes from the app's custom title layout, not the platform's title view.
        return ((TextView)dialog.findViewById(R.id.layout_custom_dialog_title_titlestring)).getText().toString();
    }

    /**
     * Works only for support-library AlertDialogs; which is a DialogInterface.BUTTON_* constant.
     */
    static void clickButton(Dialog dialog, int which)
    {
        ((android.support.v7.app.AlertDialog)dialog).getButton(which).performClick();
        // Idling after the click runs what the button's listener posted.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Checks the latest dialog asks for the given input, types the text and presses its OK.
     */
    static void answerInputDialog(String message, String text)
    {
        Dialog dialog = latestDialog();
        if (!message.equals(dialogMessage(dialog)))
        {
            // A mismatch fails with the dialog's actual message, which shows which dialog was
            // open.
            throw new AssertionError(dialogMessage(dialog));
        }
        // The first EditText found gets the text; a dialog without one fails here with a
        // NullPointerException.
        findEditText(dialog.getWindow().getDecorView()).setText(text);
        clickButton(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
    }

    static EditText findEditText(View view)
    {
        // Searches depth-first in child order and returns null when no EditText exists under the
        // view.
        if (view instanceof EditText)
        {
            return (EditText)view;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup)view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
