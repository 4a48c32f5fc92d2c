// Small working replacement for Firebase JobDispatcher's internal job store, used because the library is not served here.
package com.firebase.jobdispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Shared in-memory job state; every method runs on the main looper. */
@SuppressWarnings("deprecation") // NetworkInfo and CONNECTIVITY_ACTION keep this short and work on all levels
final class JobRegistry {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.EXTRA_TAG";
    private static final String LOG_TAG = "JobDispatcher";
    private static final Object TIMER_TOKEN = new Object();
    private static final long START_FAILED_RETRY_MS = 30_000L;

    private static final class Entry {
        final Job job;
        int attempts;
        long readyAt; // SystemClock.elapsedRealtime()
        JobService service; // set once its service has picked it up

        Entry(Job job) {
            this.job = job;
        }
    }

    private static final Map<String, Entry> PENDING = new LinkedHashMap<>();
    private static final Map<String, Entry> RUNNING = new HashMap<>();
    private static final Runnable CHECK = JobRegistry::check;
    private static Context context;
    private static Context receiverContext;
    private static Handler handler;

    private static final BroadcastReceiver CONNECTIVITY_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            check();
        }
    };

    private JobRegistry() {
    }

    static Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler().post(r);
        }
    }

    static void schedule(Context ctx, Job job) {
        runOnMain(() -> {
            context = ctx;
            String tag = job.getTag();
            if (!job.replaceCurrent && PENDING.containsKey(tag)) {
                return; // keep the existing pending job
            }
            if (job.replaceCurrent) {
                Entry running = RUNNING.remove(tag);
                if (running != null && running.service != null) {
                    running.service.onStopJob(running.job);
                    running.service.stopIfIdle();
                }
            }
            Entry e = new Entry(job);
            // Only the window start is used: the job may start as soon as that time has passed and
            // its constraints hold, while the library schedules it within the whole start-to-end
            // window.
            long delay = job.windowStartSeconds() * 1000L;
            e.readyAt = SystemClock.elapsedRealtime() + delay;
            PENDING.put(tag, e);
            arm(delay);
            check();
        });
    }

    static void cancelAll() {
        runOnMain(() -> {
            handler().removeCallbacksAndMessages(TIMER_TOKEN);
            PENDING.clear();
            List<Entry> running = new ArrayList<>(RUNNING.values());
            RUNNING.clear();
            Set<JobService> services = new LinkedHashSet<>();
            for (Entry e : running) {
                if (e.service != null) {
                    e.service.onStopJob(e.job);
                    services.add(e.service);
                }
            }
            for (JobService s : services) {
                s.stopIfIdle();
            }
        });
    }

    /** Called by JobService.onStartCommand on the main thread. */
    static void startOnService(JobService service, String tag) {
        Entry e = tag == null ? null : RUNNING.get(tag);
        if (e == null || e.service != null || !e.job.getService().equals(service.getClass().getName())) {
            return;
        }
        e.service = service;
        boolean moreWork;
        try {
            moreWork = service.onStartJob(e.job);
        } catch (RuntimeException ex) {
            finished(service, tag, false);
            throw ex;
        }
        if (!moreWork) {
            finished(service, tag, false);
        }
    }

    /** Called when a service's job is done; reschedules it after its backoff when asked. */
    static void finished(JobService service, String tag, boolean reschedule) {
        Entry e = RUNNING.get(tag);
        if (e == null || e.service != service) {
            return; // cancelled or unknown
        }
        RUNNING.remove(tag);
        if (reschedule && !PENDING.containsKey(tag)) {
            e.service = null;
            e.attempts++;
            long delay = e.job.retryStrategy.backoffSeconds(e.attempts) * 1000L;
            e.readyAt = SystemClock.elapsedRealtime() + delay;
            PENDING.put(tag, e);
            arm(delay);
        }
        check();
    }

    /** True while the service runs a job or a start intent for its class is on its way. */
    static boolean hasWork(JobService service) {
        String name = service.getClass().getName();
        for (Entry e : RUNNING.values()) {
            if (e.service == service || (e.service == null && e.job.getService().equals(name))) {
                return true;
            }
        }
        return false;
    }

    static void serviceDestroyed(JobService service) {
        RUNNING.values().removeIf(e -> e.service == service);
    }

    private static void arm(long delayMs) {
        handler().postAtTime(CHECK, TIMER_TOKEN, SystemClock.uptimeMillis() + Math.max(0, delayMs));
    }

    /** Starts every pending job whose window has started and whose constraints are met. */
    private static void check() {
        if (PENDING.isEmpty() || context == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        boolean waitingForNetwork = false;
        for (Entry e : new ArrayList<>(PENDING.values())) {
            String tag = e.job.getTag();
            if (RUNNING.containsKey(tag) || now < e.readyAt) {
                continue; // re-checked when it finishes / when its timer fires
            }
            if (!constraintsMet(e.job.getConstraints())) {
                waitingForNetwork = true;
                continue;
            }
            PENDING.remove(tag);
            RUNNING.put(tag, e);
            // Jobs start in-process with a plain startService call, whereas the library's
            // GooglePlayDriver hands them to Google Play services.
            Intent intent = new Intent().setClassName(context, e.job.getService()).putExtra(EXTRA_TAG, tag);
            try {
                if (context.startService(intent) == null) {
                    Log.w(LOG_TAG, "service not found for job " + tag + ": " + e.job.getService());
                }
            } catch (RuntimeException ex) {
                Log.w(LOG_TAG, "could not start service for job " + tag, ex);
                RUNNING.remove(tag);
                e.readyAt = now + START_FAILED_RETRY_MS;
                PENDING.put(tag, e);
                arm(START_FAILED_RETRY_MS);
            }
        }
        if (waitingForNetwork) {
            registerReceiver();
        }
    }

    private static boolean constraintsMet(int[] constraints) {
        for (int c : constraints) {
            if (c == Constraint.ON_ANY_NETWORK && !connected(false)) {
                return false;
            }
            if (c == Constraint.ON_UNMETERED_NETWORK && !connected(true)) {
                return false;
            }
        }
        return true;
    }

    private static boolean connected(boolean unmetered) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return false;
            }
            return !unmetered || !cm.isActiveNetworkMetered();
        } catch (SecurityException e) {
            Log.w(LOG_TAG, "no ACCESS_NETWORK_STATE permission; assuming connected", e);
            return true;
        }
    }

    private static void registerReceiver() {
        if (receiverContext == context) {
            return;
        }
        if (receiverContext != null) {
            try {
                receiverContext.unregisterReceiver(CONNECTIVITY_RECEIVER);
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(CONNECTIVITY_RECEIVER, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(CONNECTIVITY_RECEIVER, filter);
        }
        receiverContext = context;
    }
}
