package com.selmetix.plus.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.selmetix.plus.res.AdUnitStrings;

/**
 * The user's download settings.
 */
public class DownloadSettings {

    /**
     * The settings checkbox: downloads only on Wi-Fi.
     */
    public static boolean isWifiOnly(Context context) {
        // The key is a string resource, and a setting never saved reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(AdUnitStrings.download_data_setting_key), false);
    }
}
