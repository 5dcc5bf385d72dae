package app.live.ui;

import java.nio.charset.StandardCharsets;

/** Hidden-string holder: returns the bytes it is given as they stand (UTF-8), undecoded. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String a(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
