package app.live.ui;

import android.app.Application;

/**
 * The running app as the screens ask about it: its application context, channel and version,
 * and what kind of app this is (this program runs on its own, not inside the maker's main app).
 */
public final class AppContext {
    private static volatile boolean debug;

    private AppContext() {
    }

    /** Set up by the start: the application and the debug switch (icon and module name are not used here). */
    public static void init(Application app, Object config, boolean debugMode, int icon, String moduleName) {
        if (AppContextHolder.get() == null) {
            AppContextHolder.set(app);
        }
        debug = debugMode;
    }


    public static Application get() {
        return AppContextHolder.getApplication();
    }

    public static Application getContext() {
        return get();
    }

    public static Application getInstance() {
        return get();
    }

    public static Application getApplication() {
        return get();
    }

    public static String getChannel() {
        return AppInfo.getChannel();
    }

    public static String getVersionName() {
        return AppInfo.getVersionName();
    }

    public static boolean isDebug() {
        return debug || DebugConfig.isDebug();
    }

    public static boolean isTestMode() {
        return isDebug();
    }

    public static boolean isLoggedIn() {
        return AccountManager.get(get()).isLoggedIn();
    }

    /** Whether this is the maker's main app (it is not: this program runs on its own). */
    public static boolean isBiliApp() {
        return false;
    }

    public static boolean isMainApp() {
        return isBiliApp();
    }

    /** The features that exist only inside the main app are off here. */
    public static boolean isEnabled() {
        return isBiliApp();
    }

    /** High-quality playback needs no more than this program holds. */
    public static boolean supportsHighQuality() {
        return true;
    }
}
