/*
 * Reads and writes a binder value in a Bundle by reflection, looking the method up on every call.
 * Any lookup or invocation failure is swallowed, so a failed read returns null and a failed write
 * does nothing.
 */
package app.live.ui;

import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Binder values in a Bundle before API 18, through the Bundle's then-hidden getIBinder/putIBinder. */
final class LegacyBinderCompat {
    private LegacyBinderCompat() {
    }

    static IBinder getBinder(Bundle bundle, String key) {
        try {
            Method method = Bundle.class.getMethod("getIBinder", String.class);
            return (IBinder) method.invoke(bundle, key);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Null means either a missing key or a failed call; callers cannot tell the two apart.
            return null;
        }
    }

    static void putBinder(Bundle bundle, String key, IBinder binder) {
        try {
            Method method = Bundle.class.getMethod("putIBinder", String.class, IBinder.class);
            // The binder is stored under key exactly as given.
            method.invoke(bundle, key, binder);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
    }
}
