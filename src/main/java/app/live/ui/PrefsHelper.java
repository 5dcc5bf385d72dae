/*
 * Reads integer settings from the shared ConfigStore and falls back to the given default when the
 * stored text does not parse as a number.
 */
package app.live.ui;

public final class PrefsHelper {
    public static int getInt(String key, int defaultValue) {
        try {
            return ConfigStore.getInstance().getInt(key, defaultValue);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    public static boolean isEnabled() {
        // Missing or malformed values come back as 0, so only an explicit 1 turns the feature on.
        int value = getInt(StringDecoder.decode((new byte[]{})), 0);
        return value == 1;
    }
}
