package app.live.ui;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;

/** The job for a tag the scheduler doesn't know (one an older version left scheduled): nothing to do, so it ends. */
public class DefaultJob extends Job {
    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        return Result.SUCCESS;
    }
}
