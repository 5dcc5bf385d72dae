package app.live.ui;

import java.lang.reflect.Method;

/** Reads the device's system properties; a property that is unset or unreadable gives the default. */
public class PlayerSettings {
    public static String get(String key, String defValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defValue);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defValue;
        }
    }

    public static String getString(String key) {
        return get(key, "");
    }

    public static String getProperty(String key) {
        return get(key, "");
    }
}
