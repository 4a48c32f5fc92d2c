/*
 * Drives downloads end to end under Robolectric. A download is scheduled the way the app schedules
 * one, then the hosted DownloadService is delivered by hand, and the outcome is read from the
 * notification, the DownloadsActivity list and the DownloadDao record. Network changes are
 * simulated by swapping the active network info and broadcasting the connectivity action. The
 * tests share the application and the service host, and when a test opens the list they also share
 * a controller. tearDown unwinds all of these and cancels any scheduled jobs.
 */
package com.selmetix.plus.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.selmetix.plus.Hosting;
import com.selmetix.plus.R;
import com.selmetix.plus.TestServer;
import com.selmetix.plus.data.DownloadRecord;
import com.selmetix.plus.database.DownloadDao;
import com.selmetix.plus.media.broadcast.MediaCategory;
import com.selmetix.plus.media.broadcast.MediaItem;
import com.selmetix.plus.ui.DownloadsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One host serves every test, and each test calls deliver and stopIfStopped at the points
     * where it wants the service run or dropped.
     */
    private final Hosting<DownloadService> host = new Hosting<>(DownloadService.class);
    /**
     * Stays null unless a test opens the downloads list, which is why tearDown checks it first.
     */
    private ActivityController<DownloadsActivity> controller;

    @After
    public void tearDown() {
        // Only a controller that exists and whose activity is not yet destroyed is stepped through
        // pause, stop and destroy.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Cancels every dispatcher job so that a retry scheduled by the backoff test cannot fire
        // during a later test.
        new FirebaseJobDispatcher(new GooglePlayDriver(app)).cancelAll();
        // Lets the host drop a service that has already stopped itself, so no hosted instance is
        // carried into the next test.
        host.stopIfStopped();
    }

    /** Schedules a download as the app does. */
    public static void schedule(Context context, String id, String url) {
        // The title passed here is the text that the list row and the notification are later
        // checked against.
        new DownloadScheduler(context, DownloadsActivity.class.getName(), id, url, "Morning show").startDownload(true);
    }

    /**
     * Opens the dao, reads the record and closes the dao again. The record is dereferenced without
     * a null check, so callers pass only an id they have already scheduled.
     */
    public static String status(Context context, String id) {
        DownloadDao dao = new DownloadDao(context);
        dao.open();
        DownloadRecord record = dao.getById(id);
        dao.close();
        return record.getStatus();
    }

    private Notification notification() {
        // Looks up the download notification by its fixed id. The success test relies on this
        // returning null once the notification is gone.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10015);
    }

    private String row(RecyclerView list, int field) {
        // Always reads the first row, because each test here schedules a single download.
        return ((TextView) list.getChildAt(0).findViewById(field)).getText().toString();
    }

    private void network(int type) {
        // Makes the given network type the connected, active network, then broadcasts the
        // connectivity action so that listeners see the change.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void aScheduledDownloadRunsInItsServiceAndIsPlayedFromTheList() {
        // The bytes query sets the served length to 32000 bytes. The size label shows this as
        // 32.00 kB, and the saved file's length is compared against it.
        String url = TestServer.get().fileUrl("media/rec-1-04.mp3?bytes=32000");
        schedule(app, "rec-1-04", url);
        // The notification is already posted by schedule, before any service runs. The part after
        // the comma is empty here; the WiFi test fills it with its waiting note.
        assertEquals("Starting download, ", shadowOf(notification()).getContentText().toString());

        controller = Robolectric.buildActivity(DownloadsActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.download_list);
        // Waits until the adapter has bound the single row.
        Hosting.until(() -> list.getChildCount() == 1);
        assertEquals("Morning show", row(list, R.id.download_title));
        assertEquals("PENDING", row(list, R.id.download_status));
        // Clicking a row that is still PENDING must not finish the activity.
        list.getChildAt(0).performClick();
        assertFalse(controller.get().isFinishing());

        // Only running the service moves the download past PENDING.
        host.deliver();
        Hosting.until(() -> row(list, R.id.download_status).equals("SUCCESS"));
        assertEquals("32.00 kB / 32.00 kB", row(list, R.id.download_size));
        // Once the download has succeeded the service has ended itself, and its notification is
        // removed with it.
        host.stopIfStopped();
        assertNull(host.service());
        assertNull(notification());

        // Clicking the finished row returns it as a MediaItem built from the record and finishes
        // the activity with RESULT_OK.
        list.getChildAt(0).performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        MediaItem item = shadowOf(controller.get()).getResultIntent().getParcelableExtra("media_meta_data");
        assertEquals("rec-1-04", item.getMediaId());
        assertEquals("Morning show", item.getProgramName());
        assertEquals(url, item.getLink());
        assertEquals(MediaCategory.RADIO, item.getCategory());
        assertFalse(item.isVideo() || item.isLive());
        // The local uri is a plain file path, and a length of 32000 shows the whole file was
        // written.
        assertEquals(32000, new File(item.getLocalUri()).length());
    }

    @Test
    public void aFailedDownloadIsSavedAsFailedAndRetriedAfterItsBackoff() {
        // Uses a URL whose download fails, so the record ends as FAILED.
        schedule(app, "rec-1-09", TestServer.get().fileUrl("nowhere/rec-1-09.mp3"));
        host.deliver();
        // stopIfStopped runs inside the poll because the service stops itself some time after the
        // failure.
        Hosting.until(() -> {
            host.stopIfStopped();
            return host.service() == null;
        });
        assertEquals("FAILED", status(app, "rec-1-09"));

        // Counts started services before moving the clock, so the check below sees exactly one new
        // start.
        int starts = shadowOf(app).getAllStartedServices().size();
        // Advancing the main looper 31 seconds passes the retry backoff, and the service is
        // started once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(starts + 1, shadowOf(app).getAllStartedServices().size());
    }

    @Test
    public void wifiOnlyDownloadWaitsForWifiAndPausesWhenItGoes() {
        // commit writes the download data setting synchronously, so it is visible before schedule
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.download_data_setting_key), true).commit();
        String url = TestServer.get().fileUrl("live/rec-2-live.mp3");
        schedule(app, "rec-2-live", url);
        // With no WiFi, deliver gives null and the notification text carries the waiting note.
        assertNull(host.deliver());
        assertEquals("Starting download, Waiting for WiFi", shadowOf(notification()).getContentText().toString());

        network(ConnectivityManager.TYPE_WIFI);
        // Polls deliver until the WiFi broadcast has led to a service instance.
        Hosting.until(() -> host.deliver() != null);
        // Waits for some bytes to arrive, so that the network switch below hits a transfer already
        // in progress.
        Hosting.until(() -> FileDownloader.getDownloadFile(url).getDownloadedSizeLong() > 0);
        assertEquals("አዲስ ሬድዮ, Downloading 1 item", shadowOf(notification()).getContentTitle().toString());
        assertEquals("Morning show", shadowOf(notification()).getContentText().toString());

        // Switching to mobile data while the setting is on pauses the transfer, and the record
        // stays PENDING rather than turning FAILED.
        network(ConnectivityManager.TYPE_MOBILE);
        DownloadFileInfo info = FileDownloader.getDownloadFile(url);
        // Polls the downloader's own status until it reports the value 6.
        Hosting.until(() -> info.getStatus() == 6);
        assertEquals("PENDING", status(app, "rec-2-live"));
    }
}
