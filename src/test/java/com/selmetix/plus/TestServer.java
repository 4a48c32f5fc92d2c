package com.selmetix.plus;

import android.net.Uri;

import com.selmetix.plus.util.BaseUrlProvider;

import standin.api.ApiServer;

/**
 * The API stand-in for tests: started once, on the port of the app's base-URL setting, and put
 * back to serving its data before each use.
 */
public final class TestServer {

    private static ApiServer server;

    public static synchronized ApiServer get() {
        if (server == null) {
            // The port must be explicit in the base URL, because getPort gives -1 when there is
            // none.
            server = ApiServer.start(Uri.parse(BaseUrlProvider.getBaseUrl()).getPort());
        }
        // Clears any failing or empty mode a previous test may have left on the shared server.
        server.setFailing(false);
        server.setEmpty(false);
        return server;
    }
}
