package app.live.ui;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the image library's shared reference (the library is not on the class path): holds a
 * value until closed; closing it closes the value when that is closeable.
 */
public class CloseableReference<T> implements Closeable {

    private T value;

    private CloseableReference(T value) {
        this.value = value;
    }

    public static <T> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<>(value);
    }

    public synchronized T get() {
        return value;
    }

    @Override
    public synchronized void close() {
        if (value instanceof Closeable) {
            try {
                ((Closeable) value).close();
            } catch (IOException ignored) {
                // nothing more to release
            }
        }
        value = null;
    }
}
