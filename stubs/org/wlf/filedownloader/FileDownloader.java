// Small working replacement for FileDownloader's FileDownloader class, used because the library is not served here.
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.wlf.filedownloader.base.Status;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener.DeleteDownloadFileFailReason;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final long PROGRESS_INTERVAL_NANOS = 100_000_000L;

    /**
     * Download records live only in this process's memory and start empty on each launch, so
     * getDownloadFile gives null for a download made in an earlier run, unlike the library, which
     * keeps its records in a database.
     */
    private static final Map<String, DownloadFileInfo> FILES = new ConcurrentHashMap<>();
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();
    private static final Map<String, Object> LOCKS = new ConcurrentHashMap<>();
    private static final List<OnFileDownloadStatusListener> LISTENERS = new CopyOnWriteArrayList<>();

    private static volatile FileDownloadConfiguration config;
    private static volatile ExecutorService executor;
    private static volatile OkHttpClient client;

    private FileDownloader() {
    }

    public static synchronized void init(FileDownloadConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("configuration is null");
        }
        if (executor != null) {
            executor.shutdown(); // queued and running tasks still finish
        }
        config = configuration;
        executor = Executors.newFixedThreadPool(configuration.taskSize, r -> {
            Thread t = new Thread(r, "FileDownloader-worker");
            t.setDaemon(true);
            return t;
        });
        client = new OkHttpClient.Builder()
                .connectTimeout(configuration.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static DownloadFileInfo getDownloadFile(String url) {
        return url == null ? null : FILES.get(url);
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        LISTENERS.remove(listener);
    }

    public static void start(String url) {
        if (url == null) {
            return;
        }
        FileDownloadConfiguration cfg = config;
        if (cfg == null) {
            throw new IllegalStateException("FileDownloader.init() has not been called");
        }
        DownloadFileInfo info;
        Task task;
        synchronized (FileDownloader.class) {
            if (TASKS.containsKey(url)) {
                return; // already waiting or running
            }
            info = FILES.get(url);
            if (info != null && info.status == Status.STATUS_COMPLETED) {
                notifyCompleted(info);
                return;
            }
            if (info == null) {
                info = new DownloadFileInfo(url, cfg.downloadDir, fileNameOf(url));
                FILES.put(url, info);
            }
            info.status = Status.STATUS_WAITING;
            task = new Task(info, cfg.retryTimes);
            TASKS.put(url, task);
            final DownloadFileInfo waiting = info;
            post(l -> l.onFileDownloadStatusWaiting(waiting)); // queued before the worker's first callback
            executor.execute(task);
        }
    }

    /** Resumes every paused or failed download that is not completed; isRetry is accepted but not needed. */
    public static void continueAll(boolean isRetry) {
        for (DownloadFileInfo info : FILES.values()) {
            int s = info.status;
            if (s == Status.STATUS_PAUSED || s == Status.STATUS_ERROR || s == Status.STATUS_FILE_NOT_EXIST) {
                start(info.getUrl());
            }
        }
    }

    public static void pauseAll() {
        for (Task task : TASKS.values()) {
            if (task.cancel()) {
                TASKS.remove(task.info.getUrl(), task);
                task.info.status = Status.STATUS_PAUSED;
                post(l -> l.onFileDownloadStatusPaused(task.info));
            }
        }
    }

    public static void delete(String url, boolean deleteDownloadedFile, OnDeleteDownloadFileListener listener) {
        DownloadFileInfo info = url == null ? null : FILES.get(url);
        if (info == null) {
            if (listener != null) {
                DeleteDownloadFileFailReason reason = new DeleteDownloadFileFailReason("unknown url: " + url);
                postMain(() -> listener.onDeleteDownloadFileFailed(null, reason));
            }
            return;
        }
        if (listener != null) {
            postMain(() -> listener.onDeleteDownloadFilePrepared(info));
        }
        Task task = TASKS.remove(url);
        if (task != null) {
            task.deleteFileOnExit = deleteDownloadedFile;
            task.cancel();
        }
        FILES.remove(url, info);
        boolean ok = true;
        if (deleteDownloadedFile) {
            File file = new File(info.getFilePath());
            ok = !file.exists() || file.delete();
        }
        if (listener != null) {
            if (ok) {
                postMain(() -> listener.onDeleteDownloadFileSuccess(info));
            } else {
                DeleteDownloadFileFailReason reason =
                        new DeleteDownloadFileFailReason("could not delete file " + info.getFilePath());
                postMain(() -> listener.onDeleteDownloadFileFailed(info, reason));
            }
        }
    }

    // ---- internals ----

    private interface ListenerCall {
        void call(OnFileDownloadStatusListener listener);
    }

    private static void post(ListenerCall call) {
        postMain(() -> {
            for (OnFileDownloadStatusListener l : LISTENERS) {
                call.call(l);
            }
        });
    }

    private static void postMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void notifyCompleted(DownloadFileInfo info) {
        post(l -> l.onFileDownloadStatusCompleted(info));
    }

    static String fileNameOf(String url) {
        String name = null;
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed != null) {
            List<String> segments = parsed.pathSegments();
            for (int i = segments.size() - 1; i >= 0 && name == null; i--) {
                if (!segments.get(i).isEmpty()) {
                    name = segments.get(i);
                }
            }
        } else if (url != null) {
            String path = url.replaceAll("[?#].*$", "");
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            int slash = path.lastIndexOf('/');
            name = slash >= 0 ? path.substring(slash + 1) : null;
        }
        if (name != null) {
            name = name.replace('/', '_').replace('\\', '_');
        }
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
            return "download";
        }
        return name;
    }

    private static FileDownloadStatusFailReason fail(String message, String type) {
        return new FileDownloadStatusFailReason(message, type);
    }

    private static FileDownloadStatusFailReason ioFail(String url, IOException e) {
        String type;
        if (e instanceof SocketTimeoutException) {
            type = FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT;
        } else if (e instanceof ConnectException || e instanceof UnknownHostException
                || e instanceof NoRouteToHostException) {
            type = FileDownloadStatusFailReason.TYPE_NETWORK_DENIED;
        } else {
            type = FileDownloadStatusFailReason.TYPE_UNKNOWN;
        }
        return new FileDownloadStatusFailReason("download of " + url + " failed: " + e, type, e);
    }

    /** Parses "bytes start-end/total" (or "bytes * /total"); returns {start, total}, -1 when unknown. */
    private static long[] parseContentRange(String header) {
        long[] result = {-1, -1};
        if (header == null) {
            return result;
        }
        String h = header.trim();
        if (h.startsWith("bytes")) {
            h = h.substring(5).trim();
        }
        int slash = h.indexOf('/');
        try {
            String range = slash >= 0 ? h.substring(0, slash) : h;
            int dash = range.indexOf('-');
            if (dash > 0) {
                result[0] = Long.parseLong(range.substring(0, dash).trim());
            }
            if (slash >= 0 && !h.substring(slash + 1).trim().equals("*")) {
                result[1] = Long.parseLong(h.substring(slash + 1).trim());
            }
        } catch (NumberFormatException ignored) {
            // leave as unknown
        }
        return result;
    }

    private static final class Task implements Runnable {
        final DownloadFileInfo info;
        final int retryTimes;
        volatile boolean cancelled;
        volatile boolean deleteFileOnExit;
        volatile Call call;
        private boolean finished; // guarded by this
        private int lastHttpCode;

        Task(DownloadFileInfo info, int retryTimes) {
            this.info = info;
            this.retryTimes = retryTimes;
        }

        /** Stops the task unless it already finished; returns true when it was stopped. */
        boolean cancel() {
            synchronized (this) {
                if (finished || cancelled) {
                    return false;
                }
                cancelled = true;
            }
            Call c = call;
            if (c != null) {
                c.cancel();
            }
            return true;
        }

        private synchronized boolean setStatus(int status) {
            if (cancelled) {
                return false;
            }
            info.status = status;
            return true;
        }

        private synchronized boolean finish(int status) {
            if (cancelled) {
                return false;
            }
            finished = true;
            info.status = status;
            TASKS.remove(info.getUrl(), this);
            return true;
        }

        @Override
        public void run() {
            Object lock = LOCKS.computeIfAbsent(info.getUrl(), k -> new Object());
            synchronized (lock) { // one writer per url at a time
                try {
                    download();
                } catch (RuntimeException e) {
                    Log.w(TAG, "download failed: " + info.getUrl(), e);
                    failed(fail("download of " + info.getUrl() + " failed: " + e,
                            FileDownloadStatusFailReason.TYPE_UNKNOWN));
                } finally {
                    if (cancelled && deleteFileOnExit) {
                        new File(info.getFilePath()).delete();
                    }
                }
            }
        }

        private void failed(FileDownloadStatusFailReason reason) {
            int status = FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST.equals(reason.getType())
                    ? Status.STATUS_FILE_NOT_EXIST : Status.STATUS_ERROR;
            if (finish(status)) {
                post(l -> l.onFileDownloadStatusFailed(info.getUrl(), info, reason));
            }
        }

        private void download() {
            if (!setStatus(Status.STATUS_PREPARING)) {
                return;
            }
            post(l -> l.onFileDownloadStatusPreparing(info));
            FileDownloadStatusFailReason reason = null;
            for (int attempt = 0; attempt <= retryTimes; attempt++) {
                if (attempt > 0) {
                    try {
                        Thread.sleep(Math.min(1000L, 250L * attempt));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                if (cancelled) {
                    return;
                }
                try {
                    downloadOnce();
                    return;
                } catch (FileDownloadStatusFailReason e) {
                    reason = e;
                    if (cancelled || !retryable(e)) {
                        break;
                    }
                }
            }
            if (!cancelled && reason != null) {
                failed(reason);
            }
        }

        private boolean retryable(FileDownloadStatusFailReason e) {
            String type = e.getType();
            if (FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST.equals(type)) {
                return false;
            }
            if (FileDownloadStatusFailReason.TYPE_BAD_HTTP_RESPONSE_CODE.equals(type)) {
                return lastHttpCode >= 500;
            }
            return true;
        }

        /** One HTTP attempt; returns normally when completed or cancelled. */
        private void downloadOnce() throws FileDownloadStatusFailReason {
            String url = info.getUrl();
            File dir = new File(info.getFileDir());
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw fail("cannot create directory " + dir, FileDownloadStatusFailReason.TYPE_UNKNOWN);
            }
            File file = new File(dir, info.getFileName());
            long existing = file.isFile() ? file.length() : 0;
            if (info.downloadedSize > 0 && !file.isFile()) {
                throw fail("partial file " + file + " no longer exists",
                        FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST);
            }
            if (info.fileSize > 0 && existing > info.fileSize) {
                throw fail("partial file " + file + " (" + existing + " bytes) is bigger than the total "
                        + info.fileSize, FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST);
            }

            Request.Builder rb = new Request.Builder().url(url);
            if (existing > 0) {
                rb.header("Range", "bytes=" + existing + "-");
            }
            Call c = client.newCall(rb.build());
            call = c;
            if (cancelled) {
                return;
            }
            Response response;
            try {
                response = c.execute();
            } catch (IOException e) {
                if (cancelled) {
                    return;
                }
                throw ioFail(url, e);
            }
            try {
                int code = response.code();
                lastHttpCode = code;
                long[] range = parseContentRange(response.header("Content-Range"));
                if (code == 416 && existing > 0) {
                    long total = range[1] >= 0 ? range[1] : info.fileSize;
                    if (total == existing) { // file on disk is already complete
                        info.fileSize = existing;
                        info.downloadedSize = existing;
                        completed(0, 0);
                        return;
                    }
                    if (total > 0 && existing > total) {
                        throw fail("partial file " + file + " (" + existing + " bytes) is bigger than the total "
                                + total, FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST);
                    }
                }
                if (code < 200 || code > 299) {
                    throw fail("HTTP " + code + " for " + url, FileDownloadStatusFailReason.TYPE_BAD_HTTP_RESPONSE_CODE);
                }
                ResponseBody body = response.body();
                long length = body == null ? -1 : body.contentLength();
                boolean append = code == 206 && existing > 0;
                long total;
                if (append) {
                    if (range[0] >= 0 && range[0] != existing) {
                        throw fail("unexpected Content-Range for " + url + ": " + response.header("Content-Range"),
                                FileDownloadStatusFailReason.TYPE_BAD_HTTP_RESPONSE_CODE);
                    }
                    total = range[1] >= 0 ? range[1] : (length >= 0 ? existing + length : 0);
                    if (total > 0 && existing > total) {
                        throw fail("partial file " + file + " (" + existing + " bytes) is bigger than the total "
                                + total, FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST);
                    }
                } else {
                    total = Math.max(length, 0);
                }
                info.fileSize = total;
                long downloaded = append ? existing : 0;
                info.downloadedSize = downloaded;
                if (!setStatus(Status.STATUS_PREPARED)) {
                    return;
                }
                post(l -> l.onFileDownloadStatusPrepared(info));
                if (!setStatus(Status.STATUS_DOWNLOADING)) {
                    return;
                }

                long lastTime = System.nanoTime();
                long lastBytes = downloaded;
                long startTime = lastTime;
                long startBytes = downloaded;
                try (OutputStream out = new FileOutputStream(file, append)) {
                    if (cancelled) {
                        return;
                    }
                    if (body != null) {
                        InputStream in = body.byteStream();
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            if (cancelled) {
                                return;
                            }
                            out.write(buf, 0, n);
                            downloaded += n;
                            info.downloadedSize = downloaded;
                            long now = System.nanoTime();
                            if (now - lastTime >= PROGRESS_INTERVAL_NANOS) {
                                progress(downloaded - lastBytes, now - lastTime, total, downloaded);
                                lastTime = now;
                                lastBytes = downloaded;
                            }
                        }
                    }
                } catch (IOException e) {
                    if (cancelled) {
                        return;
                    }
                    throw ioFail(url, e);
                }
                if (cancelled) {
                    return;
                }
                if (total > 0 && downloaded < total) {
                    throw fail("connection closed after " + downloaded + " of " + total + " bytes of " + url,
                            FileDownloadStatusFailReason.TYPE_UNKNOWN);
                }
                if (total == 0) {
                    info.fileSize = downloaded;
                }
                completed(downloaded - startBytes, System.nanoTime() - startTime);
            } finally {
                response.close();
            }
        }

        private void progress(long bytes, long nanos, long total, long downloaded) {
            if (cancelled) {
                return;
            }
            float speed = nanos > 0 ? (bytes / 1024f) / (nanos / 1e9f) : 0f;
            long remaining = total > 0 && speed > 0 ? (long) Math.ceil((total - downloaded) / 1024f / speed) : -1;
            post(l -> l.onFileDownloadStatusDownloading(info, speed, remaining));
        }

        private void completed(long bytes, long nanos) {
            float speed = nanos > 0 ? (bytes / 1024f) / (nanos / 1e9f) : 0f;
            if (cancelled) {
                return;
            }
            post(l -> l.onFileDownloadStatusDownloading(info, speed, 0));
            if (finish(Status.STATUS_COMPLETED)) {
                post(l -> l.onFileDownloadStatusCompleted(info));
            }
        }
    }
}
