/*
 * Fires each item of the main screen's overflow and quick menus and checks the dialogs and intents
 * they lead to: help, about, rating, sharing, and the contact button of the updates dialog. After
 * the main looper idles, a dialog is read back as the latest one shown. Started activities are
 * taken from the shadow activity's queue, and each call to getNextStartedActivity consumes one, so
 * checks must follow the order in which activities were started.
 */
package com.dorsanor.bluetoothradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs: help, about, rate, share and the updates dialog's contact link.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickMenuJobTest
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

    private Dialog quickMenu(int itemId)
    {
        // The quick menu is an ActionMenuView on the main screen, and its items are fired by id
        // directly rather than through a tap.
        ActionMenuView menu = (ActionMenuView)activity.findViewById(R.id.action_menu_view_fruit);
        menu.getMenu().performIdentifierAction(itemId, 0);
        // Idling lets the item's handler show its dialog before latestDialog picks it up.
        ShadowLooper.idleMainLooper();
        return AppTestSupport.latestDialog();
    }

    @Test
    public void helpShowsTheScreensHelpThenTheFullHelp()
    {
        shadowOf(activity).clickMenuItem(R.id.main_menu_help);
        Dialog help = AppTestSupport.latestDialog();
        TextView header = (TextView)help.findViewById(R.id.layout_contextual_help_screen_header);
        // The contextual header names the current screen by its subtitle, and the content is the
        // main screen's help text.
        assertEquals("You are on : Radar\nHere is what you can do:", header.getText().toString());
        TextView content = (TextView)help.findViewById(R.id.layout_contextual_help_content);
        assertEquals(activity.getString(R.string.str_help_content_main_screen), content.getText().toString());

        // The neutral button closes the contextual help and opens the full help in its place, and
        // the full help has no screen header.
        AppTestSupport.clickButton(help, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(help.isShowing());
        Dialog full = AppTestSupport.latestDialog();
        assertTrue(full.isShowing());
        assertEquals("Help", AppTestSupport.dialogTitle(full));
        assertTrue(full.findViewById(R.id.layout_contextual_help_screen_header) == null);

        // The quick menu's help item goes straight to the full help, skipping the contextual step.
        assertEquals("Help", AppTestSupport.dialogTitle(quickMenu(R.id.quick_menu_help)));
    }

    @Test
    public void aboutOpensTheAboutDialogAndOkClosesIt()
    {
        Dialog about = quickMenu(R.id.quick_menu_about);
        assertEquals("About", AppTestSupport.dialogTitle(about));
        // OK is the positive button, and it dismisses the dialog.
        AppTestSupport.clickButton(about, DialogInterface.BUTTON_POSITIVE);
        assertFalse(about.isShowing());
    }

    @Test
    public void rateLeadsToTheStoreOrToFeedback()
    {
        Dialog like = quickMenu(R.id.quick_menu_item_rating);
        assertEquals("Do you like this app?", AppTestSupport.dialogMessage(like));
        // Yes to the first question leads to a second one, and yes there opens the store page
        // through an ACTION_VIEW intent that carries a referrer.
        AppTestSupport.clickButton(like, DialogInterface.BUTTON_POSITIVE);
        Dialog rate = AppTestSupport.latestDialog();
        assertEquals("Would you like to rate this app?", AppTestSupport.dialogMessage(rate));
        AppTestSupport.clickButton(rate, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dorsanor.bluetoothradar&referrer=utm_source%3Dbt_le_radar_rating",
            store.getDataString());

        // No to the first question starts a chooser titled for feedback instead.
        AppTestSupport.clickButton(quickMenu(R.id.quick_menu_item_rating), DialogInterface.BUTTON_NEGATIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Please tell us how we can improve", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    private void share(int item)
    {
        // The share dialog is a support-library AlertDialog, so its list can be clicked by
        // position; each call opens the dialog afresh.
        AlertDialog dialog = (AlertDialog)quickMenu(R.id.quick_menu_share);
        assertEquals("Share this app", AppTestSupport.dialogTitle(dialog));
        dialog.getListView().performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shareSendsTheStoreLinkOrOpensTheSocialPages()
    {
        // Registers one app that answers a plain-text ACTION_SEND, so the first share item
        // resolves to it and the shared intent targets that package directly.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.katana.ShareActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, facebook);

        // The text sent names the app and carries a store link whose referrer differs from the
        // rating link's referrer.
        share(0);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", shared.getComponent().getPackageName());
        assertEquals("Check out this app:\n'Bluetooth Radar'\n"
            + "http://play.google.com/store/apps/details?id=com.dorsanor.bluetoothradar&referrer=utm_source%3Dbtle_radar_social",
            shared.getStringExtra(Intent.EXTRA_TEXT));

        // No app is registered for the second item, so it only shows a toast and starts nothing.
        share(1);
        assertEquals("The Twitter app is not installed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Items 2 and 3 each start an activity for one of the app's pages, checked only by its
        // data.
        share(2);
        assertEquals("https://www.facebook.com/BluetoothRadar", shadowOf(activity).getNextStartedActivity().getDataString());
        share(3);
        assertEquals("https://twitter.com/examplemaker", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void updatesDialogContactUsOpensAnEmailChooser()
    {
        // A new process and main screen show the recent-updates dialog, which is then the latest
        // dialog.
        AppTestSupport.newProcess(true);
        activity = AppTestSupport.startMain();
        Dialog updates = AppTestSupport.latestDialog();
        assertEquals("Recent updates", AppTestSupport.dialogTitle(updates));

        // The negative button is the contact link: it starts a chooser that wraps an ACTION_SENDTO
        // mail intent with a feedback subject.
        AppTestSupport.clickButton(updates, DialogInterface.BUTTON_NEGATIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Contact us: Bluetooth Radar", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@apps.example", email.getDataString());
        assertEquals("Feedback: Bluetooth Radar", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
