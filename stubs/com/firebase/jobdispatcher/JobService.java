// Small working replacement for Firebase JobDispatcher's JobService, used because the library is not served here.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /** Return true when work continues in the background (then call jobFinished), false when done. */
    public abstract boolean onStartJob(JobParameters job);

    /** Called when a running job is cancelled; the return value is ignored here. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String tag = intent == null ? null : intent.getStringExtra(JobRegistry.EXTRA_TAG);
        JobRegistry.runOnMain(() -> {
            JobRegistry.startOnService(this, tag);
            stopIfIdle();
        });
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (job == null) {
            return;
        }
        String tag = job.getTag();
        JobRegistry.runOnMain(() -> {
            JobRegistry.finished(this, tag, needsReschedule);
            stopIfIdle();
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This returns null here; the library's JobService returns a binder its driver uses to run
        // jobs.
        return null;
    }

    @Override
    public void onDestroy() {
        JobRegistry.runOnMain(() -> JobRegistry.serviceDestroyed(this));
        super.onDestroy();
    }

    void stopIfIdle() {
        if (!JobRegistry.hasWork(this)) {
            stopSelf();
        }
    }
}
