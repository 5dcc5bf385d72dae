/*
 * Schedules background jobs through the job library and, as its JobCreator, builds the job object
 * for each tag when the library runs one. scheduleInitialJobs posts a runnable that cancels two
 * retired tags and schedules three jobs. Two of those first look for an existing request whose
 * extras carry version 5210000 and schedule only when none is found, so repeated starts don't pile
 * up requests. The tag strings are the only shared state.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.JobApi;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.Iterator;
import java.util.Set;

public class PeriodicJobScheduler implements JobCreator {
    private static final String jobTagPrimary = StringDecoder.decode(new byte[]{});
    @Deprecated
    private static final String legacyJobTagOne = StringDecoder.decode(new byte[]{});
    @Deprecated
    private static final String legacyJobTagTwo = StringDecoder.decode(new byte[]{});
    private static final String jobTagSecond = StringDecoder.decode(new byte[]{});
    private static final String jobTagThird = StringDecoder.decode(new byte[]{});
    private static final String jobTagFourth = StringDecoder.decode(new byte[]{});
    private static final String jobTagFifth = StringDecoder.decode(new byte[]{});

    public static void scheduleInitialJobs() {
        // Posts to handler 2 with a 1500 ms delay, so the scheduling work runs after startup
        // instead of inside this call.
        MainHandler.postDelayed(2, new InitialJobRunnable(), 1500L);
    }

    /**
     * Sync is switched on unconditionally, but an immediate sync is triggered only for a logged-in
     * account.
     */
    private static void refreshSettings(Context context) {
        SyncSettings.setEnabled(context, true);
        if (AccountManager.getInstance(context).isLogin()) {
            SyncTrigger.triggerSync(context);
        }
    }

    private static void scheduleRemoteTask(Context context) {
        PageCacheManager.getInstance(context).refreshIfDue(RemoteConfig.isSampledV());
    }

    private static long randomIntervalMs() {
        // 14,400,000 to 28,800,000 ms, which is 4 to 8 hours. Used as the window start while the
        // end stays at 8 hours, so the start differs on each call.
        return RandomUtils3.nextInt(14400000, 28800000);
    }

    private static void scheduleUnicomCheck() {
        // With the V_21 job API this returns without looking at or scheduling anything.
        if (JobApi.getDefault(AppContextHolder.get()) == JobApi.V_21) {
            return;
        }
        Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag(StringDecoder.decode(new byte[]{}));
        boolean noExactMatch = true;

        // Only the first request carrying a non-zero version decides whether the job is rescheduled.
        if (!jobs.isEmpty()) {
            for (JobRequest jobRequest : jobs) {
                if (jobRequest != null) {
                    int jobId = jobRequest.getExtras().getInt(StringDecoder.decode(new byte[]{}), 0);
                    if (jobId != 0) {
                        // Example: versions 0 then 5210000 in iteration order; the 0 is passed
                        // over and the match clears the flag, so nothing is scheduled. If the
                        // first non-zero version is 5200000, the flag stays set and a new request
                        // is made.
                        if (5210000 != jobId) {
                            noExactMatch = true;
                        } else {
                            noExactMatch = false;
                        }
                        break;
                    }
                }
            }
        }

        if (noExactMatch) {
            PersistableBundleCompat jobExtras = new PersistableBundleCompat();
            jobExtras.putInt(StringDecoder.decode(new byte[]{}), 5210000);
            // The window runs from a random 4–8 hours to 8 hours, with a linear 30-minute backoff,
            // charging, an unmetered network and device idle all enforced. The version in the
            // extras is what the next start's check looks for. Older requests under the tag are
            // left in place.
            new JobRequest.Builder(StringDecoder.decode(new byte[]{})).setExecutionWindow(randomIntervalMs(), 28800000L).setBackoffCriteria(1800000L, JobRequest.BackoffPolicy.LINEAR).setRequiresCharging(true).setRequiredNetworkType(JobRequest.NetworkType.UNMETERED).setRequirementsEnforced(true).setExtras(jobExtras).setRequiresDeviceIdle(true).build().schedule();
        }
    }

    private static void scheduleUnicomRetry() {
        Set<JobRequest> jobRequests = JobManager.instance().getAllJobRequestsForTag(StringDecoder.decode(new byte[]{}));
        boolean isNotOriginalJob = true;

        if (!jobRequests.isEmpty()) {
            Iterator<JobRequest> it = jobRequests.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                JobRequest nextJob = it.next();
                if (nextJob != null) {
                    // Unlike the check above, the first non-null request decides even when its
                    // version is 0, and a 0 counts as a mismatch, so scheduling goes ahead.
                    if (5210000 != nextJob.getExtras().getInt(StringDecoder.decode(new byte[]{}), 0)) {
                        isNotOriginalJob = true;
                    } else {
                        isNotOriginalJob = false;
                    }
                    break;
                }
            }
        }

        if (isNotOriginalJob) {
            PersistableBundleCompat jobExtras = new PersistableBundleCompat();
            jobExtras.putInt(StringDecoder.decode(new byte[]{}), 5210000);
            // Exact run 8 hours out, enforcing an unmetered network and device idle; no charging
            // requirement and no backoff are set.
            new JobRequest.Builder(StringDecoder.decode(new byte[]{})).setExact(28800000L).setExtras(jobExtras).setRequiredNetworkType(JobRequest.NetworkType.UNMETERED).setRequiresDeviceIdle(true).setRequirementsEnforced(true).build().schedule();
        }
    }

    private static void scheduleBackoffJob() {
        // Made on every call with no check for existing requests; linear backoff of one hour, and
        // the same random window as the check job.
        new JobRequest.Builder(StringDecoder.decode(new byte[]{})).setExecutionWindow(randomIntervalMs(), 28800000L).setBackoffCriteria(3600000L, JobRequest.BackoffPolicy.LINEAR).setRequiresDeviceIdle(true).setRequiredNetworkType(JobRequest.NetworkType.UNMETERED).setRequirementsEnforced(true).build().schedule();
    }

    @Override
    public Job create(String tag) {
        int jobType = -1;

        // Maps the tag to a job kind; unknown tags get the default job.
        switch (tag.hashCode()) {
            case -1844841436:
                if (tag.equals(StringDecoder.decode(new byte[]{}))) {
                    jobType = 1;
                }
                break;
            case -1073489221:
                if (tag.equals(StringDecoder.decode(new byte[]{}))) {
                    jobType = 2;
                }
                break;
            case 387695618:
                if (tag.equals(StringDecoder.decode(new byte[]{}))) {
                    jobType = 3;
                }
                break;
            case 1339402634:
                if (tag.equals(StringDecoder.decode(new byte[]{}))) {
                    jobType = 0;
                }
                break;
            default:
                break;
        }
        switch (jobType) {
            // Two different tags both produce RemoteTaskJob.
            case 0:
            case 1:
                return new RemoteTaskJob(this);
            case 2:
                return new UnicomCheckJob();
            case 3:
                return new UnicomRetryJob();
            default:
                return new DefaultJob();
        }
    }

    /** Run once after start: drops the jobs of the retired tags and schedules the periodic ones. */
    static final class InitialJobRunnable implements Runnable {
        @Override
        public void run() {
            // The retired tags are cancelled before the current jobs are scheduled.
            JobManager.instance().cancelAllForTag(legacyJobTagOne);
            JobManager.instance().cancelAllForTag(legacyJobTagTwo);
            scheduleUnicomCheck();
            scheduleUnicomRetry();
            scheduleBackoffJob();
        }
    }

    /** Turns the account sync on (syncing now when signed in) and refreshes the web page cache when it is due. */
    static final class RemoteTaskJob extends Job {
        RemoteTaskJob(PeriodicJobScheduler scheduler) {
        }

        @NonNull
        @Override
        protected Result onRunJob(@NonNull Params params) {
            refreshSettings(getContext());
            scheduleRemoteTask(getContext());
            return Result.SUCCESS;
        }
    }
}
