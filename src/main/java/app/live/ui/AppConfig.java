package app.live.ui;

import android.app.Application;

/** The app's build settings: its package name (where its resource classes live). */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getPackageName() {
        Application app = AppContextHolder.getApplication();
        return app == null ? null : app.getPackageName();
    }
}
