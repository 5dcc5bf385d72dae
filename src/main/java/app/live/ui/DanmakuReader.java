package app.live.ui;

import com.bilibili.bilibililive.ui.danmaku.socket.DanmakuIOException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the danmaku server's packets and keeps what they bring until the socket takes it: each command
 * body (JSON) as raw text and as a command named by its "cmd", and each popularity count.
 */
public abstract class DanmakuReader extends BufferedChannelReader {
    private final Queue<String> raws = new ArrayDeque<>();
    private final Queue<String> notifies = new ArrayDeque<>();
    private final Queue<String> messages = new ArrayDeque<>();
    private final Queue<DanmakuCommand> commands = new ArrayDeque<>();
    private final Queue<Integer> counts = new ArrayDeque<>();

    protected int readBytes(SocketChannel channel, int total) throws DanmakuIOException {
        try {
            return read(channel, total);
        } catch (DanmakuIOException e) {
            throw e;
        } catch (IOException e) {
            throw new DanmakuIOException(e);
        }
    }

    /** A heartbeat answer: the room's popularity. */
    protected void readCount(ByteBuffer body) {
        if (body.remaining() >= 4) {
            counts.add(body.getInt());
        }
    }

    /** A command: one JSON object. */
    protected void readCommands(ByteBuffer body, int bodyLength) {
        byte[] bytes = new byte[Math.min(bodyLength, body.remaining())];
        body.get(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return;
        }
        raws.add(text);
        try {
            commands.add(new DanmakuCommand(new JSONObject(text).optString("cmd"), text));
        } catch (JSONException e) {
            log(e.toString());
        }
    }

    public String nextRaw() {
        return raws.poll();
    }

    public String nextNotify() {
        return notifies.poll();
    }

    public String nextMessage() {
        return messages.poll();
    }

    public DanmakuCommand nextCommand() {
        return commands.poll();
    }

    public Integer nextCount() {
        return counts.poll();
    }
}
