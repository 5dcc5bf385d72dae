/*
 * Loads two native libraries on first use of the class, then sets up the native-backed logger with
 * one of two configs chosen by a debug flag. It then routes LogManager output through that logger
 * and queues deletion of expired log files. The redirect is installed only after BLog.initialize,
 * so forwarded calls reach a logger that is already set up.
 */
package app.live.ui;

import android.content.Context;

import tv.danmaku.android.log.BLog;

public class BLogInitializer {

    static {
        // Runs once at class load, so both libraries are loaded before any method here, including
        // initialize, can run.
        SoLibManager.load(StringDecoder.decode(new byte[]{}));
        SoLibManager.load("blog");
    }

    private static void setupLogRedirect() {
        LogManager.setPrinter(new LogPrinter() {
            @Override
            public void verbose(String tag, String msg) {
                BLog.v(tag, msg);
            }

            @Override
            public void verbose(String tag, String msg, Throwable tr) {
                BLog.v(tag, msg, tr);
            }

            @Override
            public boolean isLoggable(int priority) {
                // Only priority 5 and above report as loggable; any priority of 4 or less returns
                // false.
                return priority >= 5;
            }

            @Override
            public void debug(String tag, String msg) {
                BLog.d(tag, msg);
            }

            @Override
            public void debug(String tag, String msg, Throwable tr) {
                BLog.w(tag, msg, tr);
            }

            @Override
            public void info(String tag, String msg) {
                BLog.i(tag, msg);
            }

            @Override
            public void info(String tag, String msg, Throwable tr) {
                BLog.e(tag, msg, tr);
            }

            @Override
            public void warn(String tag, String msg) {
                BLog.w(tag, msg);
            }

            @Override
            public void warn(String tag, String msg, Throwable tr) {
                BLog.wtf(tag, msg);
            }

            @Override
            public void error(String tag, String msg) {
                BLog.e(tag, msg);
            }

            @Override
            public void wtf(String tag, String msg) {
                BLog.wtf(tag, msg);
            }
        });
    }

    public static void initialize(Context context) {
        // The flag only picks the config; both choices use level 6 with console output off.
        boolean hasDebugConfig = StringUtils3.isConfigEnabled(DebugConfig.getContext(), StringDecoder.decode(new byte[]{}));
        LogConfig logConfig;
        if (hasDebugConfig) {
            // Flag on gives count 3 with a buffer size of 2000; flag off gives count 4 and the
            // builder's default buffer size.
            logConfig = new LogConfig.LogConfigBuilder(context).level(6).count(3).bufferSize(2000).enableConsole(false).build();
        } else {
            logConfig = new LogConfig.LogConfigBuilder(context).level(6).count(4).enableConsole(false).build();
        }
        BLog.initialize(logConfig);
        // Must follow BLog.initialize, because every printer method forwards straight to BLog.
        setupLogRedirect();
        // Cleanup is posted to handler 3 instead of running inline, so initialize returns without
        // waiting for the expired files to be removed.
        MainHandler.getHandler(3).post(new Runnable() {
            @Override
            public void run() {
                BLog.cleanExpiredFiles();
            }
        });
    }
}
