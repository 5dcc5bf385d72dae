package app.live.ui;

import android.content.Context;

/** The player's settings, kept by key: read with a default, written back, and whether they apply at all. */
public abstract class ConfigProvider {
    public abstract Boolean getBoolean(Context context, String key, Boolean defaultVal);

    public abstract Float getFloat(Context context, String key, Float defaultVal);

    public abstract boolean putFloat(Context context, String key, Float value);

    public abstract boolean putString(Context context, String key, String value);

    public boolean isEnabled(Context context) {
        return true;
    }

    /** Keeps the latest value the player reports under the key. */
    public void report(Context context, String key, String value) {
        putString(context, key, value);
    }
}
