// Small working replacement for Firebase JobDispatcher's FirebaseJobDispatcher, used because the library is not served here.
package com.firebase.jobdispatcher;

import android.content.Context;

public class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;

    private final Context context;

    public FirebaseJobDispatcher(Driver driver) {
        if (!(driver instanceof GooglePlayDriver)) {
            throw new IllegalArgumentException("only GooglePlayDriver is supported");
        }
        context = ((GooglePlayDriver) driver).context;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Stores the job; it runs in its JobService once its window has started and its constraints are met. */
    public int schedule(Job job) {
        if (job == null) {
            throw new IllegalArgumentException("job is null");
        }
        JobRegistry.schedule(context, job);
        // This always reports success, unlike the library, which validates the job and can return
        // failure codes.
        return SCHEDULE_RESULT_SUCCESS;
    }

    /** Forgets every pending job and stops running ones (onStopJob). */
    public void cancelAll() {
        JobRegistry.cancelAll();
    }
}
