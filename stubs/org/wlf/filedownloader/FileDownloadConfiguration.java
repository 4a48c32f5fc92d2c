// Small working replacement for FileDownloader's FileDownloadConfiguration, used because the library is not served here.
package org.wlf.filedownloader;

import android.content.Context;

import java.io.File;

public class FileDownloadConfiguration {
    final String downloadDir;
    final int taskSize;
    final int retryTimes;
    final int connectTimeout;

    private FileDownloadConfiguration(Builder b) {
        downloadDir = b.downloadDir;
        taskSize = b.taskSize;
        retryTimes = b.retryTimes;
        connectTimeout = b.connectTimeout;
    }

    public static class Builder {
        private String downloadDir;
        private int taskSize = 2;
        private int retryTimes = 2;
        private int connectTimeout = 15000;

        public Builder(Context context) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            downloadDir = new File(dir, "FileDownloader").getAbsolutePath();
        }

        public Builder configFileDownloadDir(String dir) {
            if (dir != null && !dir.isEmpty()) {
                downloadDir = dir;
            }
            return this;
        }

        public Builder configDownloadTaskSize(int maxParallelTasks) {
            taskSize = Math.max(1, maxParallelTasks);
            return this;
        }

        public Builder configRetryDownloadTimes(int times) {
            retryTimes = Math.max(0, times);
            return this;
        }

        public Builder configConnectTimeout(int ms) {
            if (ms > 0) {
                connectTimeout = ms;
            }
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
