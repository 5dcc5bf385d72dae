package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.CrashModule;

import java.util.Map;

import tv.danmaku.android.log.BLog;

/**
 * Crash-reporting SDK stand-in (the SDK and its upload server can't be had): set-up is recorded,
 * the user id and scene tag are kept, and caught exceptions posted to it go to the log only.
 */
public final class CrashReport {
    private static volatile String userId;
    private static volatile int sceneTag;

    private CrashReport() {
    }

    /** Told when a crash is handled; answers extra key/values to attach. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    /** How reporting is set up. */
    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
        }

        public void setAppPackageName(String packageName) {
        }

        public void setAppVersion(String version) {
        }

        public void setAppReportDelay(long delayMillis) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
        }

        public void setEnableANRCrashMonitor(boolean enable) {
        }

        public void setEnableNativeCrashMonitor(boolean enable) {
        }

        public void setUploadProcess(boolean upload) {
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashModule.getInstance().init(context, debug, strategy);
    }

    private static void checkInitialized() {
        if (!CrashModule.hasInitialized()) {
            throw new BuglyHintException("crash reporting is not set up");
        }
    }

    public static void setSessionIntervalMills(long millis) {
    }

    public static void setUserId(Context context, String id) {
        checkInitialized();
        userId = id;
    }

    public static void setUserSceneTag(Context context, int tag) {
        checkInitialized();
        sceneTag = tag;
    }

    public static int getUserSceneTagId(Context context) {
        checkInitialized();
        return sceneTag;
    }

    public static void postCatchedException(Throwable e) {
        BLog.w("CrashReport", "caught exception", e);
    }
}
