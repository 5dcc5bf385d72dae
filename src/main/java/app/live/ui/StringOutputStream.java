package app.live.ui;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** An output stream that collects what is written to it as text (UTF-8), given back by toString(). */
public class StringOutputStream extends ByteArrayOutputStream {
    @Override
    public synchronized String toString() {
        return new String(toByteArray(), StandardCharsets.UTF_8);
    }
}
