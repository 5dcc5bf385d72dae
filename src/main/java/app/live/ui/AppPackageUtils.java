/*
 * Reports whether the running application's package name equals a decoded constant, reading the
 * context from AppContextHolder and returning false when no context is available.
 */
package app.live.ui;

import android.content.Context;

public class AppPackageUtils {
    private static final String storedName = StringDecoder.decode(new byte[]{});

    public static boolean matchesPackageName() {
        Context context = AppContextHolder.getApplication();
        if (context != null && context.getPackageName().equals(StringDecoder.decode(new byte[]{}))) {
            return true;
        }
        return false;
    }

    public static boolean isInMainPackage() {
        return matchesPackageName();
    }

}
