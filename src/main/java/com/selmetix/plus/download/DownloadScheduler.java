package com.selmetix.plus.download;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.selmetix.plus.data.DownloadRecord;
import com.selmetix.plus.database.DownloadDao;
import com.selmetix.plus.res.Color;
import com.selmetix.plus.util.DownloadSettings;
import com.selmetix.plus.util.NetworkUtils;

import app.common.log.AppLog;

import java.util.ArrayList;

public class DownloadScheduler {

    private FirebaseJobDispatcher jobDispatcher;
    private DownloadDao database;

    private Context context;

    /* Name and id (hardcoded) for the notification channel that is used to house our download notification.
     * */
    public static final String[] CHANNEL_INFO = {"12", "Engine"};

    /* Item title to display as notification title */
    public static final String DOWNLOAD_TITLE_BUNDLE_DATA = "download_title";

    /* item download URL so that we can continue with the download process if job initially stopped */
    public static final String DOWNLOAD_URL_BUNDLE_DATA = "download_url";

    /* unique id of the download, also used as the job tag */
    public static final String DOWNLOAD_ID_BUNDLE_DATA = "download_id";

    public static final String DOWNLOAD_NOTIFICATION_ACTIVITY_CLASS = "download_notification_activity_class";


    /**
     * Activity class to use when user taps on the download notification
     */
    private String activityClassName;

    /**
     * Initializes a DownloadScheduler instance with just a context and an @code{activityClassName}.
     * If used, make sure to call @code{setDownloadTitle} along with @code{startDownload} when trying to download
     */
    public DownloadScheduler(Context context, String activityClassName) {
        this.activityClassName = activityClassName;
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        this.jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        this.database = new DownloadDao(context);
    }

    //download data values

    /**
     * Current item download url
     */
    private String downloadUrl;

    /**
     * Id that will be used to identify the download
     */
    private String downloadId;

    /**
     * This string isn't used in the job scheduling process, it's really just for the notification to display which file we're downloading
     */
    private String downloadTitle;

    /**
     * Initialize a DownloadScheduler instance with all the details to start a download process
     */
    public DownloadScheduler(Context context, String activityClassName, String downloadId, String downloadUrl, String downloadTitle) {
        this.activityClassName = activityClassName;
        this.downloadId = downloadId;
        this.downloadUrl = downloadUrl;
        this.downloadTitle = downloadTitle;
        initialize(context);
    }

    public void setDownloadTitle(String title) {
        this.downloadTitle = title;
    }

    /**
     * Create a new download job which will be used to start the download process.
     * @param notifyStart if true, a notification warns the user that a download process is about to start.
     *                   This should be set to true ONLY when the user tries to download an item for the first time and
     *                   not when we are rescheduling old downloading items in the database
     */
    public void startDownload(final boolean notifyStart) {

        // add the new file being downloaded to the list of downloadable items,
        database.open();

        // check if this item has already being set for download
        DownloadRecord downloadableItem = database.getById(downloadId);

        // add item to database only if it doesn't exist
        if (downloadableItem == null) {
            database.insert(downloadId, downloadUrl, downloadTitle, System.currentTimeMillis());
        }

        // schedule the download job
        scheduleJob(notifyStart);

        database.close();
    }

    /**
     * Cancel all download jobs with Firebase Job Dispatcher
     */
    public void cancelJobs() {
        this.jobDispatcher.cancelAll();
    }

    /**
     * Reschedule all the items in our remaining downloads queue.
     */
    public static void rescheduleDownloads(Context context, String activityClassName) {
        DownloadDao database = new DownloadDao(context);
        database.open();

        ArrayList<DownloadRecord> allDownloadsToReschedule = new ArrayList<>();
        allDownloadsToReschedule.addAll(database.getFailed());
        allDownloadsToReschedule.addAll(database.getPending());

        // Each item gets its own scheduler, and with it its own DownloadDao and dispatcher,
        // because startDownload opens and closes the database.
        for (DownloadRecord currentItem : allDownloadsToReschedule) {

            AppLog.debug("rescheduling download -> " + currentItem.getUrl());

            DownloadScheduler scheduler = new DownloadScheduler(context, activityClassName);
            scheduler.downloadUrl = currentItem.getUrl();
            scheduler.downloadId = currentItem.getId();
            scheduler.downloadTitle = currentItem.getTitle();

            // Passing false means rescheduling never shows the starting notification.
            scheduler.startDownload(false);
        }

        database.close();
    }

    /**
     * Builds a Download Job that will be used to start the download process.
     * When requested, a notification tells the user that the download is about to start
     */
    @SuppressLint("ObsoleteSdkInt")
    private void scheduleJob(boolean notifyStart) {

        Bundle data = new Bundle();
        data.putString(DOWNLOAD_ID_BUNDLE_DATA, downloadId);
        data.putString(DOWNLOAD_URL_BUNDLE_DATA, downloadUrl);
        data.putString(DOWNLOAD_TITLE_BUNDLE_DATA, downloadTitle);
        data.putString(DOWNLOAD_NOTIFICATION_ACTIVITY_CLASS, activityClassName);

        // The download id is used as the job tag, so each download maps to one job entry.
        Job.Builder builder = jobDispatcher.newJobBuilder().setService(DownloadService.class)
                .setTag(downloadId)
                .setRecurring(false)
                .setLifetime(2)
                .setTrigger(Trigger.executionWindow(0, 0))
                .setReplaceCurrent(false)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);

        // network / data state constraints
        if (DownloadSettings.isWifiOnly(this.context)) {
            builder.setConstraints(new int[]{Constraint.ON_UNMETERED_NETWORK});
        } else {
            builder.setConstraints(new int[]{Constraint.ON_ANY_NETWORK});
        }

        // add data to our builder
        builder.setExtras(data);

        Job job = builder.build();
        jobDispatcher.schedule(job);

        // show the starting notification only when asked to
        if (notifyStart) {
            try {
                showStartingNotification(this.context, this.activityClassName);
            } catch (ClassNotFoundException e) {
                AppLog.error(e);
            }
        }
    }

    /**
     * We need the activity that the user taps on to return them to, when the notification is tapped.
     * This is the @code{ContentIntent} and it will be called with whatever Fragment/Activity we registered with this service
     */
    private static PendingIntent createContentIntent(Context context, String activityClass) throws ClassNotFoundException {
        Intent downloadIntent = new Intent(context, Class.forName(activityClass));
        downloadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder builder = TaskStackBuilder.create(context);
        builder.addParentStack(Class.forName(activityClass));
        builder.addNextIntent(downloadIntent);
        return builder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * This notification tells the user that the download is scheduled and is just waiting for an okay from the system when the download will actually start
     */
    @SuppressLint("ObsoleteSdkInt")
    private static void showStartingNotification(Context context, String activityClass) throws ClassNotFoundException {

        // add some descriptive text to the notification
        boolean wifiOnly = DownloadSettings.isWifiOnly(context);
        String networkCondition = "";
        if (NetworkUtils.isConnected(context)) {
            // we wait for WiFi when the user only allows downloads on WiFi and we're not on WiFi
            boolean isOnWifi = NetworkUtils.isOnWifi(context);
            // The message is left empty unless downloads are WiFi only and the device is not on
            // WiFi.
            if (!(wifiOnly && !isOnWifi)) {
                networkCondition = "";
            } else {
                networkCondition = "Waiting for WiFi";
            }
        } else {
            networkCondition = "Waiting for connection";
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DownloadScheduler.CHANNEL_INFO[0]);
        builder.setColor(context.getResources().getColor(Color.colorPrimary));
        builder.setContentIntent(createContentIntent(context, activityClass));
        builder.setContentTitle("አዲስ ሬድዮ");
        builder.setContentText("Starting download, " + networkCondition);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setTicker("Notification");

        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_INFO[0], CHANNEL_INFO[1],
                        NotificationManager.IMPORTANCE_LOW));
            }
            // The service's progress notification has the same id, so it replaces this one.
            manager.notify(DownloadService.DOWNLOAD_NOTIFICATION_ID, builder.build());
        }
    }
}
