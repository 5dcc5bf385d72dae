package app.live.ui;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the image library's shared reference (the library is not on the class path): holds a
 * value until closed; clones share it, and the last one closed closes the value when that is closeable.
 */
public class CloseableReference<T> implements Closeable {

    private final Shared<T> shared;
    private boolean closed;

    private CloseableReference(Shared<T> shared) {
        this.shared = shared;
    }

    public static <T> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<>(new Shared<>(value));
    }

    public synchronized T get() {
        return closed ? null : shared.value;
    }

    /** Another reference to the same value; the value stays until every reference is closed. */
    @Override
    public synchronized CloseableReference<T> clone() {
        shared.retain();
        return new CloseableReference<>(shared);
    }

    @Override
    public synchronized void close() {
        if (!closed) {
            closed = true;
            shared.release();
        }
    }

    private static final class Shared<T> {
        private T value;
        private int count = 1;

        Shared(T value) {
            this.value = value;
        }

        synchronized void retain() {
            count++;
        }

        synchronized void release() {
            if (--count == 0) {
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
    }
}
