/*
 * Records, in the preference store named "music_migration", which one-time migrations have run,
 * each under the key "done_" plus its name, with false when the key is absent. One instance is
 * shared for the whole process.
 */
package app.live.ui;

import android.content.Context;

/** Which one-time data migrations have run, by name. */
public class MigrationPrefs {
    private static MigrationPrefs instance;
    private final PreferenceStore store;

    private MigrationPrefs(Context context) {
        // The application context is kept rather than the caller's, so the long-lived singleton
        // does not hold on to an activity.
        store = PreferenceStore.getInstance(context.getApplicationContext(), "music_migration");
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized MigrationPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new MigrationPrefs(context);
        }
        return instance;
    }

    public boolean isDone(String name) {
        return store.get("done_" + name, false);
    }

    public void markDone(String name) {
        store.put("done_" + name, true);
    }
}
