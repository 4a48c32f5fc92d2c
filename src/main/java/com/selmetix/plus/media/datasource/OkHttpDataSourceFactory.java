/*
 * Gives the media player one DataSource per createDataSource call. Each source sends a GET for the
 * spec's URI with the stored User-Agent through the shared OkHttpClient, then streams the response
 * body. open reports the body length or LENGTH_UNSET, read passes the stream's bytes through, and
 * close releases the response. The source therefore relies on the player calling open, then read,
 * then close.
 */
package com.selmetix.plus.media.datasource;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes the player's data sources: each fetches its media over HTTP through the given client.
 */
public class OkHttpDataSourceFactory implements DataSource.Factory {

    private final OkHttpClient client;
    private final String userAgent;
    private final DefaultBandwidthMeter bandwidthMeter;

    public OkHttpDataSourceFactory(OkHttpClient client, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.client = client;
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public DataSource createDataSource() {
        return new OkHttpDataSource();
    }

    private class OkHttpDataSource implements DataSource {

        /**
         * Per-source state: open sets it and close clears it, so read needs a prior successful
         * open.
         */
        private Uri uri;
        private Response response;
        private InputStream body;

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            Request request = new Request.Builder()
                    .url(uri.toString())
                    .header("User-Agent", userAgent)
                    .build();
            response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                int code = response.code();
                // The response is released before the throw, so a failed status leaves no open
                // response behind.
                close();
                throw new IOException("HTTP " + code + " for " + uri);
            }
            body = response.body().byteStream();
            long length = response.body().contentLength();
            // OkHttp reports -1 for an unknown length; this maps it to C.LENGTH_UNSET instead of
            // passing it on as a size.
            return length < 0 ? C.LENGTH_UNSET : length;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            int count = body.read(buffer, offset, readLength);
            // The end of the stream reads as -1 and is passed on as C.RESULT_END_OF_INPUT.
            return count < 0 ? C.RESULT_END_OF_INPUT : count;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() {
            // A null response is skipped, and both fields are cleared, so a second close, or a
            // close with nothing open, does nothing.
            if (response != null) {
                response.close();
            }
            response = null;
            body = null;
        }
    }
}
