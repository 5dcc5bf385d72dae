package app.live.ui;

import java.nio.charset.StandardCharsets;

/** Byte helpers for response bodies. */
public class ByteUtils {
    public static String asString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The text in Unicode's composed form (NFC). */
    public static String normalize(String text) {
        return java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFC);
    }
}
