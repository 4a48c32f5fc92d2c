// Small working replacement for Firebase JobDispatcher's Job class, used because the library is not served here.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {
    private final String service;
    private final String tag;
    private final Bundle extras;
    private final int[] constraints;
    /**
     * Stored but never read by the registry here: a finished job runs again only when jobFinished
     * asks for a reschedule, unlike the library, where a recurring job runs again in each window.
     */
    final boolean recurring;
    /**
     * Jobs live only in memory here, so Lifetime.FOREVER has no effect, unlike the library, where
     * such a job is kept across reboots.
     */
    final int lifetime;
    final JobTrigger trigger;
    final boolean replaceCurrent;
    final RetryStrategy retryStrategy;

    private Job(Builder b) {
        service = b.service;
        tag = b.tag;
        extras = b.extras != null ? b.extras : new Bundle();
        constraints = b.constraints.clone();
        recurring = b.recurring;
        lifetime = b.lifetime;
        trigger = b.trigger;
        replaceCurrent = b.replaceCurrent;
        retryStrategy = b.retryStrategy;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public int[] getConstraints() {
        return constraints.clone();
    }

    /** Seconds after scheduling before the job may run. */
    int windowStartSeconds() {
        return trigger instanceof JobTrigger.ExecutionWindowTrigger
                ? ((JobTrigger.ExecutionWindowTrigger) trigger).getWindowStart() : 0;
    }

    public static final class Builder {
        private String service;
        private String tag;
        private Bundle extras;
        private int[] constraints = new int[0];
        private boolean recurring;
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private JobTrigger trigger = Trigger.executionWindow(0, 0);
        private boolean replaceCurrent;
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            service = serviceClass == null ? null : serviceClass.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints == null ? new int[0] : constraints.clone();
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Job build() {
            if (service == null) {
                throw new IllegalStateException("Job needs a service (setService)");
            }
            if (tag == null || tag.isEmpty()) {
                throw new IllegalStateException("Job needs a tag (setTag)");
            }
            if (trigger == null) {
                trigger = Trigger.executionWindow(0, 0);
            }
            if (retryStrategy == null) {
                retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
            }
            return new Job(this);
        }
    }
}
