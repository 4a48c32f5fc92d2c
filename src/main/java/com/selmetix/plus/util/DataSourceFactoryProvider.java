package com.selmetix.plus.util;

import android.content.Context;

import com.google.android.exoplayer2.util.x;
import com.selmetix.plus.media.datasource.OkHttpDataSourceFactory;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the network stack used for media playback, with certificate checks tied to the platform
 * trust store.
 */
public class DataSourceFactoryProvider {

    public DataSourceFactoryProvider(Context context) {
        x.a(context, "StreamApp");
    }

    /**
     * Any checked failure while setting up TLS is rethrown unchecked, so callers never get a null
     * factory.
     */
    public com.google.android.exoplayer2.upstream.e_2.a_2 createDataSourceFactory(com.google.android.exoplayer2.upstream.i_2 bandwidthMeter) {
        try {

            // Validate certificate chains against the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default CA certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            g.x.b_2 builder = new g.x.b_2();
            // This cast relies on the default factory putting an X509TrustManager first; any other
            // type throws ClassCastException, which is wrapped below.
            builder.a(sslSocketFactory, (X509TrustManager)trustManagers[0]);

            // All three calls use the same 15-second value.
            builder.b(15, TimeUnit.SECONDS);
            builder.d(15, TimeUnit.SECONDS);
            builder.c(15, TimeUnit.SECONDS);

            builder.a(true);

            builder.a(new g.j(0, 1, TimeUnit.NANOSECONDS));

            g.x client = builder.a();
            // The bandwidth meter is passed through unchanged, so it is shared with whoever
            // supplied it.
            return new OkHttpDataSourceFactory(client, "stream-app", bandwidthMeter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
