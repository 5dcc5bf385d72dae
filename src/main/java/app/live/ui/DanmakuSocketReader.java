/*
 * Abstract base for socket event handlers that read from a channel into one shared 65535-byte
 * buffer. readInto caps each read at a caller-given limit and turns end-of-stream and I/O failures
 * into DanmakuIOException. isNetworkAvailable reports the running flag, which subclasses can
 * change.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.player.core.danmaku.socket.DanmakuIOException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public abstract class DanmakuSocketReader implements SocketEventHandler {
    protected boolean running = true;
    protected ByteBuffer buffer = ByteBuffer.allocate(65535);

    protected int readInto(SocketChannel channel, int size) throws DanmakuIOException {
        try {
            // A size larger than the buffer reads nothing and returns 0. The limit is an absolute
            // index, so with position 10 and size 30 at most 20 bytes are read.
            if (size > buffer.capacity()) return 0;
            buffer.limit(size);
            int result = channel.read(buffer);
            // End of stream (-1) becomes an exception, so a returned value is always a byte count
            // of zero or more.
            if (result < 0) {
                throw new DanmakuIOException(StringDecoder.decode(new byte[]{}));
            }
            return result;
        } catch (IOException e) {
            DanmakuIOException failed = new DanmakuIOException(e);
            throw failed;
        }
    }

    protected void log(String text, Object... params) {
    }

    @Override
    public boolean isNetworkAvailable() {
        return running;
    }
}
