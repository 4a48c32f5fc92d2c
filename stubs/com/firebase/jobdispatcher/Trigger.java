// Small working replacement for Firebase JobDispatcher's Trigger class, used because the library is not served here.
package com.firebase.jobdispatcher;

public final class Trigger {

    private Trigger() {
    }

    /** Window in seconds from the time the job is scheduled. */
    public static JobTrigger.ExecutionWindowTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("bad execution window: " + windowStart + ".." + windowEnd);
        }
        // windowEnd is checked and then dropped, unlike the library, which gives the trigger both
        // ends.
        return new JobTrigger.ExecutionWindowTrigger(windowStart);
    }
}
