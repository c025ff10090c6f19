/*
 * Covers the main screen's first start: its views and menus, the updates dialog shown only once,
 * and the closing alert when the BLE feature is missing. setUp resets the process with BLE
 * present, and a test that needs otherwise resets again.
 */
package com.dorsanor.bluetoothradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BtRadarMainStartTest
{
    @Before
    public void setUp()
    {
        AppTestSupport.newProcess(true);
    }

    @Test
    public void startOpensRadarScreenWithMenusAndRecentUpdatesOnce()
    {
        // Built without startMain, so no extra idle runs before the checks.
        BtRadarMain activity = Robolectric.setupActivity(BtRadarMain.class);

        assertNotNull(activity.findViewById(R.id.main_screen_radar_view));
        assertNotNull(activity.findViewById(R.id.floatingActionButton));
        ActionMenuView quickMenu = (ActionMenuView)activity.findViewById(R.id.action_menu_view_fruit);
        assertEquals(4, quickMenu.getMenu().size());
        Toolbar toolbar = (Toolbar)activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        Menu options = toolbar.getMenu();
        assertTrue(options.findItem(R.id.main_menu_start_lescan).isVisible());
        // Before a scan, starting one is offered and the list-view option is hidden.
        assertTrue(!options.findItem(R.id.main_menu_show_as_list).isVisible());

        Dialog updates = AppTestSupport.latestDialog();
        assertTrue(updates.isShowing());
        assertEquals("Recent updates", AppTestSupport.dialogTitle(updates));
        AppTestSupport.clickButton(updates, DialogInterface.BUTTON_POSITIVE);
        assertFalse(updates.isShowing());

        // A second start shows no new dialog, so the latest dialog is still the first one.
        Robolectric.setupActivity(BtRadarMain.class);
        assertEquals(updates, AppTestSupport.latestDialog());
    }

    @Test
    public void withoutBluetoothLeAnAlertSaysSoAndItsOkClosesTheApp()
    {
        // Resets again on top of setUp's reset, this time without the LE feature.
        AppTestSupport.newProcess(false);
        BtRadarMain activity = Robolectric.setupActivity(BtRadarMain.class);

        // Shown before the first-run updates dialog, which onCreate goes on to show.
        Dialog alert = ShadowDialog.getShownDialogs().get(0);
        assertEquals("This device does not support Bluetooth Low Energy. The app will close.",
            AppTestSupport.dialogMessage(alert));
        // The app keeps running until the alert is answered.
        assertFalse(activity.isFinishing());
        AppTestSupport.clickButton(alert, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
