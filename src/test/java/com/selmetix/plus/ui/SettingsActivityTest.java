/*
 * Robolectric test that a download scheduled while the Wi-Fi-only download setting is on is held
 * back, and that unchecking that setting in the settings screen lets the same download run to
 * SUCCESS. The download goes through the job dispatcher into DownloadService, which the shared
 * host delivers. tearDown closes the activity, cancels every dispatcher job and stops the service,
 * so nothing carries into the next test.
 */
package com.selmetix.plus.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.selmetix.plus.Hosting;
import com.selmetix.plus.R;
import com.selmetix.plus.TestServer;
import com.selmetix.plus.download.DownloadService;
import com.selmetix.plus.download.DownloadTest;
import com.selmetix.plus.util.DownloadSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Hosting<DownloadService> host = new Hosting<>(DownloadService.class);
    private ActivityController<SettingsActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Jobs live in static dispatcher state, so a job left pending here would otherwise still
        // be waiting in the next test.
        new FirebaseJobDispatcher(new GooglePlayDriver(app)).cancelAll();
        host.stopIfStopped();
    }

    @Test
    public void turningWifiOnlyOffReschedulesAWaitingDownload() {
        String key = app.getString(R.string.download_data_setting_key);
        // commit writes synchronously, so the setting is stored before the download is scheduled
        // below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
        DownloadTest.schedule(app, "rec-1-05", TestServer.get().fileUrl("media/rec-1-05.mp3?bytes=16000"));
        // The test expects nothing to be delivered yet, while the Wi-Fi-only setting is still on.
        assertNull(host.deliver());

        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        Hosting.until(() -> controller.get().getFragmentManager().findFragmentById(R.id.setting_frag) != null);
        PreferenceFragment fragment = (PreferenceFragment) controller.get().getFragmentManager()
                .findFragmentById(R.id.setting_frag);
        CheckBoxPreference wifiOnly = (CheckBoxPreference) fragment.findPreference(key);
        assertTrue(wifiOnly.isChecked());

        // onClick is protected on the preference, so it is called by reflection; it flips the
        // checkbox as a tap would.
        ReflectionHelpers.callInstanceMethod(wifiOnly, "onClick");
        assertFalse(DownloadSettings.isWifiOnly(app));
        host.deliver();
        Hosting.until(() -> DownloadTest.status(app, "rec-1-05").equals("SUCCESS"));
    }
}
