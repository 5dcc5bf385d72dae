package app.live.ui;

import java.nio.charset.StandardCharsets;

/** Hidden-string holder: returns the bytes it is given as they stand (UTF-8), undecoded. */
public final class StringCodec {
    private StringCodec() {
    }

    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
