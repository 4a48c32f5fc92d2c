/*
 * Hosts the settings screen: a toolbar with an up button, a SettingsFragment and a listener on the
 * default shared preferences. The listener is registered in onCreate and removed in onDestroy.
 * When the download-data preference changes, the scheduled download jobs are cancelled and
 * scheduled again, so the new value takes effect.
 */
package com.selmetix.plus.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selmetix.plus.download.DownloadScheduler;
import com.selmetix.plus.res.AdUnitStrings;
import com.selmetix.plus.res.Id;
import com.selmetix.plus.res.Layout;
import com.selmetix.plus.ui.fragments.SettingsFragment;

public class SettingsActivity extends AppCompatActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Read from string resources in onCreate and compared against each changed preference key.
     */
    private String downloadSettingKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_settings);
        downloadSettingKey = getString(AdUnitStrings.download_data_setting_key);
        Toolbar toolbar = findViewById(Id.settings_toolbar);
        toolbar.setTitle(AdUnitStrings.settings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getFragmentManager().beginTransaction().replace(Id.setting_frag, new SettingsFragment()).commit();
        // Registered on the application's default preferences, so it must be unregistered in
        // onDestroy to stop callbacks to a destroyed activity.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items beyond the
        // up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow simply finishes the activity, returning to whatever screen opened it.
        if(id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to any other preference key are ignored.
        if(key.equals(downloadSettingKey)){
            // reschedule download job
            DownloadScheduler downloadScheduler = new DownloadScheduler(getApplicationContext(),
                    DownloadsActivity.class.getName());
            // Existing jobs are cancelled first so that rescheduling does not leave the old
            // schedule running beside the new one.
            downloadScheduler.cancelJobs();
            DownloadScheduler.rescheduleDownloads(getApplicationContext(), DownloadsActivity.class.getName());
        }
    }
}
