package app.live.ui;

import com.bilibili.bilibililive.im.protobuf.MsgBody;
import com.bilibili.bilibililive.im.protobuf.MsgHead;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import okio.ByteString;

/**
 * Reads a packet from the chat connection: its head (the body's length) and its body (command,
 * request id, error code and message, payload), in the order the connection writes them.
 */
public class PacketParser {
    private final MsgHead head;
    private final MsgBody body;

    public PacketParser(byte[] packet) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
        head = new MsgHead(in.readInt());
        if (head.len == 0) {
            body = null;
            return;
        }
        int cmd = in.readInt();
        int reqId = in.readInt();
        int errCode = in.readInt();
        String errMsg = in.readUTF();
        byte[] payload = new byte[in.readInt()];
        in.readFully(payload);
        body = new MsgBody(cmd, reqId, errCode, errMsg, ByteString.of(payload));
    }

    public MsgHead getHead() {
        return head;
    }

    public MsgBody getBody() {
        return body;
    }
}
