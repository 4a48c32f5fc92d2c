// Stand-in for the Instant Apps API: no Google Play services here; answers as an installed
// (not instant) app does.
package com.google.android.instantapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class InstantApps {
    private InstantApps() {
    }

    /**
     * Fixed false here; the real API detects instant runs.
     */
    public static boolean isInstantApp(Context context) {
        return false;
    }

    public static boolean showInstallPrompt(Activity activity, Intent postInstallIntent,
            int requestCode, String referrer) {
        return false;
    }
}
