/*
 * Contract for the object SocketThread drives: isReady gates each connect attempt, and readFrom
 * consumes data whenever the channel is readable.
 */
package app.live.ui;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public interface ChannelReader {
    public boolean isReady();

    void readFrom(Selector selector, SocketChannel channel)
            throws IOException;
}
