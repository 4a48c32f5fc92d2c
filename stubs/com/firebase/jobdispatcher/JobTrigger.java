// Small working replacement for Firebase JobDispatcher's JobTrigger class, used because the library is not served here.
package com.firebase.jobdispatcher;

public class JobTrigger {

    JobTrigger() {
    }

    /** Runs the job at the start of its window, windowStart seconds after scheduling. */
    public static final class ExecutionWindowTrigger extends JobTrigger {
        private final int windowStart;

        /**
         * Only the start is kept here; the library's trigger also keeps the window end and returns
         * it.
         */
        ExecutionWindowTrigger(int windowStart) {
            this.windowStart = windowStart;
        }

        public int getWindowStart() {
            return windowStart;
        }
    }
}
