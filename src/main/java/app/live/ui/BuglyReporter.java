/*
 * Wraps the Bugly crash-report SDK: it sets the SDK up once per process, tags each report with the
 * process name, and forwards user ids, scene tags and caught exceptions to it. Each public entry
 * point first checks CrashModule.hasInitialized(). When the SDK is not ready, it queues
 * startSession on HandlerThreads and drops the request instead of waiting. initialize queues setup
 * and then uniteUpload, which pushes the account's user id and any stored pending exceptions. SDK
 * hint exceptions are retried through one static counter; other exceptions are swallowed.
 */
package app.live.ui;

import android.app.Application;
import android.content.Context;
import android.support.annotation.WorkerThread;

import com.tencent.bugly.CrashModule;
import com.tencent.bugly.crashreport.BuglyHintException;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.android.log.BLog;

public class BuglyReporter {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private static final String EXTRA_KEY_PROCESS = StringDecoder.decode(new byte[]{});
    /**
     * initCrashReport installs this on the SDK strategy, so each crash report carries an extra map
     * with the current process name under EXTRA_KEY_PROCESS.
     */
    private static final CrashReport.CrashHandleCallback crashHandleCallback = new CrashReport.CrashHandleCallback() {
        @Override
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put(BuglyReporter.EXTRA_KEY_PROCESS, ProcessHelper.getInstance().getProcessName());
            return extraInfo;
        }
    };
    /**
     * One counter shared by updateSceneTag, setUserId and reportException. Each hint exception
     * increments it, and the call is repeated only while the new value is below 2: 0 to 1 retries,
     * 1 to 2 logs and gives up.
     */
    private static int retryCount = 0;

    /**
     * Returns the scene tag that was set before this call. It returns -1 when the SDK is not
     * initialized, in which case setup is queued and the new tag is not applied, or when the call
     * fails. The tag is written only when it differs.
     */
    public static int updateSceneTag(final Context context, final int sceneTag) {
        int originalSceneTag = -1;
        if (!CrashModule.hasInitialized()) {
            HandlerThreads.post(2, BuglyReporter::startSession);
            return originalSceneTag;
        }
        try {
            originalSceneTag = CrashReport.getUserSceneTagId(context);
            if (originalSceneTag != sceneTag) {
                CrashReport.setUserSceneTag(context, sceneTag);
            }
            return originalSceneTag;
        } catch (BuglyHintException bhe) {
            retryCount++;
            if (retryCount < 2) {
                return updateSceneTag(context, sceneTag);
            }
            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * startSession is queued ahead of uniteUpload because uniteUpload's calls only queue another
     * setup if the SDK is still uninitialized when they run.
     */
    public static void initialize() {
        HandlerThreads.post(2, BuglyReporter::startSession);
        HandlerThreads.post(2, BuglyReporter::uniteUpload);
    }

    public static void setUserId(final Context context, final String userId) {
        if (!CrashModule.hasInitialized()) {
            HandlerThreads.post(2, BuglyReporter::startSession);
            return;
        }
        try {
            CrashReport.setUserId(context, userId);
        } catch (BuglyHintException bhe) {
            retryCount++;
            if (retryCount < 2) {
                setUserId(context, userId);
            } else {
                BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }
        } catch (Exception e) {
        }
    }

    public static void reportException(final Throwable e) {
        if (!CrashModule.hasInitialized()) {
            HandlerThreads.post(2, BuglyReporter::startSession);
            return;
        }
        try {
            CrashReport.postCatchedException(e);
        } catch (BuglyHintException bhe) {
            retryCount++;
            if (retryCount < 2) {
                reportException(e);
            } else {
                BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }
        } catch (Exception e2) {
        }
    }

    /**
     * A user id of 0 is treated as no account and is only logged, and a null pending list is
     * skipped. Each pending exception goes through reportException. Any exception is logged rather
     * than thrown onto the handler thread.
     */
    static final void uniteUpload() {
        try {
            Application application = AppContextHolder.getApplication();
            long midt = AccountManager.get(application).getUserId();
            if (midt != 0) {
                setUserId(application, String.valueOf(midt));
            } else {
                BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }
            List<Throwable> crashExceptions = PendingCrashStore.getInstance().getPendingExceptions(application);
            if (crashExceptions != null) {
                for (Throwable th : crashExceptions) {
                    reportException(th);
                }
            }
        } catch (Exception e) {
            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
        }
    }

    static final void startSession() {
        ensureInitialized();
    }

    @WorkerThread
    private static void ensureInitialized() {
        if (!CrashModule.hasInitialized()) {
            initCrashReport();
        }
        // This runs even when the SDK was already initialized, so every startSession reapplies the
        // 30 000 ms (30 s) session interval.
        CrashReport.setSessionIntervalMills(30000L);
    }

    @WorkerThread
    private static void initCrashReport() {
        // The class lock plus a second hasInitialized check keeps two worker threads from both
        // configuring the SDK.
        synchronized (BuglyReporter.class) {
            if (!CrashModule.hasInitialized()) {
                boolean isMainProcess;
                // a ':' in the process name marks a secondary process
                if (ProcessHelper.getInstance().getProcessName().indexOf(58) < 0) {
                    isMainProcess = true;
                } else {
                    isMainProcess = false;
                }
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(null);
                strategy.setAppChannel(ChannelProvider.getChannel(AppContextHolder.getApplication()));
                strategy.setAppPackageName(StringDecoder.decode(new byte[]{}));
                strategy.setAppVersion(StringDecoder.decode(new byte[]{}));
                long j;
                // The main process waits 10 000 ms before reporting and secondary processes wait 5
                // 000 ms. Only the main process gets ANR monitoring and uploads.
                if (isMainProcess) {
                    j = 10000;
                } else {
                    j = 5000;
                }
                strategy.setAppReportDelay(j);
                strategy.setCrashHandleCallback(crashHandleCallback);
                strategy.setEnableANRCrashMonitor(isMainProcess);
                String proc = ProcessHelper.getInstance().getProcessName();
                // Native crash monitoring is on for the main process, and for a secondary process
                // whose name equals or contains one of the two fixed names.
                boolean enabled = (isMainProcess || StringUtils3.equals(proc, StringDecoder.decode(new byte[]{}))) ? true : StringUtils3.contains(proc, StringDecoder.decode(new byte[]{}));
                strategy.setEnableNativeCrashMonitor(enabled);
                strategy.setUploadProcess(isMainProcess);
                CrashReport.initCrashReport(AppContextHolder.getApplication(), StringDecoder.decode(new byte[]{}), false, strategy);
                // If initCrashReport did not leave the module initialized, the module is set up
                // directly with the same strategy.
                if (!CrashModule.hasInitialized()) {
                    CrashModule.getInstance().init(AppContextHolder.getApplication(), false, strategy);
                }
            }
        }
    }
}
