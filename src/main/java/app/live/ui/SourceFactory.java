/*
 * Picks the secure or plain socket thread from the flag and gives either one the same handler,
 * host, port, room and user; construction may throw IOException.
 */
package app.live.ui;

import java.io.IOException;

public class SourceFactory {

    public static DanmakuSocketThread2 create(SocketEventHandler handler, String host, int port, int roomId, int userId, boolean secure) throws IOException {
        if (secure) {
            return new SecureSocketThread(handler, host, port, roomId, userId);
        }
        return new PlainSocketThread(handler, host, port, roomId, userId);
    }
}
