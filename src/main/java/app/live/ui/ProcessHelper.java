/*
 * Finds the name of the running process. From API 28 the platform answers directly. Earlier
 * versions look up this pid among the running app processes and fall back to the package name.
 */
package app.live.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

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
        // With no application there is nothing to ask, so the name is empty.
        if (app == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs =
                am == null ? null : am.getRunningAppProcesses();
        // The process list can be null. Then, or when no entry has this pid and a name, the
        // package name is used.
        if (procs != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : procs) {
                if (info.pid == pid && info.processName != null) {
                    return info.processName;
                }
            }
        }
        return app.getPackageName();
    }
}
