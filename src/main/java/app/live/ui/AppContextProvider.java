package app.live.ui;

import android.content.Context;

/** The application context as the screens ask for it, from {@link AppContextHolder}. */
public final class AppContextProvider {

    private static final AppContextProvider INSTANCE = new AppContextProvider();

    private AppContextProvider() {
    }

    public static AppContextProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.getApplication();
    }
}
