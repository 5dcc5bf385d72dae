/*
 * Reads integer settings from ConfigStore and returns the given default when the stored value is
 * not a valid number, so the default charge amount falls back to 100.
 */
package app.live.ui;

public class ChargeConfig {
    public static int getDefaultAmount() {
        return getConfigInt(StringDecoder.decode(new byte[]{}), 100);
    }

    public static int getConfigInt(String key, int defaultValue) {
        try {
            return ConfigStore.getInstance().getInt(key, defaultValue);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
