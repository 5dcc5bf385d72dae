package app.live.ui;

import android.app.Application;
import android.os.Build;

/** This process's name (the package name in the main process, "package:name" in others). */
public final class ProcessHelper {
    private static final ProcessHelper INSTANCE = new ProcessHelper();

    private ProcessHelper() {
    }

    public static ProcessHelper getInstance() {
        return INSTANCE;
    }

    public String getProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        Application app = AppContextHolder.getApplication();
        return app == null ? "" : app.getPackageName();
    }
}
