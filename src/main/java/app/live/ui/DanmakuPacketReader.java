/*
 * Reads one framed packet from the channel into the inherited buffer. It checks a 16-byte header
 * holding the total length, the header length and a tag, then reads the body and sends it by tag
 * to the inherited count or command parsers or to onJoinAck.
 */
package app.live.ui;

import com.bilibili.bilibililive.ui.danmaku.socket.DanmakuIOException;

import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class DanmakuPacketReader extends DanmakuReader {

    private static final String TAG = StringDecoder.decode(new byte[]{});

    @Override
    public void readFrom(Selector selector, SocketChannel channel) throws DanmakuIOException {
        buffer.clear();
        int headSize = 16;
        int length = readBytes(channel, headSize);
        // With fewer than 16 bytes there is no full header, so nothing is dispatched and the
        // buffer is not cleared.
        if (length >= headSize) {
            buffer.flip();
            int messageLength = buffer.getInt();
            short messageType = buffer.getShort();
            // The short at offset 4 must be exactly 16, and the total length must lie between 16
            // and the buffer capacity. Any other header is ignored.
            if (messageType == 16 && messageLength >= messageType && messageLength <= buffer.capacity()) {
                buffer.position(8);
                int tag = buffer.getInt();
                buffer.position(16);
                // Example: a total length of 26 gives a 10-byte body that starts at offset 16; a
                // length of 16 gives an empty body and skips the second read.
                int bodyLength = messageLength - messageType;
                if (bodyLength > 0) {
                    if (readBytes(channel, messageLength) < bodyLength) {
                        return;
                    }
                    buffer.position(16);
                }
                // Tag 3 is read as a count, tag 5 as commands over bodyLength bytes, tag 8 calls
                // onJoinAck, and any other tag is only logged.
                switch (tag) {
                    case 3:
                        readCount(buffer);
                        break;
                    case 5: {
                        readCommands(buffer, bodyLength);
                        break;
                    }
                    case 8:
                        onJoinAck();
                        break;
                    default:
                        log(StringDecoder.decode(new byte[]{}), new Object[0]);
                        break;
                }
                buffer.clear();
            }
        }
    }

    /**
     * Empty hook that subclasses can override to react to a tag-8 packet.
     */
    protected void onJoinAck() {
    }

}
