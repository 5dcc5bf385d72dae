package app.live.ui;

import com.bilibili.bilibililive.ui.danmaku.socket.DanmakuIOException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/** Reads packets of a socket channel into one buffer, up to a given length. */
public abstract class BufferedChannelReader implements ChannelReader {
    private static final int WAIT_MS = 2;
    private static final int MAX_WAITS = 1000;

    protected final ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Reads until the buffer holds {@code total} bytes (from its position on); answers the bytes this call read.
     * The channel's end throws.
     */
    protected int read(SocketChannel channel, int total) throws IOException {
        if (total > buffer.capacity()) {
            return 0;
        }
        buffer.limit(total);
        int read = 0;
        int waits = 0;
        while (buffer.hasRemaining() && waits < MAX_WAITS) {
            int n = channel.read(buffer);
            if (n < 0) {
                throw new DanmakuIOException("closed by the server");
            }
            if (n == 0) {
                waits++;
                try {
                    Thread.sleep(WAIT_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            read += n;
        }
        return read;
    }

    protected void log(String message, Object... args) {
    }
}
