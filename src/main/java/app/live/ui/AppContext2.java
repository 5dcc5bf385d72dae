package app.live.ui;

import android.app.Application;
import android.content.Context;

/** The application context as the screens ask for it, from {@link AppContextHolder}. */
public final class AppContext2 {

    private static final AppContext2 INSTANCE = new AppContext2();

    private AppContext2() {
    }

    public static AppContext2 getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.getApplication();
    }

    public Application getApplication() {
        return AppContextHolder.getApplication();
    }
}
