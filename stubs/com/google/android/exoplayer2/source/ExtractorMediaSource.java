// Stand-in for ExoPlayer's ExtractorMediaSource, used because the real library (2.9 API) is not served here.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.upstream.DataSource;
import java.io.IOException;

/**
 * Unlike the library's ExtractorMediaSource, which parses the container into tracks with
 * extractors, this one only hands the player its URI and a new DataSource, and the player reads
 * the raw bytes.
 */
public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
        void onLoadError(IOException error);
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri, Handler eventHandler,
                EventListener eventListener) {
            return new ExtractorMediaSource(uri, dataSourceFactory, eventHandler, eventListener);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
            EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public DataSource createDataSource() {
        return dataSourceFactory.createDataSource();
    }

    @Override
    public void reportLoadError(IOException error, Handler playerHandler) {
        if (eventListener == null) {
            return;
        }
        Handler target = eventHandler != null ? eventHandler : playerHandler;
        if (target.getLooper() == Looper.myLooper()) {
            eventListener.onLoadError(error);
        } else {
            target.post(() -> eventListener.onLoadError(error));
        }
    }
}
