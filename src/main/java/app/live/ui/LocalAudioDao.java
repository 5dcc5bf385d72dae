package app.live.ui;

import android.content.Context;

/**
 * The local-audio table's data access object, opened once per process by init(context).
 * (The music part adds the table's queries.)
 */
public final class LocalAudioDao {
    private static volatile LocalAudioDao instance;
    private final Context context;

    private LocalAudioDao(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new LocalAudioDao(context.getApplicationContext());
        }
    }

    public static LocalAudioDao getInstance() {
        return instance;
    }
}
