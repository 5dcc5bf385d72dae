package app.live.ui;

import java.util.HashMap;

/**
 * Part of the network client stand-in: form/query parameters for {@code @FieldMap}/{@code @QueryMap},
 * filled with {@code add(key, value, key, value, ...)}.
 */
public class RequestParams extends HashMap<String, String> {
    public void add(String... keysAndValues) {
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put(keysAndValues[i], keysAndValues[i + 1]);
        }
    }
}
