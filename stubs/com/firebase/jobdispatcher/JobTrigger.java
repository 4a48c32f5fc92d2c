// Small working replacement for Firebase JobDispatcher's JobTrigger class, used because the library is not served here.
package com.firebase.jobdispatcher;

public class JobTrigger {

    JobTrigger() {
    }

    /** Runs the job between windowStart and windowEnd seconds after scheduling. */
    public static final class ExecutionWindowTrigger extends JobTrigger {
        private final int windowStart;
        private final int windowEnd;

        ExecutionWindowTrigger(int windowStart, int windowEnd) {
            this.windowStart = windowStart;
            this.windowEnd = windowEnd;
        }

        public int getWindowStart() {
            return windowStart;
        }

        public int getWindowEnd() {
            return windowEnd;
        }
    }
}
