/*
 * Runs one socket connection on its own HandlerThread as a chain of handler messages. start queues
 * INIT. connect opens a non-blocking SocketChannel and queues LOGIN. login writes the join packet
 * and queues LISTEN plus a delayed HEARTBEAT, and readMessages and heartbeat then re-queue
 * themselves. The public pause, resumeSocket and close set the paused and closed flags from the
 * caller's thread and cancel or queue messages, and each network step checks isActive before doing
 * work. Address, state, IO, interrupt and JSON failures inside a handled message end in
 * scheduleReconnect with a doubling delay. Subclasses supply the default port, the reader, the log
 * tag and the join and heartbeat encoding.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;

import org.json.JSONException;

/**
 * 弹幕通信线程. 实现弹幕连接, 登录, 发送消息, 心跳包, 接受服务器消息 等功能.
 * <p/>
 *
 * @see DanmakuSocketThread.DanmakuListener
 */
public abstract class DanmakuSocketThread extends HandlerThread implements Closeable {

    /**
     * Message codes that SocketHandler dispatches; cancelMessages removes every one except
     * PAUSE_HEARTBEAT, SEND_PACKET and CLOSE.
     */
    private static final int MSG_INIT = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_HEARTBEAT = 3;
    private static final int MSG_LISTEN = 4;
    private static final int MSG_SEND_PACKET = 5;
    private static final int MSG_PAUSE_HEARTBEAT = 6;
    private static final int MSG_RESUME_HEARTBEAT = 7;
    private static final int MSG_CLOSE = 8;

    /**
     * Set true after the first successful join write and never reset in this class, so
     * checkConnection afterwards resumes listening instead of logging in again.
     */
    private boolean hasConnected;

    protected Selector selector;
    private SocketChannel channel;
    private SocketAddress address;
    /**
     * readBuffer and writeBuffer stay null here; a subclass constructor must allocate them before
     * start, because login and heartbeat clear them after encoding.
     */
    protected ByteBuffer readBuffer;
    protected ByteBuffer writeBuffer;
    /**
     * Allocated at 65535 bytes on the first sendPacket and reused afterwards.
     */
    protected ByteBuffer sendBuffer;

    /**
     * 重链时间,每次递增一倍, 上限2分钟
     */
    private long retryDelay = 2000;
    /**
     * 心跳间隔时间
     */
    private long heartbeatInterval = 30000;

    private final int protocolVersion;
    private final String host;
    private final int port;
    private final int operation;

    private SocketHandler handler;
    private DanmakuReader reader;
    private boolean paused;
    /**
     * Only a successful connect clears closed. isActive needs both flags false, so a paused or
     * closed thread skips login, listening, heartbeats and sends.
     */
    private boolean closed;

    private DanmakuListener listener;

    /**
     * getDefaultPort and createReader run here, before the subclass constructor body, so they must
     * not depend on subclass fields. An empty host falls back to the value from StringDecoder, and
     * a port of zero or below falls back to getDefaultPort. Selector.open can throw IOException.
     */
    public DanmakuSocketThread(String host, int port, int protocolVersion, int operation) throws IOException {
        super(host + port + protocolVersion + operation);
        this.protocolVersion = protocolVersion;
        this.operation = operation;
        if (TextUtils.isEmpty(host)) {
            host = StringDecoder.decode(new byte[]{});
        }
        this.host = host;
        if (port <= 0) {
            port = getDefaultPort();
        }
        this.port = port;

        reader = createReader();
        selector = Selector.open();
    }

    protected abstract int getDefaultPort();

    /**
     * 设置心跳间隔时间
     */
    public void setHeartbeatInterval(long interval) {
        // Zero or negative values keep the current interval of 30000 ms or whatever was set
        // before.
        if (interval > 0) {
            this.heartbeatInterval = interval;
        }
    }

    protected abstract DanmakuReader createReader();

    /**
     * Waits up to 3000 ms for the channel to become writable. It then copies the packet into
     * sendBuffer, with the limit set to getLength, and writes it all. If the channel is not
     * writable the packet is dropped after logging. getLength must not exceed 65535, or limit
     * throws IllegalArgumentException.
     */
    protected void sendPacket(Packet packet) throws IOException, InterruptedException {
        if (packet == null || !isActive()) {
            return;
        }
        // Registering an already registered channel again only changes the interest set of its one
        // key, so each step switches that key between connect, write and read.
        SelectionKey key = channel.register(selector, SelectionKey.OP_WRITE);
        selector.select(3000);
        checkInterrupted();
        if (key.isWritable()) {
            if (sendBuffer == null) {
                sendBuffer = ByteBuffer.allocate(65535);
            }
            sendBuffer.clear();
            sendBuffer.limit(packet.getLength());
            packet.writeTo(sendBuffer);
            writeFully(channel, sendBuffer);
            log(StringDecoder.decode(new byte[]{}), new Object[0]);
        } else {
            log(StringDecoder.decode(new byte[]{}), new Object[0]);
        }
        checkInterrupted();
    }

    protected void writeFully(SocketChannel channel, ByteBuffer buffer) throws IOException {
        // Rewinding lets callers hand over a buffer whose position sits at the end after filling;
        // encodePacket returns exactly such a buffer. The loop repeats because a non-blocking
        // write may send only part of the bytes or none.
        buffer.rewind();
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
    }

    protected abstract void encodeJoin(SocketChannel channel, ByteBuffer buffer, int protocolVersion, int operation) throws IOException, JSONException;

    protected abstract void encodeHeartbeat(SocketChannel channel, ByteBuffer buffer, int protocolVersion, int operation) throws IOException, JSONException;

    protected abstract String getLogTag();

    protected void log(String message, Object... args) {
        Log.d(getLogTag(), message);
    }

    /**
     * The resulting InterruptedException reaches handleMessage, whose scheduleReconnect then does
     * nothing, because isInterrupted stays true.
     */
    private void checkInterrupted() throws InterruptedException {
        if (isInterrupted()) {
            throw new InterruptedException(StringDecoder.decode(new byte[]{}));
        }
    }

    public boolean isActive() {
        return !closed && !paused;
    }

    /**
     * getLooper waits until the started thread has prepared its looper, so the handler can only be
     * built after super.start. pause and close use the handler without a null check, so they must
     * not be called before start.
     */
    @Override
    public void start() {
        super.start();
        handler = new SocketHandler(getLooper());
        handler.sendEmptyMessage(MSG_INIT);
    }

    @Override
    public void close() {
        // Both flags are set before the cancel so that a step already running returns early on its
        // next isActive check. The channel and selector are then closed on the socket thread by
        // CLOSE.
        closed = true;
        paused = true;
        cancelMessages();
        handler.sendEmptyMessage(MSG_CLOSE);
    }

    /**
     * The PAUSE_HEARTBEAT queued here can still be removed by resumeSocket if it has not yet run.
     */
    public void pause() {
        paused = true;
        cancelMessages();
        handler.sendEmptyMessage(MSG_PAUSE_HEARTBEAT);
    }

    /**
     * Unlike pause and close it checks handler for null, so calling it before start only clears
     * paused.
     */
    public void resumeSocket() {
        paused = false;
        if (handler != null) {
            handler.removeMessages(MSG_PAUSE_HEARTBEAT);
            handler.sendEmptyMessage(MSG_RESUME_HEARTBEAT);
        }
    }

    /**
     * Quitting the looper ends this thread's run loop and drops any messages still queued.
     */
    @TargetApi(18)
    public void quitLooper() {
        getLooper().quit();
    }

    /**
     * Handles CLOSE on the socket thread. It also removes a pending PAUSE_HEARTBEAT, which
     * cancelMessages leaves in place, before closing the channel and selector.
     */
    protected void shutdown() {
        closed = true;
        paused = true;
        cancelMessages();
        handler.removeMessages(MSG_PAUSE_HEARTBEAT);
        if (channel != null) {
            IoUtils.closeQuietly(channel);
        }
        if (selector != null) {
            IoUtils.closeQuietly(selector);
        }
    }

    /**
     * Handles PAUSE_HEARTBEAT. Pending LISTEN and HEARTBEAT messages were already removed by
     * pause, and any that still run return early through isActive.
     */
    protected void suspendHeartbeat() {
        paused = true;
        handler.removeMessages(MSG_PAUSE_HEARTBEAT);
    }

    /**
     * Handles RESUME_HEARTBEAT. With a connected or pending channel it retries LOGIN after 5000 ms
     * if no join has succeeded yet, or otherwise restarts listening after 100 ms and heartbeats
     * after 5000 ms. With no channel, or one that is neither connected nor pending, INIT runs
     * again after 5000 ms.
     */
    protected void checkConnection() {
        paused = false;
        handler.removeMessages(MSG_PAUSE_HEARTBEAT);
        handler.removeMessages(MSG_RESUME_HEARTBEAT);
        if (channel != null && (channel.isConnected() || channel.isConnectionPending())) {
            if (!hasConnected) {
                log(StringDecoder.decode(new byte[]{}), new Object[0]);
                handler.sendEmptyMessageDelayed(MSG_LOGIN, 5000);
            } else {
                log(StringDecoder.decode(new byte[]{}), new Object[0]);
                handler.sendEmptyMessageDelayed(MSG_LISTEN, 100);
                handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 5000);
            }
        } else {
            log(StringDecoder.decode(new byte[]{}), new Object[0]);
            handler.sendEmptyMessageDelayed(MSG_INIT, 5000);
        }
    }

    protected void connect() throws IOException, InterruptedException {
        // A reader that is not ready pauses the thread instead of connecting, and only a later
        // resume starts the cycle again.
        if (!reader.isReady()) {
            pause();
            return;
        }
        log(StringDecoder.decode(new byte[]{}), new Object[0]);
        address = new InetSocketAddress(host, port);
        // Any earlier channel is closed before a new one is opened.
        IoUtils.closeQuietly(channel);
        channel = SocketChannel.open();
        channel.configureBlocking(false);
        channel.connect(address);
        SelectionKey key = channel.register(selector, SelectionKey.OP_CONNECT);
        // select has no timeout, so the looper blocks here until the connect attempt resolves. A
        // refused connection also marks the key ready, and finishConnect then throws IOException,
        // which handleMessage turns into scheduleReconnect.
        selector.select();
        checkInterrupted();
        if (channel.finishConnect()) {
            log(StringDecoder.decode(new byte[]{}), new Object[0]);
            // Clearing both flags lets a connect that follows a pause or a close go on to login.
            paused = false;
            closed = false;
            handler.sendEmptyMessage(MSG_LOGIN);
        } else {
            log(StringDecoder.decode(new byte[]{}), key.readyOps());
            scheduleReconnect();
        }
    }

    private void scheduleReconnect() {
        if (!isInterrupted()) {
            // The delay doubles before use: starting from 2000, the waits run 4000, 8000, 16000
            // and so on, up to 120000 ms. pause must come before the send, because its
            // cancelMessages would otherwise remove the INIT queued here.
            retryDelay = Math.min(retryDelay * 2, 120000);
            pause();
            handler.sendEmptyMessageDelayed(MSG_INIT, retryDelay);
        }
    }

    protected void login() throws IOException, InterruptedException, JSONException {
        // Duplicate LOGIN messages, from checkConnection or a failed write, are dropped first.
        handler.removeMessages(MSG_LOGIN);
        if (!isActive()) {
            return;
        }
        SelectionKey key = channel.register(selector, SelectionKey.OP_WRITE);
        // Waits without a timeout for writability; if the key is still not writable, login is
        // tried again after 5000 ms.
        selector.select();
        checkInterrupted();
        if (key.isWritable()) {
            // readBuffer serves as scratch space for the join packet and is cleared right after
            // the write.
            encodeJoin(channel, readBuffer, protocolVersion, operation);
            readBuffer.clear();
            log(StringDecoder.decode(new byte[]{}), new Object[0]);
            hasConnected = true;
            // A successful join resets the backoff, starts listening at once and schedules the
            // first heartbeat one interval later.
            retryDelay = 2000;
            handler.sendEmptyMessage(MSG_LISTEN);
            handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, heartbeatInterval);
        } else {
            log(StringDecoder.decode(new byte[]{}), new Object[0]);
            handler.sendEmptyMessageDelayed(MSG_LOGIN, 5000);
        }
    }

    protected void readMessages() throws InterruptedException {
        // The pending LISTEN is removed first, so only the one re-queued at the end stays.
        handler.removeMessages(MSG_LISTEN);
        if (!isActive()) {
            return;
        }
        try {
            SelectionKey key = channel.register(selector, SelectionKey.OP_READ);
            // Waits at most one heartbeat interval for data; when nothing arrives it only logs and
            // listens again.
            selector.select(heartbeatInterval);
            checkInterrupted();
            if (key.isReadable()) {
                log(StringDecoder.decode(new byte[]{}), new Object[0]);
                reader.readFrom(selector, channel);
                String msg;
                DanmakuCommand msgCommand;
                Integer msgCount;

                // The listener is read once so that every event from this read goes to the same
                // listener, even if setListener runs meanwhile.
                DanmakuListener listener = this.listener;
                // The reader's queues are drained in a fixed order: raw, notify, message, command,
                // count. An empty string ends a string queue just as null does.
                while (!TextUtils.isEmpty(msg = reader.nextRaw())) {
                    log(StringDecoder.decode(new byte[]{}), msg);
                    if (listener != null) {
                        listener.onRaw(msg);
                    }
                }
                while (!TextUtils.isEmpty(msg = reader.nextNotify())) {
                    log(StringDecoder.decode(new byte[]{}), msg);
                    if (listener != null) {
                        listener.onNotify(msg);
                    }
                }
                while (!TextUtils.isEmpty(msg = reader.nextMessage())) {
                    log(StringDecoder.decode(new byte[]{}), msg);
                    if (listener != null) {
                        listener.onMessage(msg);
                    }
                }
                while ((msgCommand = reader.nextCommand()) != null) {
                    if (listener != null) {
                        listener.onCommand(msgCommand);
                    }
                }
                while ((msgCount = reader.nextCount()) != null) {
                    log(StringDecoder.decode(new byte[]{}), msgCount);
                    if (listener != null) {
                        listener.onCount(msgCount);
                    }
                }
            } else {
                log(StringDecoder.decode(new byte[]{}), new Object[0]);
            }
            checkInterrupted();
            // Re-queuing with no delay lets a heartbeat that is already due run between two reads
            // on the same looper.
            handler.sendEmptyMessageDelayed(MSG_LISTEN, 0);
        } catch (IllegalStateException e) {
            // IO and state failures while reading reconnect here directly; an interrupt goes on to
            // handleMessage.
            scheduleReconnect();
        } catch (IOException e) {
            scheduleReconnect();
        }
    }

    protected void heartbeat() throws IOException, InterruptedException, JSONException {
        // Removed first so that only the heartbeat re-queued at the end stays pending.
        handler.removeMessages(MSG_HEARTBEAT);
        if (!isActive()) {
            return;
        }
        SelectionKey key = channel.register(selector, SelectionKey.OP_WRITE);
        // Waits at most 1000 ms. If the channel is not writable this beat is skipped, but the next
        // one is still scheduled, so the cycle continues until paused or closed.
        selector.select(1000);
        checkInterrupted();
        if (key.isWritable()) {
            encodeHeartbeat(channel, writeBuffer, protocolVersion, operation);
            writeBuffer.clear();
            log(StringDecoder.decode(new byte[]{}), new Object[0]);
        } else {
            log(StringDecoder.decode(new byte[]{}), new Object[0]);
        }
        checkInterrupted();
        handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, heartbeatInterval);
    }

    public void setListener(DanmakuListener listener) {
        this.listener = listener;
    }

    private void cancelMessages() {
        // The check makes pause and close calls that happen before start a no-op here.
        if (handler != null) {
            handler.removeMessages(MSG_INIT);
            handler.removeMessages(MSG_LOGIN);
            handler.removeMessages(MSG_LISTEN);
            handler.removeMessages(MSG_HEARTBEAT);
            handler.removeMessages(MSG_RESUME_HEARTBEAT);
        }
    }

    /**
     * readMessages calls these on the socket thread, not the main thread.
     */
    public interface DanmakuListener {
        void onRaw(String source);

        void onNotify(String source);

        void onMessage(String message);

        void onCommand(DanmakuCommand command);

        void onCount(int count);
    }

    /**
     * Handles one step at a time on this thread's looper, so steps never overlap. Only the listed
     * exception types lead to scheduleReconnect; any other runtime exception is not caught here.
     */
    class SocketHandler extends Handler {
        public SocketHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                switch (message.what) {
                    case MSG_INIT:
                        connect();
                        break;
                    case MSG_LOGIN:
                        login();
                        break;
                    case MSG_LISTEN:
                        readMessages();
                        break;
                    case MSG_HEARTBEAT:
                        heartbeat();
                        break;
                    case MSG_PAUSE_HEARTBEAT:
                        suspendHeartbeat();
                        break;
                    case MSG_RESUME_HEARTBEAT:
                        checkConnection();
                        break;
                    case MSG_SEND_PACKET:
                        sendPacket((Packet) message.obj);
                        break;
                    case MSG_CLOSE:
                        shutdown();
                        quitLooper();
                        break;
                }
            } catch (UnresolvedAddressException e) {
                scheduleReconnect();
            } catch (IllegalStateException e) {
                scheduleReconnect();
            } catch (IOException e) {
                scheduleReconnect();
            } catch (InterruptedException e) {
                scheduleReconnect();
            } catch (JSONException e) {
                scheduleReconnect();
            }
        }
    }

    /**
     * sendPacket sets the buffer limit to getLength before calling writeTo, so writeTo should fill
     * exactly that many bytes.
     */
    public interface Packet {
        void writeTo(ByteBuffer buffer);

        int getLength();
    }
}
