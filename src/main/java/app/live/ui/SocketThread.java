/*
 * Runs a non-blocking socket client on its own looper thread, driven by handler messages: start
 * posts a connect, a successful connect posts login, and a sent login starts two self-reposting
 * loops, receive and heartbeat. All socket work happens on this thread; pauseWork, close and
 * resumeWork change state by setting flags, clearing queued messages and posting new ones.
 * Failures caught in the handler are reported and turn into a delayed reconnect whose delay
 * doubles each time. Subclasses supply the default port and the login and heartbeat writers, while
 * the ChannelReader decides when connecting may start and consumes incoming bytes.
 */
package app.live.ui;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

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

public abstract class SocketThread extends HandlerThread implements Closeable {
    private static final String TAG = StringDecoder.decode(new byte[]{});

    private ConnectionListener     listener;
    /**
     * Gates connect() through isReady() and receives every readable event in receive(); connect()
     * calls it without a null check, so it must be set.
     */
    private ChannelReader          condition;
    /**
     * Select timeout for receive() and the gap between heartbeats; 30000 ms by default, changed
     * only to positive values by setReadTimeout.
     */
    private long                   readTimeout;
    private final String           host;
    private final int              port;
    /**
     * loginBuffer and heartbeatBuffer must be set before login() or heartbeat() runs: each is
     * passed to the abstract writer and then cleared.
     */
    protected ByteBuffer           loginBuffer;
    protected ByteBuffer           heartbeatBuffer;
    /**
     * Allocated by sendPacket on first use with 65535 bytes and reused for every later packet.
     */
    protected ByteBuffer           sendBuffer;
    private SocketAddress          address;
    private Selector               selector;
    private SocketChannel          channel;
    /**
     * Reconnect delay in ms; scheduleReconnect doubles it before use, so the first retry waits
     * 4000 ms, and a completed login resets it to 2000.
     */
    private long                   retryDelay      = 2000L;
    /**
     * When either closed or paused is set, isActive() is false, and login, receive, heartbeat and
     * sendPacket return without doing anything.
     */
    private boolean                closed;
    private boolean                paused;
    /**
     * Set once the login bytes are written; resumeWork uses it to choose between re-login and
     * restarting the loops.
     */
    private boolean                loggedIn;
    private MessageHandler         handler;

    public SocketThread(ChannelReader reader, String host, int port, int opMode, long streamId)
            throws IOException {
        // Thread name is plain concatenation of the arguments as passed, before the defaults below
        // apply, e.g. host "h", port 80, opMode 1 and streamId 5 give "h8015".
        super(host + port + opMode + streamId);
        this.readTimeout = 30000L;
        this.condition = reader;
        if (TextUtils.isEmpty(host)) {
            host = StringDecoder.decode(new byte[]{});
        }
        this.host = host;
        if (port <= 0) {
            // getDefaultPort runs during construction, before subclass field initializers, so it
            // must not depend on subclass instance state.
            port = getDefaultPort();
        }
        this.port = port;
        // One selector is shared by every step; each step re-registers the channel with a single
        // interest op, which replaces the interest set on the same key.
        this.selector = Selector.open();
    }

    private void checkInterrupted() throws InterruptedException {
        // isInterrupted() does not clear the flag, so after this throws, scheduleReconnect also
        // sees the interrupt and schedules nothing, which ends the message cycle.
        if (isInterrupted()) throw new InterruptedException(StringDecoder.decode(new byte[]{}));
    }

    private void scheduleReconnect() {
        // Does nothing once the thread is interrupted. Successive delays run 4000, 8000, 16000,
        // 32000, 64000 ms, then 128000 is capped to 120000, which holds until a login resets it.
        if (!isInterrupted()) {
            // Exponential backoff, capped at two minutes.
            retryDelay = Math.min(retryDelay * 2, 120000);
            ErrorReporter2.warn(getThreadName(), StringDecoder.decode(new byte[]{}),
                    retryDelay / 1000);
            // pauseWork clears queued messages, including any MSG_CONNECT, so the delayed connect
            // must be posted after it or it would be removed.
            pauseWork();
            handler.sendEmptyMessageDelayed(MSG_CONNECT, retryDelay);
        }
    }

    /**
     * Message codes for MessageHandler; every state change is a message handled on this thread's
     * looper.
     */
    private static final int MSG_CONNECT = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_HEARTBEAT = 3;
    private static final int MSG_RECEIVE = 4;
    private static final int MSG_SEND = 5;
    private static final int MSG_SUSPEND = 6;
    private static final int MSG_RESUME = 7;
    private static final int MSG_DISCONNECT = 8;

    /**
     * Drops queued connect, login, receive, heartbeat and resume messages; MSG_SEND, MSG_SUSPEND
     * and MSG_DISCONNECT stay queued. The null check covers calls made before start() creates the
     * handler.
     */
    private void removePendingMessages() {
        if (handler != null) {
            handler.removeMessages(MSG_CONNECT);
            handler.removeMessages(MSG_LOGIN);
            handler.removeMessages(MSG_RECEIVE);
            handler.removeMessages(MSG_HEARTBEAT);
            handler.removeMessages(MSG_RESUME);
        }
    }

    /**
     * Outgoing unit for sendPacket: getSize sets the buffer limit and fill writes the bytes.
     */
    interface Packet {
        void fill(ByteBuffer buffer);

        int getSize();
    }

    protected abstract int getDefaultPort();

    public void setReadTimeout(long timeout) {
        if (timeout > 0) {
            readTimeout = timeout;
        }
    }

    /**
     * Runs on the handler thread for MSG_SEND. It waits up to 3000 ms for writability; if the key
     * is not writable in time, the packet is dropped after a debug log and not retried.
     */
    protected void sendPacket(Packet packet) throws IOException, InterruptedException {
        if (packet != null && isActive()) {
            SelectionKey key = channel.register(selector, SelectionKey.OP_WRITE);
            selector.select(3000);
            checkInterrupted();
            if (key.isWritable()) {
                if (sendBuffer == null) {
                    sendBuffer = ByteBuffer.allocate(65535);
                }
                sendBuffer.clear();
                // getSize() must not exceed 65535, the buffer capacity, or limit() throws
                // IllegalArgumentException.
                sendBuffer.limit(packet.getSize());
                packet.fill(sendBuffer);
                // writeFully rewinds first, so bytes 0 to getSize()-1 are sent whatever position
                // fill() left.
                writeFully(channel, sendBuffer);
                logDebug(StringDecoder.decode(new byte[]{}),
                        new Object[0]);
            } else {
                logDebug(StringDecoder.decode(new byte[]{}), new Object[0]);
            }
            checkInterrupted();
        }
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * No-op hook; subclasses may override it to log.
     */
    protected void logDebug(String format, Object... args) {
    }

    protected abstract void writeBuffer(SocketChannel channel, ByteBuffer buffer)
            throws IOException, JSONException;

    protected abstract void writeHeartbeat(SocketChannel channel, ByteBuffer buffer)
            throws IOException, JSONException;

    public boolean isActive() {
        // True only when neither flag is set; connect() clears both on success.
        return !closed && !paused;
    }

    /**
     * Uses the handler, so it is valid only after start(). The queued MSG_SUSPEND later runs
     * markSuspended.
     */
    public void pauseWork() {
        paused = true;
        removePendingMessages();
        handler.sendEmptyMessage(MSG_SUSPEND);
    }

    protected void writeFully(SocketChannel chan, ByteBuffer buffer) throws IOException {
        // A non-blocking write may send part of the buffer or nothing, so the loop repeats until
        // no bytes remain.
        for (buffer.rewind(); buffer.hasRemaining(); chan.write(buffer))
            ;
    }

    @Override
    public void close() {
        // The flags are set at once so running loops stop at their next isActive() check; the
        // teardown itself runs when MSG_DISCONNECT reaches the handler. Requires start() to have
        // run.
        closed = true;
        paused = true;
        removePendingMessages();
        handler.sendEmptyMessage(MSG_DISCONNECT);
    }

    public void quitLooper() {
        // quitSafely, available from API 18, still delivers messages already due; quit() on older
        // versions discards all pending messages.
        if (Build.VERSION.SDK_INT >= 18) {
            getLooper().quitSafely();
        } else {
            getLooper().quit();
        }
    }

    /**
     * Runs for MSG_DISCONNECT before the looper quits; it also drops any queued MSG_SUSPEND.
     */
    protected void releaseResources() {
        closed = true;
        paused = true;
        removePendingMessages();
        handler.removeMessages(MSG_SUSPEND);
        if (channel != null) {
            IoUtils.closeQuietly(channel);
        }
        if (selector != null) {
            IoUtils.closeQuietly(selector);
        }
    }

    protected void markSuspended() {
        // Handles MSG_SUSPEND: re-asserts paused and drops duplicate suspend messages.
        paused = true;
        handler.removeMessages(MSG_SUSPEND);
    }

    /**
     * Picks the next step from the channel's state: a null, connected or connection-pending
     * channel gets MSG_CONNECT in 5000 ms; otherwise a channel that has not logged in gets
     * MSG_LOGIN in 5000 ms; otherwise receive restarts after 100 ms and heartbeat after 5000 ms.
     */
    protected void resumeWork() {
        paused = false;
        handler.removeMessages(MSG_SUSPEND);
        handler.removeMessages(MSG_RESUME);
        if ((channel == null)
                || (channel.isConnected())
                || (channel.isConnectionPending())) {
            logDebug(StringDecoder.decode(new byte[]{}), new Object[0]);
            handler.sendEmptyMessageDelayed(MSG_CONNECT, 5000L);
        } else if (!this.loggedIn) {
            logDebug(StringDecoder.decode(new byte[]{}), new Object[0]);
            handler.sendEmptyMessageDelayed(MSG_LOGIN, 5000L);
        } else {
            logDebug(StringDecoder.decode(new byte[]{}), new Object[0]);
            handler.sendEmptyMessageDelayed(MSG_RECEIVE, 100L);
            handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 5000L);
        }
    }

    protected void connect() throws IOException, InterruptedException {
        // When the reader is not ready, the thread pauses and schedules no retry here, so it stays
        // paused until resumed.
        if (!condition.isReady()) {
            ErrorReporter2.warn(getThreadName(),
                    StringDecoder.decode(new byte[]{}));
            pauseWork();
            return;
        }
        logDebug(StringDecoder.decode(new byte[]{}), new Object[0]);
        if (listener != null) {
            listener.onStart();
        }
        address = new InetSocketAddress(host, port);
        // Closing the previous channel also cancels its selection key before a new channel is
        // opened.
        if (channel != null) {
            IoUtils.closeQuietly(channel);
        }
        SocketChannel ch;
        try {
            ch = SocketChannel.open();
            ch.configureBlocking(false);
            ch.connect(address);
        } catch (Throwable t) {
            throw new IOException(t);
        }
        channel = ch;
        SelectionKey key = channel.register(selector, SelectionKey.OP_CONNECT);
        // select() has no timeout here, so the thread blocks until the connect resolves or the
        // thread is interrupted.
        selector.select();
        checkInterrupted();
        // On a non-blocking channel finishConnect returns false while the connect is still
        // pending, and throws IOException on failure, which the handler turns into a reconnect.
        if (channel.finishConnect()) {
            logDebug(StringDecoder.decode(new byte[]{}),
                    new Object[0]);
            // Clears flags left by an earlier pause or failed attempt so that login's isActive()
            // check passes.
            paused = false;
            closed = false;
            if (listener != null) {
                listener.onConnect();
            }
            this.handler.sendEmptyMessage(MSG_LOGIN);
        } else {
            logDebug(StringDecoder.decode(new byte[]{}),
                    key.readyOps());
            scheduleReconnect();
        }
    }

    protected void login() throws IOException, InterruptedException, JSONException {
        // Drops duplicate login messages so each trigger runs one login.
        this.handler.removeMessages(MSG_LOGIN);
        if (!isActive()) {
            return;
        }
        if (listener != null) {
            listener.onLogin();
        }
        SelectionKey key = channel.register(selector, SelectionKey.OP_WRITE);
        // Blocks without timeout until the channel is writable.
        selector.select();
        checkInterrupted();
        if (key.isWritable()) {
            writeBuffer(channel, loginBuffer);
            loginBuffer.clear();
            logDebug(StringDecoder.decode(new byte[]{}),
                    new Object[0]);
            if (listener != null) {
                listener.onLoginSent();
            }
            loggedIn = true;
            // A completed login restarts the backoff from 2000 ms.
            retryDelay = 2000;
            handler.sendEmptyMessage(MSG_RECEIVE);
            handler.sendEmptyMessage(MSG_HEARTBEAT);
        } else {
            logDebug(StringDecoder.decode(new byte[]{}),
                    new Object[0]);
            // If not writable, login is retried after 5000 ms without touching the backoff.
            handler.sendEmptyMessageDelayed(MSG_LOGIN, 5000L);
        }
    }

    protected void receive() throws InterruptedException {
        this.handler.removeMessages(MSG_RECEIVE);
        if (!isActive()) {
            return;
        }
        try {
            SelectionKey key = channel.register(selector, SelectionKey.OP_READ);
            // Waits up to readTimeout; a timeout is not an error, and the loop simply reposts.
            selector.select(readTimeout);
            checkInterrupted();
            if (key.isReadable()) {
                logDebug(StringDecoder.decode(new byte[]{}),
                        new Object[0]);
                condition.readFrom(selector, channel);
            } else {
                logDebug(StringDecoder.decode(new byte[]{}),
                        new Object[0]);
            }
            checkInterrupted();
            // Reposting with no delay keeps reading continuously, while messages already due, such
            // as heartbeat, send or suspend, still run between reads.
            this.handler.sendEmptyMessageDelayed(MSG_RECEIVE, 0L);
        } catch (IOException | IllegalStateException io) {
            ErrorReporter2.report(io);
            scheduleReconnect();
        }
    }

    protected void heartbeat() throws IOException, InterruptedException, JSONException {
        this.handler.removeMessages(MSG_HEARTBEAT);
        if (!isActive()) {
            return;
        }
        SelectionKey key = channel.register(selector, SelectionKey.OP_WRITE);
        // Waits at most 1000 ms; if the channel is not writable, this round's heartbeat is skipped
        // and tried again after readTimeout.
        selector.select(1000L);
        checkInterrupted();
        if (key.isWritable()) {
            writeHeartbeat(channel, heartbeatBuffer);
            heartbeatBuffer.clear();
            logDebug(StringDecoder.decode(new byte[]{}),
                    new Object[0]);
        } else {
            logDebug(StringDecoder.decode(new byte[]{}),
                    new Object[0]);
        }
        checkInterrupted();
        // Heartbeats repeat every readTimeout ms, 30000 by default.
        this.handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, readTimeout);
    }

    protected String getThreadName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void start() {
        // getLooper() blocks until this thread's looper exists, so the handler is bound to this
        // thread before the first MSG_CONNECT is posted.
        super.start();
        this.handler = new MessageHandler(this.getLooper());
        this.handler.sendEmptyMessage(MSG_CONNECT);
    }

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Each code maps to one step, so all steps run one at a time on this thread.
                switch (msg.what) {
                    case MSG_CONNECT:
                        SocketThread.this.connect();
                        break;
                    case MSG_LOGIN:
                        SocketThread.this.login();
                        break;
                    case MSG_HEARTBEAT:
                        SocketThread.this.heartbeat();
                        break;
                    case MSG_RECEIVE:
                        SocketThread.this.receive();
                        break;
                    case MSG_SEND:
                        SocketThread.this.sendPacket((Packet) msg.obj);
                        break;
                    case MSG_SUSPEND:
                        SocketThread.this.markSuspended();
                        break;
                    case MSG_RESUME:
                        SocketThread.this.resumeWork();
                        break;
                    case MSG_DISCONNECT:
                        // Closes the channel and selector before quitting the looper.
                        releaseResources();
                        SocketThread.this.quitLooper();
                        break;
                    default:
                }
            } catch (UnresolvedAddressException e) {
                ErrorReporter2.report(e);
                SocketThread.this.scheduleReconnect();
            } catch (IllegalStateException e) {
                ErrorReporter2.report(e);
                SocketThread.this.scheduleReconnect();
            } catch (IOException e) {
                ErrorReporter2.report(e);
                SocketThread.this.scheduleReconnect();
            } catch (InterruptedException e) {
                ErrorReporter2.report(e);
                SocketThread.this.scheduleReconnect();
            } catch (JSONException e) {
                ErrorReporter2.report(e);
                SocketThread.this.scheduleReconnect();
            }
        }
    }


    /**
     * Called on the handler thread in this order: onStart before opening the channel, onConnect
     * after finishConnect, onLogin before the login write, and onLoginSent after it.
     */
    public interface ConnectionListener {
        void onStart();

        void onConnect();

        void onLogin();

        void onLoginSent();
    }
}
