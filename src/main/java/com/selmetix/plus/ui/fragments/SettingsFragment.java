/*
 * Loads the preference screen from its XML resource and attaches a change listener to the
 * download-data checkbox that accepts every change.
 */
package com.selmetix.plus.ui.fragments;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.selmetix.plus.res.AdUnitStrings;
import com.selmetix.plus.res.XmlResources;

public class SettingsFragment extends PreferenceFragment {

    CheckBoxPreference downloadDataPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(XmlResources.preferences);
        downloadDataPreference = (CheckBoxPreference) findPreference(getString(AdUnitStrings.download_data_setting_key));
        // Returning true lets the new checked state be saved; returning false would reject the
        // change.
        downloadDataPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                return true;
            }
        });
    }
}
