/*
 * Only close and closeQuietly ever close a stream, so callers must close what they pass to copy,
 * readString and write.
 */
package app.live.ui;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Stream helpers: close without throwing, copy, read and write UTF-8 text. */
public class IoUtils {
    IoUtils() {
    }

    /**
     * Null is accepted and an IOException from close is swallowed, so this can run in a finally
     * block without hiding an earlier error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        // Loops until read answers -1, writing only the n bytes filled each time. The result is
        // the total copied: 20000 bytes could arrive as reads of 8192, 8192 and 3616.
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    /**
     * The whole stream is held in memory before it is decoded as UTF-8.
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void write(String text, OutputStream out) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
