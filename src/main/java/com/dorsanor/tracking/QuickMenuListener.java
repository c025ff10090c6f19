/*
 * Routes quick menu clicks to the matching action: share and rate go through a fresh AppPromoter,
 * and help and about open their dialogs.
 */
package com.dorsanor.tracking;

import android.content.Context;
import android.support.v7.widget.ActionMenuView;
import android.view.MenuItem;

import com.dorsanor.bluetoothradar.R;
import com.dorsanor.common.AboutDialog;
import com.dorsanor.common.HelpDialog;

public class QuickMenuListener implements ActionMenuView.OnMenuItemClickListener
{
    private Context context = null;

    public QuickMenuListener(Context currentContext)
    {
        context = currentContext;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        // Stays true on every path, so any item is reported as handled, including one whose id is
        // not listed below.
        boolean handleResult = true;
        switch (menuItem.getItemId())
        {
        case R.id.quick_menu_share:
            new AppPromoter(context).shareApp();
            break;
        case R.id.quick_menu_item_rating:
            new AppPromoter(context).rateApp();
            break;
        case R.id.quick_menu_help:
            new HelpDialog(context).showHelp();
            break;
        case R.id.quick_menu_about:
            new AboutDialog(context).showAboutDialog();
            break;
        default:
            handleResult = true;            
        }

        return handleResult;
    }
}
