/*
 * Compares the running platform's API level with a given level.
 */
package app.live.ui;

import android.os.Build;

public class SdkVersion {
    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    public static boolean isSdkEqual(int version) {
        return Build.VERSION.SDK_INT == version;
    }

}
