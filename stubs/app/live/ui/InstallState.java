package app.live.ui;

import android.content.Context;

/** Stand-in for the maker's multidex library's switch: whether installs run, and when to redo one. */
final class InstallState {
    private static final String PREFS = "multidex.switch";

    private InstallState() {
    }

    static void setEnabled(Context context, boolean enabled) {
        DexFileUtils.getSharedPreferences(context, PREFS).edit().putBoolean("enabled", enabled).apply();
    }

    /** Redo an install when installs are on and the saved state isn't this version's (or a soft trigger asks). */
    static boolean shouldReinstall(Context context, int version, boolean softTrigger) {
        if (!DexFileUtils.getSharedPreferences(context, PREFS).getBoolean("enabled", true)) {
            return false;
        }
        return softTrigger || DexFileUtils.getInstallState(context) != version;
    }
}
