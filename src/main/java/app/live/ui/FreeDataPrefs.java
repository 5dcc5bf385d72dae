/*
 * Singleton settings store that maps typed get and put calls onto the SharedPreferences returned
 * by SharedPrefsProvider. Keys are given directly or resolved from a string resource id; the
 * generic getValue and putValue pair picks the typed accessor from the runtime class of the
 * default or value. Writes use apply(), so memory is updated at once and disk in the background,
 * and every put reports true regardless.
 */
package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StringRes;

public class FreeDataPrefs extends ConfigProvider {
    /**
     * Created eagerly with the class; getInstance returns this one object every time.
     */
    private static final FreeDataPrefs INSTANCE = new FreeDataPrefs();
    private static final String KEY_PREFIX = StringDecoder.decode(new byte[]{});

    public static FreeDataPrefs getInstance() {
        return INSTANCE;
    }

    private String getResString(Context ctx, @StringRes int resId) {
        // Resource-id keys resolve through the given Context, so the ByRes methods and the
        // plain-key methods share keys when the string matches.
        return ctx.getString(resId);
    }

    private SharedPreferences getPreferences(Context context) {
        return SharedPrefsProvider.getPreferences(context);
    }

    /**
     * defaultVal is unboxed for SharedPreferences.getBoolean, so a null default throws
     * NullPointerException; the other boxed getters and putters behave the same way.
     */
    public Boolean getBooleanByRes(Context ctx, int resId, Boolean defaultVal) {
        SharedPreferences preferences = getPreferences(ctx);
        return preferences.getBoolean(getResString(ctx, resId), defaultVal);
    }

    @Override
    public Boolean getBoolean(Context context, String key, Boolean defaultVal) {
        SharedPreferences preferences = getPreferences(context);
        // A value stored under the same key with a different type makes SharedPreferences throw
        // ClassCastException.
        return preferences.getBoolean(key, defaultVal);
    }

    @Override
    public Float getFloat(Context context, String key, Float defaultVal) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getFloat(key, defaultVal);
    }

    public Integer getInt2(Context context, String key, Integer defaultVal) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getInt(key, defaultVal);
    }

    public Long getLong2(Context ctx, String key, Long defaultVal) {
        SharedPreferences preferences = getPreferences(ctx);
        return preferences.getLong(key, defaultVal);
    }

    public Object getValue(Context ctx, String key, Object defaultVal) {
        return getValue(getPreferences(ctx), key, defaultVal);
    }

    /**
     * The branch is picked from defaultVal's runtime class, so defaultVal must not be null; for
     * example getValue(p, "k", 5) goes through getInt and returns an Integer. Any type other than
     * Boolean, String, Float, Integer or Long returns null without reading.
     */
    public <T> T getValue(SharedPreferences preferences, String key, T defaultVal) {
        T result = null;
        Class<?> type = defaultVal.getClass();
        if (type == Boolean.class) {
            result = (T) ((Boolean) preferences.getBoolean(key, (Boolean) defaultVal));
        } else if (type == String.class) {
            result = (T) preferences.getString(key, (String) defaultVal);
        } else if (type == Float.class) {
            result = (T) Float.valueOf(preferences.getFloat(key, (Float) defaultVal));
        } else if (type == Integer.class) {
            result = (T) Integer.valueOf(preferences.getInt(key, (Integer) defaultVal));
        } else if (type == Long.class) {
            result = (T) Long.valueOf(preferences.getLong(key, (Long) defaultVal));
        }
        return result;
    }

    public String getStringByRes(Context ctx, int resId, String defaultVal) {
        SharedPreferences preferences = getPreferences(ctx);
        return preferences.getString(getResString(ctx, resId), defaultVal);
    }

    public String getString3(Context context, String key, String defaultVal) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(key, defaultVal);
    }

    @Override
    public boolean isEnabled(Context context) {
        return false;
    }

    public boolean putIntByRes(Context ctx, int resId, Integer value) {
        getPreferences(ctx)
                .edit()
                .putInt(getResString(ctx, resId), value)
                .apply();
        return true;
    }

    public boolean putBoolean3(Context ctx, String key, Boolean value) {
        getPreferences(ctx).edit().putBoolean(key, value).apply();
        return true;
    }

    @Override
    public boolean putFloat(Context ctx, String key, Float value) {
        getPreferences(ctx).edit().putFloat(key, value).apply();
        return true;
    }

    public boolean putInt3(Context ctx, String key, Integer value) {
        getPreferences(ctx).edit().putInt(key, value).apply();
        return true;
    }

    public boolean putLong4(Context context, String key, Long value) {
        getPreferences(context).edit().putLong(key, value).apply();
        return true;
    }

    public boolean putValue(Context ctx, String key, Object value) {
        return putValue(getPreferences(ctx), key, value);
    }

    @Override
    public boolean putString(Context ctx, String key, String value) {
        getPreferences(ctx).edit().putString(key, value).apply();
        return true;
    }

    /**
     * Dispatches on value's runtime class like getValue, so value must not be null; unsupported
     * types are skipped yet still return true. Each branch opens its own editor and applies one
     * key.
     */
    public <T> boolean putValue(SharedPreferences preferences, String key, T value) {
        Class<?> type = value.getClass();
        if (type == Boolean.class) {
            preferences.edit().putBoolean(key, (Boolean) value).apply();
        } else if (type == String.class) {
            preferences.edit().putString(key, (String) value).apply();
        } else if (type == Float.class) {
            preferences.edit().putFloat(key, (Float) value).apply();
        } else if (type == Integer.class) {
            preferences.edit().putInt(key, (Integer) value).apply();
        } else if (type == Long.class) {
            preferences.edit().putLong(key, (Long) value).apply();
        }
        return true;
    }
}
