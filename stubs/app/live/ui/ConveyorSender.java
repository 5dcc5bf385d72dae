package app.live.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.bilibililive.im.protobuf.conveyor.BasePBConveyor;
import com.bilibili.bilibililive.im.protobuf.conveyor.priority.SendPackListener;
import com.bilibili.bilibililive.socket.core.channel.ExceptionEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Chat socket library stand-in (the chat server can't be had): instead of a socket to the chat
 * server it sends each request, as JSON, to the API server stand-in (POST /im/ and the command's
 * path, on the network client, so to api.host) on one worker thread, and hands the answer back to
 * the channel listener as a packet that PacketParser reads: the command, the request id, the error
 * code (the HTTP status, or the answer's "code" when it is not 0, with its "message") and the
 * payload (the answer's "data", else the whole answer, as the protocol's one JSON field).
 */
public class ConveyorSender {
    private static final ConveyorSender INSTANCE = new ConveyorSender();
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "im-channel");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final ListenerStore listenerStore = new ListenerStore();
    private volatile ChannelListener channelListener;
    private volatile String address;

    /** The requests waiting for their answers, by request id. */
    public static class ListenerStore {
        private final Map<Integer, SendPackListener> listeners = new ConcurrentHashMap<>();

        void put(SendPackListener listener) {
            listeners.put(listener.getReqId(), listener);
        }

        public SendPackListener popListener(int reqId) {
            return listeners.remove(reqId);
        }
    }

    public static ConveyorSender getInstance() {
        return INSTANCE;
    }

    public void setChannelListener(ChannelListener listener) {
        this.channelListener = listener;
    }

    public ListenerStore getListenerStore() {
        return listenerStore;
    }

    public void connect(String host, int port) {
        address = "http://" + host + ":" + port;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (channelListener != null) {
                    channelListener.onConnected();
                }
            }
        });
    }

    public boolean isConnected() {
        return address != null;
    }

    public void closeConnection() {
        if (address == null) {
            return;
        }
        address = null;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (channelListener != null) {
                    channelListener.onClosed();
                }
            }
        });
    }

    /** Sends a request; with no connection it fails at once (code -1) on the worker thread. */
    public void send(final BasePBConveyor<?> conveyor) {
        final String base = address;
        if (base == null) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    conveyor.onFailed(-1);
                }
            });
            return;
        }
        listenerStore.put(conveyor);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                post(base, conveyor);
            }
        });
    }

    private void post(String base, BasePBConveyor<?> conveyor) {
        Request request = new Request.Builder().url(base + "/im/" + conveyor.getCmd().getPath())
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(conveyor.getRequestMsg()))).build();
        int errCode = 0;
        String errMsg = "";
        byte[] payload = new byte[0];
        try (Response response = ServiceLocator.client().newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                errCode = response.code();
                errMsg = "HTTP " + response.code();
            } else if (!body.isEmpty()) {
                JSONObject answer = JSON.parseObject(body);
                if (answer.getIntValue("code") != 0) {
                    errCode = answer.getIntValue("code");
                    errMsg = answer.getString("message");
                } else {
                    Object data = answer.containsKey("data") ? answer.get("data") : answer;
                    payload = field1(JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            listenerStore.popListener(conveyor.getReqId());
            address = null;
            if (channelListener != null) {
                channelListener.onError(new ExceptionEvent(e));
            }
            return;
        }
        if (channelListener != null) {
            channelListener.onPacket(packet(conveyor.getCmd().getValue(), conveyor.getReqId(), errCode, errMsg, payload));
        }
    }

    /** The JSON as the protocol's message form: field 1 (tag 1, length-delimited) holding it. */
    private static byte[] field1(byte[] utf8) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x0a);
        int length = utf8.length;
        while ((length & ~0x7f) != 0) {
            out.write((length & 0x7f) | 0x80);
            length >>>= 7;
        }
        out.write(length);
        out.write(utf8, 0, utf8.length);
        return out.toByteArray();
    }

    /** A packet as PacketParser reads it: body length, command, request id, error code and message, payload. */
    static byte[] packet(int cmd, int reqId, int errCode, String errMsg, byte[] payload) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            out.writeInt(cmd);
            out.writeInt(reqId);
            out.writeInt(errCode);
            out.writeUTF(errMsg == null ? "" : errMsg);
            out.writeInt(payload.length);
            out.write(payload);
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            DataOutputStream head = new DataOutputStream(packet);
            head.writeInt(body.size());
            body.writeTo(packet);
            return packet.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
