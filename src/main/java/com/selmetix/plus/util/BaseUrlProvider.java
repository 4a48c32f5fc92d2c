package com.selmetix.plus.util;

import com.selmetix.plus.loader.RemoteConfigManager;

/**
 * Where the app's JSON API lives: the base-URL setting.
 */
public class BaseUrlProvider {

    /**
     * Nothing is cached here, so each call asks RemoteConfigManager again.
     */
    public static String getBaseUrl() {
        return RemoteConfigManager.getBaseUrl();
    }
}
