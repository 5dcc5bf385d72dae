/*
 * Hashes the text's UTF-8 bytes with MD5 and writes each of the 16 bytes as two lower-case hex
 * digits, giving 32 characters.
 */
package app.live.ui;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The MD5 digest of a text, in lower-case hex. */
public class Digest {
    public static String a(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // The mask turns a negative byte into 0 to 255, so -1 prints as "ff", and %02x
                // pads 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
