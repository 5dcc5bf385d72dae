/*
 * Returns the app's default shared preferences, looked up through the application context whatever
 * context the caller passes.
 */
package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The program's settings: the default shared preferences. */
public class SharedPrefsProvider {
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
