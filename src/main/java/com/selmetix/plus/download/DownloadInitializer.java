/*
 * Creates a downloads folder inside the app's internal files directory and hands it to the
 * FileDownloader engine's one-time global setup, together with limits on concurrent tasks, retries
 * and connection time.
 */
package com.selmetix.plus.download;

import android.content.Context;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;

public class DownloadInitializer {


    /**
     * Downloads will be saved on the app's download directory
     */
    private static String getDownloadDirectory(Context context) {
        File downloads = new File(context.getFilesDir().getAbsolutePath(), "downloads");
        // The boolean from mkdirs is ignored: it is false when the folder already exists, and the
        // path is returned either way.
        downloads.mkdirs();
        return downloads.getAbsolutePath();
    }

    /**
     * Initialize the FileDownloader engine with our download directory and download settings
     */
    public static void initFileDownloader(Context context) {

        String directory = getDownloadDirectory(context);

        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(context);
        builder.configFileDownloadDir(directory);
        builder.configDownloadTaskSize(5);
        // Integer.MAX_VALUE effectively puts no cap on retries.
        builder.configRetryDownloadTimes(Integer.MAX_VALUE);
        builder.configConnectTimeout(25000);

        FileDownloader.init(builder.build());
    }
}
