/*
 * Reads and writes an IBinder in a Bundle, using BinderCompat on API level 18 and above and
 * LegacyBinderCompat below it; both methods branch on the same version check.
 */
package app.live.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

public final class BundleCompat {
    public static IBinder getBinder(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= 18) {
            return BinderCompat.getBinder(bundle, key);
        }
        return LegacyBinderCompat.getBinder(bundle, key);
    }

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        if (Build.VERSION.SDK_INT >= 18) {
            BinderCompat.putBinder(bundle, key, binder);
        } else {
            LegacyBinderCompat.putBinder(bundle, key, binder);
        }
    }
}
