// Stand-in for datatransport's JobInfoSchedulerService (the part this app calls).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;

import app.dispatch.DispatchRunnable;

/**
 * The job that uploads logged transport events. This app logs none, so a started job has nothing
 * to upload and is finished on the main looper by DispatchRunnable's job-finished kind.
 */
public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, 11, params));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
