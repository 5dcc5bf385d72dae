/*
 * Wraps a map without copying it, so every put writes straight into the playback's settings. The
 * typed puts and the of, read and set names all lead to from and put.
 */
package app.live.ui;

import java.util.ArrayList;
import java.util.Map;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * Reads and writes the settings map of one playback's {@link PlayerParams}: get answers the default when a
 * key is missing.
 */
public class ConfigReader {
    private final Map<String, Object> values;

    private ConfigReader(Map<String, Object> values) {
        this.values = values;
    }

    public static ConfigReader from(Map<String, Object> values) {
        return new ConfigReader(values);
    }

    public static ConfigReader from(PlayerParams params) {
        // Wraps the map held in params.a, so reads and writes go to that map's own entries.
        return new ConfigReader(params.a);
    }

    public static ConfigReader of(PlayerParams params) {
        return from(params);
    }

    public static ConfigReader read(PlayerParams params) {
        return from(params);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        // A key stored with null reads the same as a missing one; the cast is unchecked, so a
        // value of another type fails only where the caller uses the result.
        Object value = values.get(key);
        return value == null ? defaultValue : (T) value;
    }

    public ConfigReader put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public ConfigReader set(String key, Object value) {
        return put(key, value);
    }

    public ConfigReader putInt(String key, Integer value) {
        return put(key, value);
    }

    public ConfigReader putInteger(String key, Integer value) {
        return put(key, value);
    }

    public ConfigReader putString(String key, String value) {
        return put(key, value);
    }

    public ConfigReader putBoolean(String key, Boolean value) {
        return put(key, value);
    }

    public ConfigReader putStringList(String key, ArrayList<String> value) {
        return put(key, value);
    }
}
