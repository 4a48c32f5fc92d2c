/*
 * Builds ExoPlayer data source factories that fetch media over OkHttp, with TLS checked against
 * the system trust store. Each createDataSourceFactory call constructs its own client, trust setup
 * and SSL context, so no connection state is shared between the factories it returns.
 */
package com.selmetix.plus.util;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.selmetix.plus.media.datasource.OkHttpDataSourceFactory;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class DataSourceFactoryProvider {

    public DataSourceFactoryProvider(Context context) {
        Util.getUserAgent(context, "StreamApp");
    }

    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        try {

            // Validate certificate chains against the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The cast relies on the first default trust manager being an X509TrustManager;
            // otherwise the exception is caught below.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);

            // Connect, read and write each get 15 seconds, so a stalled stream fails after that
            // instead of waiting indefinitely.
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(15, TimeUnit.SECONDS);
            builder.writeTimeout(15, TimeUnit.SECONDS);

            builder.retryOnConnectionFailure(true);

            // With zero idle connections kept and a one-nanosecond keep-alive, a finished
            // connection is not held for reuse, so each request opens a fresh one.
            builder.connectionPool(new ConnectionPool(0, 1, TimeUnit.NANOSECONDS));

            OkHttpClient client = builder.build();
            return new OkHttpDataSourceFactory(client, "stream-app", bandwidthMeter);
        } catch (Exception e) {
            // Any setup failure, such as an unavailable algorithm or a failed context init,
            // surfaces as an unchecked RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }
}
