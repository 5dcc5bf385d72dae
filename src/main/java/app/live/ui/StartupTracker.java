/*
 * Reports app startup through StartupReporter: trackStartup sends a report at once, and
 * trackIdleStartup defers one to the first idle moment of the calling thread's message queue, then
 * turns tracking off so neither sends again in this process. isAppFlagged returns a value computed
 * once, when StartupFlags is first loaded, from a marker kept in SharedPreferences.
 */
package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.MessageQueue;

import tv.danmaku.bili.report.startup.TrackType;

public final class StartupTracker {

    private static final String trackTag = StringDecoder.decode(new byte[] {});
    private static boolean startupTrackingEnabled = true;

    public static boolean isAppFlagged() {
        return StartupFlags.disabled;
    }

    public static void trackStartup() {
        if (startupTrackingEnabled) {
            StartupReporter.report(TrackType.STARTUP,
                    StringDecoder.decode(new byte[] {}));
        }
    }

    public static void trackIdleStartup() {
        if (!startupTrackingEnabled) {
            return;
        }

        // Looper.myQueue() needs a Looper on the calling thread. Returning false from queueIdle
        // removes the handler after its first run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                StartupReporter.reportIdle(TrackType.STARTUP,
                        StringDecoder.decode(new byte[] {}));
                StartupReporter.reportStatus(TrackType.STARTUP, 0);
                return false;
            }
        });

        // Cleared right after registering rather than when the handler runs, so a second call
        // before the queue goes idle does nothing.
        startupTrackingEnabled = false;
    }

    static class StartupFlags {

        private static final String versionKey = StringDecoder.decode(new byte[] {});
        private static final String flagKey = StringDecoder.decode(new byte[] {});
        private static final String flagValue = StringDecoder.decode(new byte[] {});
        /**
         * Evaluated during class initialization, so the preferences are read once and later
         * changes to the marker go unseen in this process.
         */
        private static final boolean disabled = readDisabledFlag();

        // 当前版本已记录过标记时返回 false, 否则返回 true
        private static boolean readDisabledFlag() {
            try {
                Context app = (Context) AppContextHolder.getApplication();
                SharedPreferences prefs = app.getSharedPreferences(
                        StringDecoder.decode(new byte[] {}),
                        Context.MODE_PRIVATE);

                // Example: on a first run the stored value is 0, the check is skipped, a
                // debuggable build writes 5210000 and the marker, and true is returned; a later
                // process finds both matching and returns false.
                int cachedVersion = prefs.getInt(StringDecoder.decode(new byte[] {}), 0);
                if (cachedVersion == 5210000) {
                    String flag = prefs.getString(StringDecoder.decode(new byte[] {}), null);
                    if (flag != null && flag.equals(StringDecoder.decode(new byte[] {}))) {
                        return false;
                    }
                }

                if (DebugConfig.isDebuggable()) {
                    prefs.edit()
                            .putInt(StringDecoder.decode(new byte[] {}), 5210000)
                            .putString(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}))
                            .apply();
                }

                return true;
            } catch (Exception e) {
                // Any exception, such as a failed cast of the application object, gives false.
                return false;
            }
        }
    }
}
