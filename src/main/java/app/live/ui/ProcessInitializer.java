/*
 * Runs this module's setup when a process starts, but only in debug builds or in a process whose
 * name ends with ":web". It initializes playback preferences, the activity tracker, local audio
 * storage, the link router, the music router and service warmup.
 */
package app.live.ui;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import bl.MusicRouter;

public class ProcessInitializer extends BaseComponent {

    @Override
    public void onProcessStart(@NonNull Context context, @Nullable String process) {
        if (DebugConfig.isDebug() || (null != process && process.endsWith(":web"))) {
            // On API 21 with a matching manufacturer, a system property is set before the other
            // setup steps run.
            if (Build.VERSION.SDK_INT == 21 && flr.a(new byte[]{}).equalsIgnoreCase(Build.MANUFACTURER)) {
                System.setProperty(flr.a(new byte[]{}), "True");
            }

            PlaybackPreferences.initialize(context);
            ActivityTracker.init(context.getApplicationContext());

            LocalAudioDao.init(context);
            AppLinkRouter appLinkRouter = new AppLinkRouter();

            appLinkRouter.attach((Application) context.getApplicationContext());
            MusicRouter.initRouter(process);
            ServiceWarmup.warmUp();
        }
    }
}
