package com.selmetix.plus;

import android.app.Application;

import com.selmetix.plus.download.DownloadInitializer;
import com.selmetix.plus.loader.RemoteConfigManager;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * The app's process start: sets up what the screens and services use but nothing else starts.
 */
public class PlusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The settings are read before the rest of the setup, so their values are in place for
        // anything that reads them later.
        RemoteConfigManager.load(this);
        DownloadInitializer.initFileDownloader(this);
        // Views inflated through ViewPump pass this font interceptor, with the builder's default
        // config.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().build()))
                .build());
    }
}
