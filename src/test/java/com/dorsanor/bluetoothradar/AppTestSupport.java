package com.dorsanor.bluetoothradar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsanor.tracking.AppPrefs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Plays the host's part for the tests: a fresh process state, the BLE feature, waiting for the
 * app's background threads, and reading what the screen shows.
 */
final class AppTestSupport
{
    private AppTestSupport()
    {
    }

    /**
     * The app's singletons are static and would outlive one test's application; a new process
     * starts without them.
     */
    static void newProcess(boolean bleSupported)
    {
        setStatic(AppPrefs.class, "instance", null);
        setStatic(BluetoothAdapterManager.class, "instance", null);
        setStatic(BtRadarMain.class, "currentTask", null);
        BtRadarMain.bluetoothTurnedOnByApp = false;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, bleSupported);
    }

    static BluetoothAdapter adapter()
    {
        BluetoothManager manager = (BluetoothManager)RuntimeEnvironment.getApplication()
            .getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter();
    }

    static void setStatic(Class<?> type, String name, Object value)
    {
        try
        {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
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
        ShadowLooper.idleMainLooper();
    }

    static Dialog latestDialog()
    {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogMessage(Dialog dialog)
    {
        return ((TextView)dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String dialogTitle(Dialog dialog)
    {
        return ((TextView)dialog.findViewById(R.id.layout_custom_dialog_title_titlestring)).getText().toString();
    }

    static void clickButton(Dialog dialog, int which)
    {
        ((android.support.v7.app.AlertDialog)dialog).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static EditText findEditText(View view)
    {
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
