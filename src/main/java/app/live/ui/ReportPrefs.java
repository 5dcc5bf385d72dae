/*
 * Singleton view of one named preference store, opened with the application context;
 * getStoredValue reads a single string from it.
 */
package app.live.ui;

public final class ReportPrefs extends PreferenceStore {
    private ReportPrefs() {
        super(AppContextHolder.getApplication(), StringDecoder.decode(new byte[]{}));
    }

    private static final String KEY_A = StringDecoder.decode(new byte[]{});
    private static final String KEY_B = StringDecoder.decode(new byte[]{});
    private static final String KEY_C = StringDecoder.decode(new byte[]{});
    private static final String KEY_D = StringDecoder.decode(new byte[]{});
    private static final String KEY_E = StringDecoder.decode(new byte[]{});
    private static final String KEY_F = StringDecoder.decode(new byte[]{});
    private static final String KEY_G = StringDecoder.decode(new byte[]{});
    private static final String KEY_H = StringDecoder.decode(new byte[]{});
    private static ReportPrefs instance;

    public static ReportPrefs getInstance() {
        // Creation is synchronized on the class, so concurrent first calls build only one
        // instance.
        synchronized (ReportPrefs.class) {
            if (instance == null) {
                instance = new ReportPrefs();
            }
        }
        return instance;
    }

    /**
     * Returns an empty string when the key has never been written; PlaybackReport mixes this value
     * into its session id.
     */
    public String getStoredValue() {
        return this.getPreferences().getString(StringDecoder.decode(new byte[]{}), "");
    }
}
