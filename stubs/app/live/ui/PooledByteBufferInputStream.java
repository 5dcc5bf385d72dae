package app.live.ui;

import com.facebook.imagepipeline.memory.PooledByteBuffer;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;

/** Stand-in for the image library's reader of pooled bytes: reads an encoded image and closes its reference when done. */
public class PooledByteBufferInputStream implements Closeable {
    private final CloseableReference<PooledByteBuffer> reference;

    public PooledByteBufferInputStream(CloseableReference<PooledByteBuffer> reference) {
        this.reference = reference;
    }

    public InputStream getInputStream() {
        PooledByteBuffer buffer = reference.get();
        ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.size());
        for (int i = 0; i < buffer.size(); i++) {
            out.write(buffer.read(i));
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void close() {
        reference.close();
    }
}
