/*
 * Maps a screen key to the string resource ids of its help subtitle and help content. Both methods
 * recognise the same four keys, so a new screen needs an entry in each.
 */
package com.dorsanor.tracking;

import com.dorsanor.bluetoothradar.R;

public class HelpTextLookup
{
    public HelpTextLookup()
    {
    }

    public int getHelpSubtitleRes(String screenKey)
    {
        // Zero is returned for any key not listed, and a null key throws NullPointerException at
        // the first equals call.
        int helpSubtitleId = 0;
        if (screenKey.equals("BtRadarMain"))
        {
            helpSubtitleId = R.string.str_help_subtitle_main_screen;
        }
        else if (screenKey.equals("TabHolderActivity"))
        {
            helpSubtitleId = R.string.str_help_subtitle_tab_holder_activity;
        }
        else if (screenKey.equals("SavedDevicesActivity"))
        {
            helpSubtitleId = R.string.str_help_subtitle_saved_devices;
        }
        else if (screenKey.equals("AllBleDevicesActivity"))
        {
            helpSubtitleId = R.string.str_help_subtitle_all_ble_devices_list;
        }

        return helpSubtitleId;
    }

    public int getHelpContentRes(String screenKey)
    {
        // Same keys and same zero fallback as getHelpSubtitleRes, so a key that gets a subtitle
        // also gets content.
        int helpContentId = 0;
        if (screenKey.equals("BtRadarMain"))
        {
            helpContentId = R.string.str_help_content_main_screen;
        }
        else if (screenKey.equals("TabHolderActivity"))
        {
            helpContentId = R.string.str_help_content_tab_holder_activity;
        }
        else if (screenKey.equals("SavedDevicesActivity"))
        {
            helpContentId = R.string.str_help_content_saved_devices;
        }
        else if (screenKey.equals("AllBleDevicesActivity"))
        {
            helpContentId = R.string.str_help_content_all_ble_devices_list;
        }

        return helpContentId;
    }
}
