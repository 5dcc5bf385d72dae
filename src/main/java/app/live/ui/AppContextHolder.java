/*
 * Keeps a process-wide Application reference, either handed in through set or found by reflection
 * the first time getApplication needs it. The reflective lookup must run on the thread
 * HandlerUtils identifies as 0, so callers on any other thread post a FutureTask there and block
 * for its result. Once found, the value stays in the static field and later calls return it
 * without another lookup.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeoutException;

import tv.danmaku.android.log.BLog;

public class AppContextHolder {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    @SuppressLint("StaticFieldLeak")
    private static Application application;

    /** The start (App.onCreate) hands the application in here. */
    public static void set(Application app) {
        application = app;
    }

    public static Application get() {
        return getApplication();
    }

    public static Application getContext() {
        return getApplication();
    }

    /**
     * Returns null when the lookup fails or times out. Because null is not kept as an answer, the
     * next call runs the whole lookup again.
     */
    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        if (HandlerUtils.isRunningOn(0)) {
            application = findApplicationReflectively();
        } else {
            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            // resolve on the main thread and wait up to 10 seconds for the result
            FutureTask task = createApplicationTask();
            HandlerUtils.runOnThread(0, task);
            try {
                // A timeout yields null instead of an exception. The wait is bounded, so a caller
                // never blocks here longer than this limit.
                application = (Application) FutureUtils.get(task, 10000L);
            } catch (TimeoutException ignore) {
                application = null;
            }
        }
        return application;
    }

    @NonNull
    private static FutureTask<Application> createApplicationTask() {
        return new FutureTask<>(new Callable<Application>() {
            @Override
            public Application call() throws Exception {
                return AppContextHolder.findApplicationReflectively();
            }
        });
    }

    @SuppressLint("PrivateApi")
    @UiThread
    private static Application findApplicationReflectively() {
        if (!HandlerUtils.isRunningOn(0)) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}));
        }
        try {
            return (Application) Class.forName(StringDecoder.decode(new byte[]{})).getMethod(StringDecoder.decode(new byte[]{})).invoke(null);
        } catch (Exception e1) {
            BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e1);
            try {
                return (Application) Class.forName(StringDecoder.decode(new byte[]{})).getMethod(StringDecoder.decode(new byte[]{})).invoke(null);
            } catch (Exception e2) {
                BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e1);
                return null;
            }
        }
    }
}
