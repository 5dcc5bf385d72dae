/*
 * Gives the socket thread its concrete framing. It uses 4096-byte read and write buffers, a
 * default port of 788 and a DanmakuPacketReader. Join and heartbeat packets are each a 16-byte
 * header followed by a UTF-8 JSON body, built in one shared buffer and written with writeFully.
 */
package app.live.ui;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomDanmakuSocket extends DanmakuSocketThread {

    private static final String TAG = StringDecoder.decode(new byte[]{});

    public RoomDanmakuSocket(String host, int port, int protocolVersion, int operation) throws IOException {
        super(host, port, protocolVersion, operation);
        // Allocated here because login and heartbeat need both buffers. A packet of 16 header
        // bytes plus its body must fit in 4096 bytes, or limit throws.
        readBuffer = ByteBuffer.allocate(4096);
        writeBuffer = ByteBuffer.allocate(4096);
    }

    @Override
    protected int getDefaultPort() {
        // Used by the base constructor when the given port is zero or below.
        return 788;
    }

    @Override
    protected DanmakuReader createReader() {
        return new DanmakuPacketReader();
    }

    @Override
    protected String getLogTag() {
        return StringDecoder.decode(new byte[]{});
    }

    @Override
    protected void encodeJoin(SocketChannel channel, ByteBuffer buffer, int protocolVersion, int operation) throws IOException, JSONException {
        // Operation code 7 marks the join packet; heartbeats use code 2.
        writeFully(channel, encodePacket(buffer, 7, protocolVersion, operation));
    }

    @Override
    protected void encodeHeartbeat(SocketChannel channel, ByteBuffer buffer, int protocolVersion, int operation) throws IOException, JSONException {
        writeFully(channel, encodePacket(buffer, 2, protocolVersion, operation));
    }

    private ByteBuffer encodePacket(ByteBuffer buffer, int operation, int protocolVersion, int sequenceId) throws JSONException, UnsupportedEncodingException {
        buffer.clear();
        JSONObject bodyJson = new JSONObject();
        bodyJson.put(StringDecoder.decode(new byte[]{}), protocolVersion);
        // encodeJoin and encodeHeartbeat pass their operation argument, which arrives here as
        // sequenceId and is stored under uid.
        bodyJson.put("uid", sequenceId);
        Object data = bodyJson;
        String bodyString = !(data instanceof JSONObject) ? bodyJson.toString() : JsonUtils2.toJson((JSONObject) data);
        byte[] bodyBytes = bodyString.getBytes("UTF-8");
        // Example: a 30-byte body gives a total of 46, and the limit is set to 46. The header
        // holds that length, the short 16, a zero short, the operation code and a zero int, so it
        // matches what DanmakuPacketReader checks.
        int totalLength = 16 + bodyBytes.length;
        buffer.limit(totalLength);
        buffer.putInt(totalLength);
        buffer.putShort((short) 16);
        buffer.putShort((short) 0);
        buffer.putInt(operation);
        buffer.putInt(0);
        buffer.put(bodyBytes);
        return buffer;
    }

}
