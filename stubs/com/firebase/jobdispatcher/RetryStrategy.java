// Small working replacement for Firebase JobDispatcher's RetryStrategy class, used because the library is not served here.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    /** 30 s, doubling on each retry, at most 3600 s. */
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(30, 3600);

    private final int initialBackoffSeconds;
    private final int maximumBackoffSeconds;

    private RetryStrategy(int initialBackoffSeconds, int maximumBackoffSeconds) {
        this.initialBackoffSeconds = initialBackoffSeconds;
        this.maximumBackoffSeconds = maximumBackoffSeconds;
    }

    /** Backoff in seconds before retry number {@code attempt} (1 = first retry). */
    long backoffSeconds(int attempt) {
        int n = Math.max(1, attempt);
        long backoff = (long) initialBackoffSeconds << Math.min(n - 1, 20);
        return Math.min(backoff, maximumBackoffSeconds);
    }
}
