/*
 * Points StatService at the application, lets it track activity lifecycles, and applies settings
 * chosen by the static debugMode flag. That flag is read inside init, so it must be set before
 * init to have any effect.
 */
package app.live.ui;

import android.app.Application;
import android.content.Context;

import com.tencent.mid.api.MidService;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

public final class StatBootstrap {

    public static void init(Context context) {
        StatService.setContext(context);
        // The cast requires the passed context to be the Application itself.
        StatService.registerActivityLifecycleCallbacks((Application) context);
        configureStat();
    }

    private static void configureStat() {
        // Debug mode sends reports instantly; otherwise reports are batched and MidService debug
        // is turned off. Both modes disable automatic exception capture.
        if (debugMode) {
            StatConfig.setDebugEnable(true);
            StatConfig.setAutoExceptionCaught(false);
            StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
        } else {
            StatConfig.setDebugEnable(false);
            StatConfig.setAutoExceptionCaught(false);
            StatConfig.setStatSendStrategy(StatReportStrategy.BATCH);
            MidService.enableDebug(false);
        }

        // Concurrent-process reporting is switched on only when EventTracker.isEnabled is false,
        // which follows DebugConfig.isDebug.
        if (!EventTracker.isEnabled()) {
            StatConfig.setEnableConcurrentProcess(true);
        }
    }

    public static void setInstallChannel(String channel) {
        StatConfig.setInstallChannel(channel);
    }

    public static boolean debugMode = false;
}
