package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live chat (danmaku) server stand-in (the live chat server can't be had): a plain TCP server on
 * 127.0.0.1 that speaks the room socket's packet format: a 16-byte header (packet length int,
 * header length short = 16, version short, operation int, sequence int) and a UTF-8 body.
 * It answers a join (operation 7) with a join ack (8) and a heartbeat (2) with the popularity
 * (3, an int body), and pushes the messages a test or try gives it (5, a JSON body) to every
 * joined client.
 *
 * <pre>
 *   DanmakuServer server = DanmakuServer.start();   // any free port: server.port()
 *   server.awaitJoin(5000);  server.joins();          // the join bodies, e.g. {"...":ROOM,"uid":UID}
 *   server.push("{\"cmd\":\"DANMU_MSG\",...}");
 *   server.close();
 * </pre>
 */
public final class DanmakuServer implements AutoCloseable {
    private static final int HEADER = 16;
    private static final int OP_HEARTBEAT = 2;
    private static final int OP_HEARTBEAT_REPLY = 3;
    private static final int OP_MESSAGE = 5;
    private static final int OP_JOIN = 7;
    private static final int OP_JOIN_ACK = 8;

    private final ServerSocket socket;
    private final List<Socket> joined = new CopyOnWriteArrayList<>();
    private final List<String> joins = new CopyOnWriteArrayList<>();
    private volatile int popularity = 1;

    private DanmakuServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static DanmakuServer start() {
        try {
            final DanmakuServer server = new DanmakuServer();
            ApiServer.acceptOn(server.socket, "DanmakuServer", server::serve);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public List<String> joins() {
        return joins;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    /** Waits until a client has joined; answers whether one did in time. */
    public boolean awaitJoin(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (joined.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return !joined.isEmpty();
    }

    /** Pushes one message (a JSON text) to every joined client. */
    public void push(String json) throws IOException {
        byte[] packet = packet(OP_MESSAGE, json.getBytes(StandardCharsets.UTF_8));
        for (Socket client : joined) {
            synchronized (client) {
                client.getOutputStream().write(packet);
                client.getOutputStream().flush();
            }
        }
    }

    @Override
    public void close() {
        try {
            socket.close();
            for (Socket client : joined) {
                client.close();
            }
        } catch (IOException ignored) {
        }
    }

    static byte[] packet(int operation, byte[] body) {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER + body.length);
        buffer.putInt(HEADER + body.length);
        buffer.putShort((short) HEADER);
        buffer.putShort((short) 1);
        buffer.putInt(operation);
        buffer.putInt(1);
        buffer.put(body);
        return buffer.array();
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                int length = in.readInt();
                int headerLength = in.readShort();
                in.readShort();
                int operation = in.readInt();
                in.readInt();
                byte[] body = new byte[Math.max(0, length - headerLength)];
                in.readFully(body);
                byte[] reply = null;
                if (operation == OP_JOIN) {
                    joins.add(new String(body, StandardCharsets.UTF_8));
                    reply = packet(OP_JOIN_ACK, new byte[0]);
                } else if (operation == OP_HEARTBEAT) {
                    reply = packet(OP_HEARTBEAT_REPLY, ByteBuffer.allocate(4).putInt(popularity).array());
                }
                if (reply != null) {
                    synchronized (client) {
                        out.write(reply);
                        out.flush();
                    }
                }
                if (operation == OP_JOIN && !joined.contains(client)) {
                    joined.add(client);
                }
            }
        } catch (IOException e) {
            joined.remove(client);
        }
    }
}
