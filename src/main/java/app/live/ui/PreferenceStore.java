/*
 * Wraps a SharedPreferences instance with typed getters that tolerate a value stored under another
 * type, and setters that each write one key and call apply. The int, long and boolean getters
 * first try the native type; on ClassCastException they reread the key as a string and parse it,
 * falling back to the default. Keys may also be given as string resource ids, resolved through the
 * application context kept at construction.
 */
package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

@SuppressWarnings("unused")
public class PreferenceStore {
    private SharedPreferences prefs;
    private Context appContext;


    public PreferenceStore(Context context) {
        // Uses the app's default preferences file.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the application context is kept, so an Activity passed in is not retained.
        appContext = context.getApplicationContext();
    }

    public PreferenceStore(Context context, SharedPreferences prefs) {
        this.prefs = prefs;
        this.appContext = context.getApplicationContext();
    }

    public PreferenceStore(Context app, String name) {
        this(app, app.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Example: a stored string "42" makes getInt return 42, while "abc" or an empty string gives
     * defValue. A value that is neither an int nor a string is sent to ErrorReporter2 before the
     * default is returned.
     */
    public final int getInt(String key, int defValue) {
        try {
            return prefs.getInt(key, defValue);
        } catch (ClassCastException e) {
            try {
                String stringDef = prefs.getString(key, null);
                if (TextUtils.isEmpty(stringDef)) {
                    return defValue;
                }
                return Integer.valueOf(stringDef);
            } catch (NumberFormatException e1) {
                return defValue;
            } catch (ClassCastException e1) {
                ErrorReporter2.report(e1);
                return defValue;
            }
        }
    }

    /**
     * Uses the same string fallback as getInt, but a value of yet another type returns defValue
     * silently, without reporting.
     */
    public final long getLong(String key, long defValue) {
        try {
            return prefs.getLong(key, defValue);
        } catch (ClassCastException e) {
            try {
                String stringDef = prefs.getString(key, null);
                if (!TextUtils.isEmpty(stringDef)) {
                    return Long.parseLong(stringDef);
                }
            } catch (ClassCastException | NumberFormatException ignore) {
            }
        }
        return defValue;
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public final String getString4(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public final void remove2(String key) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs.edit().remove(key).apply();
    }

    public final boolean getBooleanByResId(int key_res, boolean defValues) {
        // key_res must be a string resource id; appContext.getString turns it into the key.
        String key = appContext.getString(key_res);
        return getBoolean(key, defValues);
    }

    /**
     * Any non-empty string other than "true", ignoring case, reads as false: "yes" gives false,
     * not defValue.
     */
    public final boolean getBoolean(String key, boolean defValue) {
        try {
            return prefs.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            try {
                String stringDef = prefs.getString(key, null);
                if (TextUtils.isEmpty(stringDef)) {
                    return defValue;
                }
                return Boolean.valueOf(stringDef);
            } catch (ClassCastException e1) {
                ErrorReporter2.report(e1);
            }
        }
        return defValue;
    }

    public final SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public final void putBooleanByResId(int key_res, boolean val) {
        String key = appContext.getString(key_res);
        prefs.edit().putBoolean(key, val).apply();
    }

    public final void putInt2(String key, int val) {
        prefs.edit().putInt(key, val).apply();
    }

    public final void putLong3(String key, long val) {
        prefs.edit().putLong(key, val).apply();
    }

    public final void putString7(String key, String val) {
        prefs.edit().putString(key, val).apply();
    }

    public final void putBoolean2(String key, boolean val) {
        prefs.edit().putBoolean(key, val).apply();
    }

    /**
     * Builds a new store on every call; nothing is cached.
     */
    public static PreferenceStore getInstance(Context context, String name) {
        return new PreferenceStore(context, name);
    }

    public SharedPreferences getSharedPreferences() {
        return getPreferences();
    }

    /**
     * The result is boxed from getBoolean's primitive, so it is never null.
     */
    public final Boolean get(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public final void put(String key, boolean val) {
        putBoolean2(key, val);
    }
}
