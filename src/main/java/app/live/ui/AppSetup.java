package app.live.ui;

import android.content.Context;

/** The app-wide settings the start sets up: the application context the clients work in. */
public final class AppSetup {
    private static volatile AppSetup config;
    private final Context context;

    private AppSetup(Context context) {
        this.context = context;
    }

    public static void setup(Context context) {
        config = new AppSetup(context);
    }

    public static AppSetup getConfig() {
        return config;
    }
}
