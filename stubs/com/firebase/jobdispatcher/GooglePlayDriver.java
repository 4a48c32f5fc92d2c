// Small working replacement for Firebase JobDispatcher's GooglePlayDriver, used because the library is not served here.
package com.firebase.jobdispatcher;

import android.content.Context;

/** Runs jobs in-process (see JobRegistry); Google Play services are not used. */
public class GooglePlayDriver implements Driver {
    final Context context;

    public GooglePlayDriver(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }
}
