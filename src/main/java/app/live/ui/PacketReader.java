/*
 * Parses one framed packet per readable event: a 16-byte header is read first, then the body,
 * which goes to one of three abstract callbacks chosen by a header field. The inherited buffer is
 * cleared at the start and the end, so each call starts fresh.
 */
package app.live.ui;

import android.support.annotation.CallSuper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public abstract class PacketReader extends BufferedChannelReader {

    protected abstract void onMessage(ByteBuffer buffer, int bodyLength);

    protected abstract void onPing();

    protected abstract void onPacket(ByteBuffer buffer);

    @Override
    @CallSuper
    public void readFrom(Selector selector, SocketChannel ch) throws IOException {
        buffer.clear();
        // Fewer than 16 bytes means no full header; the call returns without dispatching.
        if (read(ch, 16) < 16) {
            return;
        }
        buffer.flip();
        // Header as read: int total length at offset 0, short header length at 4, int dispatch
        // code at 8; bytes 6-7 and 12-15 are not read.
        int blockLength = buffer.getInt();
        short headerLength = buffer.getShort();
        // Frames whose header length is not 16 or whose total is shorter than the header are
        // dropped.
        if (headerLength != 16 || blockLength < headerLength) {
            return;
        }
        buffer.position(8);
        int protocolVersion = buffer.getInt();
        buffer.position(16);
        // Body size, e.g. a total of 40 gives 24 bytes; a total of 16 gives 0 and skips the second
        // read.
        int readableBytes = blockLength - headerLength;
        if (readableBytes > 0) {
            if (read(ch, blockLength) >= readableBytes) {
                buffer.position(16);
            } else {
                return;
            }
        }
        // Codes 3, 5 and 8 go to onPacket, onMessage with the body size, and onPing; other codes
        // are only logged. Handlers see the buffer positioned at offset 16, the body start.
        switch (protocolVersion) {
            case 3:
                onPacket(buffer);
                break;
            case 5:
                onMessage(buffer, readableBytes);
                break;
            case 8:
                onPing();
                break;
            default:
                log(StringDecoder.decode(new byte[]{}));
                break;
        }
        buffer.clear();
    }
}
