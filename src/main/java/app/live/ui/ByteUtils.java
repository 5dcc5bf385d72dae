package app.live.ui;

import java.nio.charset.StandardCharsets;

/** Byte helpers for response bodies. */
public class ByteUtils {
    public static String asString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
