package com.selmetix.plus.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.selmetix.plus.data.DownloadRecord;
import com.selmetix.plus.database.DownloadDao;
import com.selmetix.plus.res.Color;
import com.selmetix.plus.util.DownloadSettings;
import com.selmetix.plus.util.NetworkUtils;

import app.common.log.AppLog;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.base.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class DownloadService extends JobService {

    /* Broadcast flags used to communicate download status to the rest of the app */
    public static final String DOWNLOAD_STATUS_BROADCAST = "download_status";
    public static final String DOWNLOAD_ACTION_BROADCAST = "download_action";
    public static final String DOWNLOAD_ACTION_PAUSE = "download_action_pause";
    public static final String DOWNLOAD_ACTION_CONTINUE = "download_action_continue";

    static final int DOWNLOAD_NOTIFICATION_ID = 10015;

    /* Download related information that will be placed in the download notification */
    String notificationTitle = "";
    String notificationText = "";
    int downloadCount = 0;

    /**
     * Download listener for FileDownloader that is utilized throughout the service lifecycle.
     * Used to listen to various download events, including progress, error and completion
     */
    OnFileDownloadStatusListener downloadListener;

    /**
     * Local database that we use to store download related status
     */
    private DownloadDao database;

    /* Keep track of the network state and of pause/continue requests using this receiver */
    BroadcastReceiver networkReceiver;

    /* In cases where we need to wait for or reschedule downloads, we use this set to keep track of
    *  pending download jobs.
    */
    Set<JobParameters> pendingJobs;

    /**
     * Used to resolve what activity to give to NotificationBuilder's
     * setContentIntent when building a download notification.
     */
    String notificationActivityClass;

    /**
     * Called once per received job with which we start the download process
     */
    @Override
    public boolean onStartJob(final JobParameters job) {

        // A null extras bundle returns false, which tells the dispatcher no work is running for
        // this job.
        Bundle data = job.getExtras();

        /* Without job data there is nothing to work with */
        if (data == null) {
            return false;
        }

        // Both the id and the url must be present; if either is missing, the job falls through to
        // return false without starting a download.
        String itemId = job.getExtras().getString(DownloadScheduler.DOWNLOAD_ID_BUNDLE_DATA, null);
        String url = job.getExtras().getString(DownloadScheduler.DOWNLOAD_URL_BUNDLE_DATA, null);
        String notificationActClass = job.getExtras().getString(DownloadScheduler.DOWNLOAD_NOTIFICATION_ACTIVITY_CLASS);

        // An empty or missing class name keeps the previous value, so a job without one reuses the
        // activity of an earlier job.
        if (!TextUtils.isEmpty(notificationActClass)) {
            notificationActivityClass = notificationActClass;
        }

        // only start the download if we have the proper data to work with
        if (itemId != null && url != null) {
            AppLog.debug("download url --> " + url);
            AppLog.debug("download id --> " + itemId);

            // keep the job so that it can be marked as finished when its download is
            // finished or terminated
            pendingJobs.add(job);

            //get download object
            DownloadFileInfo download = FileDownloader.getDownloadFile(url);

            //if we haven't downloaded this item yet, start the download from scratch.
            //otherwise, just continue the download process
            saveDownloadStatus(download);

            // Only a completed status counts as complete here, and saveDownloadStatus maps it to
            // SUCCESS; any other status, or no record at all, starts or resumes the download.
            if (download == null || download.getStatus() != Status.STATUS_COMPLETED) {
                AppLog.debug("start/continue to download ... " + url);
                //download not complete
                //will continue with download process
                FileDownloader.start(url);
                // The true argument is passed on every start, so downloads that are already queued
                // are resumed along with this one.
                FileDownloader.continueAll(true);
                // A progress of -1 builds the notification without a progress bar.
                updateNotification(-1);
            } else {
                //download already complete, just update its status
                if (download.getStatus() == Status.STATUS_COMPLETED) {
                    // Passing false saves the status but leaves the job unfinished here; the
                    // record check below then decides whether the job keeps running.
                    finishDownload(download, false);
                }
            }

            // The saveDownloadStatus call above runs before this lookup, so an already complete
            // file reads SUCCESS here and the job ends at once.
            DownloadRecord record = database.getById(itemId);
            //keep the job running until this file has been downloaded successfully
            if (record == null || !record.getStatus().equals(DownloadRecord.DownloadStatus.SUCCESS.toString())) {
                // Returning true keeps the job open until jobFinished is called from the
                // completion or failure listener.
                return true;
            }
            pendingJobs.remove(job);
        }

        return false;

    }

    /**
     * This is called when the job was stopped.
     * We want to pause the file download.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        AppLog.debug("onStopJob called!");
        // The download is paused rather than deleted, so a rescheduled job can resume it;
        // returning true asks the dispatcher to retry.
        pendingJobs.remove(job);
        FileDownloader.pauseAll();
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Jobs stay in this set while they run; a finished or stopped job is taken out, so a
        // lookup by url finds only the live one.
        pendingJobs = new HashSet<>();

        database = new DownloadDao(getApplicationContext());
        database.open();

        downloadListener =
                new OnFileDownloadStatusListener() {
                    @Override
                    public void onFileDownloadStatusWaiting(DownloadFileInfo fileInfo) {
                    }

                    @Override
                    public void onFileDownloadStatusDownloading(DownloadFileInfo fileInfo, float downloadSpeed, long remainingTime) {
                        AppLog.debug("status -> " + fileInfo.getDownloadedSizeLong());

                        // If the file on disk is larger than the reported total size, its on-disk
                        // length is used as the current size.
                        File currentFile = new File(fileInfo.getFileDir(), fileInfo.getFileName());
                        long currentSize = fileInfo.getDownloadedSizeLong();
                        if (currentFile.length() > fileInfo.getFileSizeLong()) {
                            currentSize = currentFile.length();
                        }

                        sendStatusBroadcast(getApplicationContext());
                        // The progress can go over 100 when the file on disk is larger than the
                        // reported total.
                        int itemProgress = calculateProgress(fileInfo.getFileSizeLong(), currentSize);
                        updateNotification(itemProgress);

                    }

                    @Override
                    public void onFileDownloadStatusPreparing(DownloadFileInfo fileInfo) {
                    }

                    @Override
                    public void onFileDownloadStatusPrepared(DownloadFileInfo fileInfo) {
                    }

                    @Override
                    public void onFileDownloadStatusPaused(DownloadFileInfo fileInfo) {
                    }

                    @Override
                    public void onFileDownloadStatusCompleted(DownloadFileInfo fileInfo) {
                        AppLog.debug("download completed for " + fileInfo.getUrl());

                        // Here the download has actually completed, so the matching job is
                        // finished without a reschedule.
                        finishDownload(fileInfo, true);
                        updateNotification(-1);
                    }

                    @Override
                    public void onFileDownloadStatusFailed(String url, DownloadFileInfo fileInfo,
                            OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
                        AppLog.error("failed url - " + url);
                        AppLog.error(failReason);

                        if (fileInfo != null) {
                            AppLog.error("download failed :( for " + fileInfo.getUrl());
                            AppLog.error("download failed reason - " + failReason.getMessage());

                            saveDownloadStatus(fileInfo);
                        }

                        // When the save file is missing, the partial file is deleted and the
                        // download is restarted from scratch once the deletion succeeds.
                        if (failReason.getType().equals(OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST)) {
                            //delete download and start from scratch
                            if (fileInfo != null) {
                                AppLog.debug("Failed URL --> " + fileInfo.getUrl());
                                AppLog.debug("Downloaded so far --> " + fileInfo.getDownloadedSizeLong());
                                AppLog.debug("File Size --> " + fileInfo.getFileSizeLong());
                            }

                            FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {
                                @Override
                                public void onDeleteDownloadFileSuccess(DownloadFileInfo fileInfo) {
                                    FileDownloader.start(fileInfo.getUrl());
                                }

                                @Override
                                public void onDeleteDownloadFileFailed(DownloadFileInfo fileInfo, DeleteDownloadFileFailReason failReason) {

                                }

                                @Override
                                public void onDeleteDownloadFilePrepared(DownloadFileInfo fileInfo) {

                                }
                            });
                        }

                        // Only the first job with the failed url is finished, and with reschedule
                        // set to true so the dispatcher runs it again.
                        for (JobParameters job : pendingJobs) {
                            Bundle extras = job.getExtras();

                            if (extras != null) {
                                String currentUrl = extras.getString(DownloadScheduler.DOWNLOAD_URL_BUNDLE_DATA, null);
                                if (url.equals(currentUrl)) {
                                    jobFinished(job, true);
                                    pendingJobs.remove(job);
                                    break;
                                }
                            }
                        }

                        sendStatusBroadcast(getApplicationContext());
                    }
                };

        // One receiver handles two sources: system connectivity changes and the app's local
        // pause/continue broadcasts.
        IntentFilter connectionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                boolean isConnected = NetworkUtils.isConnected(context);
                boolean isOnWifi = NetworkUtils.isOnWifi(context);

                /* Pause download if we're connected but not on WiFi
                 * and the user only allows downloads on WiFi.
                 */
                if ((DownloadSettings.isWifiOnly(getApplicationContext()) && isConnected && !isOnWifi)) {
                    AppLog.debug("Pausing download since network change occurred that doesn't satisfy our constraint");
                    FileDownloader.pauseAll();
                } else {
                    //otherwise, continue downloads
                    AppLog.debug("Continuing downloads");
                    FileDownloader.continueAll(true);
                }

                //the app can ask us to pause or continue the downloads through a local broadcast
                String action = intent.getAction();
                // The connectivity intent always carries an action, so action is not null for
                // either source.
                if (action.equals(DOWNLOAD_ACTION_BROADCAST)) {
                    boolean pause = intent.getBooleanExtra(DOWNLOAD_ACTION_PAUSE, false);
                    boolean cont = intent.getBooleanExtra(DOWNLOAD_ACTION_CONTINUE, false);

                    // When both extras are set, pause takes priority.
                    if (pause) {
                        FileDownloader.pauseAll();
                    } else if (cont) {
                        FileDownloader.continueAll(true);
                    }
                }
            }
        };

        // The same receiver is registered with both the system and LocalBroadcastManager, and
        // onDestroy unregisters it from both.
        registerReceiver(networkReceiver, connectionFilter);
        IntentFilter actionFilter = new IntentFilter(DOWNLOAD_ACTION_BROADCAST);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(networkReceiver, actionFilter);

        // The listener is registered only after the database is open, since its callbacks write to
        // the database.
        FileDownloader.registerDownloadStatusListener(downloadListener);
    }

    /**
     * Finish/terminate a downloadable item. Updates its internal status and notification on the user's device
     *
     * @param fileInfo   download item
     * @param completed  true if the download is actually completed; only then is the matching job
     *                   marked as finished
     */
    private void finishDownload(DownloadFileInfo fileInfo, boolean completed) {

        //save downloadable item status
        saveDownloadStatus(fileInfo);

        //iterate through all pending jobs
        //we finish the job of the given file if the file is completed
        for (JobParameters job : pendingJobs) {
            Bundle extras = job.getExtras();

            if (extras == null) {
                continue;
            }

            String url = extras.getString(DownloadScheduler.DOWNLOAD_URL_BUNDLE_DATA, null);

            //not the job of this file
            if (!fileInfo.getUrl().equals(url)) {
                continue;
            }

            if (completed) {
                // download completed
                // set the remaining processed job as completed
                AppLog.debug("setting job as finished ... " + url);
                jobFinished(job, false);
                pendingJobs.remove(job);
            }
            // The loop stops at the first matching job, whether or not that job was finished.
            break;
        }
        sendStatusBroadcast(getApplicationContext());
    }


    /**
     * Saves a downloadable object's status to the  device(on database)
     *
     * @param downloadFile download item that we want to save
     */
    private void saveDownloadStatus(DownloadFileInfo downloadFile) {
        if (downloadFile != null) {
            // Error and missing-file statuses are stored as FAILED, a completed one as SUCCESS, and
            // every other status as PENDING.
            if (downloadFile.getStatus() == Status.STATUS_COMPLETED) {
                database.updateStatus(downloadFile.getUrl(), DownloadRecord.DownloadStatus.SUCCESS);
                // The file path is stored only for completed downloads.
                database.updateFileUri(downloadFile.getUrl(), downloadFile.getFilePath());
            } else if (downloadFile.getStatus() != Status.STATUS_ERROR
                    && downloadFile.getStatus() != Status.STATUS_FILE_NOT_EXIST) {
                database.updateStatus(downloadFile.getUrl(), DownloadRecord.DownloadStatus.PENDING);
            } else {
                database.updateStatus(downloadFile.getUrl(), DownloadRecord.DownloadStatus.FAILED);
            }
        }
    }

    /**
     * Cancels the notification with DOWNLOAD_NOTIFICATION_ID
     */
    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.cancel(DOWNLOAD_NOTIFICATION_ID);
    }

    @Override
    public void onDestroy() {

        AppLog.debug("destroying download service ...");
        super.onDestroy();

        // The listener is removed before the database is closed, since its callbacks write to it.
        FileDownloader.unregisterDownloadStatusListener(downloadListener);
        database.close();
        cancelNotification(getApplicationContext());
        unregisterReceiver(networkReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(networkReceiver);
    }

    /**
     * Update the notification (create it if it doesn't exist)
     * We keep updating the notification text from the itemList fetched from the database
     *
     * @param progress    progress should only be updated when we have just one item to download
     */
    private void updateNotification(int progress) {

        // refresh the notification title, text and item count from the database
        buildNotificationText();

        // this block enables us decide when to set a deterministic progress for the notification, only for one item
        // when we have more than one item remaining, we show no progress bar
        if (downloadCount > 1) {
            progress = -1;
        }

        NotificationManager manager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // When no downloads are unfinished, the notification is cancelled instead of updated.
        if (downloadCount >= 1) {
            Notification notification = null;
            try {
                // If the activity class cannot be loaded, no notification is shown.
                notification = buildNotification(getApplicationContext(), notificationActivityClass, notificationTitle, notificationText, progress);
            } catch (ClassNotFoundException e) {
                AppLog.error(e);
                return;
            }
            AppLog.debug("showing/updating download notification ...");
            if (manager != null) {
                // On Android O and later a notification needs a channel; creating a channel with
                // the same id again is harmless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(new NotificationChannel(DownloadScheduler.CHANNEL_INFO[0],
                            DownloadScheduler.CHANNEL_INFO[1], NotificationManager.IMPORTANCE_LOW));
                }
                manager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
            }

        } else if (manager != null) {
            manager.cancel(DOWNLOAD_NOTIFICATION_ID);
        }
    }

    /**
     * Calculates download progress based on the total download size, actual download size
     */
    private int calculateProgress(long totalCount, long currentCount) {
        // Float division avoids integer truncation, so 512 bytes of 2048 gives 25. A total of 0
        // gives Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
        return (int) ((((float) (currentCount)) / totalCount) * 100);
    }


    /**
     * Creates notification, given the current title, text and progress (-1 shows no progress bar)
     */
    private static Notification buildNotification(Context context, String activityClass, String title, String text, int progress) throws ClassNotFoundException {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DownloadScheduler.CHANNEL_INFO[0]);
        // A progress of -1 means no bar at all, not an indeterminate bar.
        if (progress != -1) {
            builder.setProgress(100, progress, false);
        }
        builder.setOngoing(true);
        builder.setColor(context.getResources().getColor(Color.colorPrimary));
        builder.setContentIntent(createContentIntent(context, activityClass));
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setTicker("Notification");

        return builder.build();
    }

    /**
     * We need the activity that the user taps on to return them to, when the notification is tapped.
     * This is the @code{ContentIntent} and it will be called with whatever Fragment/Activity we registered with this service
     */
    private static PendingIntent createContentIntent(Context context, String activityClass) throws ClassNotFoundException {
        // Class.forName with a null name throws a NullPointerException, not a
        // ClassNotFoundException.
        Intent downloadIntent = new Intent(context, Class.forName(activityClass));
        downloadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder builder = TaskStackBuilder.create(context);
        builder.addParentStack(Class.forName(activityClass));
        builder.addNextIntent(downloadIntent);
        // FLAG_CANCEL_CURRENT replaces the previous PendingIntent with request code 0, so a tap
        // always opens the latest activity class.
        return builder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Send a local broadcast so the app can update its download lists wherever needed
     */
    private static void sendStatusBroadcast(Context context) {
        Intent intent = new Intent(DOWNLOAD_STATUS_BROADCAST);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Based on the current itemList of downloadable items, we create text for the notification to use.
     */
    private void buildNotificationText() {
        ArrayList<DownloadRecord> unfinishedDownloads = new ArrayList<>();

        // Failed and pending records are listed together, so the title count includes both.
        unfinishedDownloads.addAll(database.getFailed());
        unfinishedDownloads.addAll(database.getPending());

        StringBuilder text = new StringBuilder();

        if (unfinishedDownloads.size() == 1) {
            notificationTitle = String.format(Locale.US, "አዲስ ሬድዮ, Downloading %d item", 1);
        } else {
            notificationTitle = String.format(Locale.US, "አዲስ ሬድዮ, Downloading %d items", unfinishedDownloads.size());
        }

        if (!unfinishedDownloads.isEmpty()) {
            for (int i = 0; i < unfinishedDownloads.size(); i++) {
                text.append(unfinishedDownloads.get(i).getTitle());
                text.append(", ");
            }
        }

        String titles = text.toString();
        // Trimming removes the final space first, so the trailing comma can be removed next. For
        // example, "A, B, " becomes "A, B".
        titles = titles.trim();

        if (titles.endsWith(",")) {
            titles = titles.substring(0, titles.length() - 1);
        }

        downloadCount = unfinishedDownloads.size();
        notificationText = titles;
    }
}
