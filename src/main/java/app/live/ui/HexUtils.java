/*
 * Turns bytes into two lower-case hex digits each, high nibble first. The text methods take the
 * UTF-8 bytes first, and digest hashes those bytes with MD5 before the same step, so a digest is
 * always 32 characters long.
 */
package app.live.ui;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Lower-case hex of a text's UTF-8 bytes, and of their MD5 digest. */
public final class HexUtils {
    private HexUtils() {
    }

    public static String encode(String text) {
        return toHex(text);
    }

    public static String toHex(String text) {
        return hex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String toHex(byte[] bytes) {
        return hex(bytes);
    }

    public static String digest(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF undoes sign extension: byte 0xFF (-1) shifts to -1, masks to 15,
            // and appends "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
