/*
 * Process-wide singleton PreferenceStore backed by a single private SharedPreferences file.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

public class AppPreferences extends PreferenceStore {

    private static final String PREFS_NAME = StringDecoder.decode(new byte[]{});

    private static AppPreferences instance;

    private AppPreferences(@NonNull Context appContext) {
        super(appContext, appContext.getSharedPreferences(StringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE));
    }

    /**
     * The unlocked null check is a fast path; createInstance repeats it under the class lock so
     * only one instance is built. The context from the first call is kept, and any later context
     * is ignored.
     */
    public static AppPreferences getInstance(@NonNull Context appContext) {
        if (null == instance) {
            createInstance(appContext);
        }
        return instance;
    }

    private static void createInstance(Context appContext) {
        synchronized (AppPreferences.class) {
            if (null == instance) {
                instance = new AppPreferences(appContext);
            }
        }
    }
}
