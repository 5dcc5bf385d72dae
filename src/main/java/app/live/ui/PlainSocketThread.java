package app.live.ui;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.channels.SocketChannel;

/**
 * The live room's danmaku connection over a plain socket. Each packet is a 16-byte header (packet length,
 * header length 16, version 1, operation, sequence 1) and a body: joining sends operation 7 with
 * {"roomid":..,"uid":..}, the heartbeat operation 2 with no body.
 */
public class PlainSocketThread extends DanmakuSocketThread2 {
    private static final int DEFAULT_PORT = 2243;

    public PlainSocketThread(SocketEventHandler handler, String host, int port, int roomId, int userId) throws IOException {
        super(handler, host, port, roomId, userId);
        joinBuffer = ByteBuffer.allocate(256);
        heartbeatBuffer = ByteBuffer.allocate(16);
    }

    @Override
    protected int getDefaultPort() {
        return DEFAULT_PORT;
    }

    static void fill(ByteBuffer buffer, int operation, byte[] body) {
        buffer.clear();
        buffer.putInt(16 + body.length);
        buffer.putShort((short) 16);
        buffer.putShort((short) 1);
        buffer.putInt(operation);
        buffer.putInt(1);
        buffer.put(body);
        buffer.flip();
    }

    @Override
    protected void writeJoin(SocketChannel channel, ByteBuffer buffer, int roomId, int userId) throws IOException, JSONException {
        JSONObject join = new JSONObject();
        join.put("roomid", roomId);
        join.put("uid", userId);
        fill(buffer, 7, join.toString().getBytes(StandardCharsets.UTF_8));
        writeFully(channel, buffer);
    }

    @Override
    protected void writeHeartbeat(SocketChannel channel, ByteBuffer buffer, int roomId, int userId) throws IOException {
        fill(buffer, 2, new byte[0]);
        writeFully(channel, buffer);
    }
}
