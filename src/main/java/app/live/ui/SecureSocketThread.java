package app.live.ui;

import java.io.IOException;

/** The live room's danmaku connection on the port for secure clients; the same packets as the plain one. */
public class SecureSocketThread extends PlainSocketThread {
    private static final int DEFAULT_PORT = 443;

    public SecureSocketThread(SocketEventHandler handler, String host, int port, int roomId, int userId) throws IOException {
        super(handler, host, port, roomId, userId);
    }

    @Override
    protected int getDefaultPort() {
        return DEFAULT_PORT;
    }
}
