package app.live.ui;

import java.nio.charset.StandardCharsets;

/** Hidden-string holder: returns the bytes it is given as they stand (UTF-8), undecoded. */
public final class __DecryptUtil {
    private __DecryptUtil() {
    }

    public static String Do(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
