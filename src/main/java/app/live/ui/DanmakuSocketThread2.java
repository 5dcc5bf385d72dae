/*
 * Runs one non-blocking socket connection on its own looper, driven by posted messages. start
 * posts CONNECT, connect finishes the connection and posts JOIN, and sendJoin writes the join
 * packet and then starts the RECEIVE and HEARTBEAT loops, each of which reposts itself. A caught
 * IO, interrupt, state, address or JSON failure schedules a reconnect with a growing delay. Pause,
 * close and resume set flags immediately and post messages, while the channel and selector are
 * torn down on the looper.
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

import tv.danmaku.android.log.BLog;

public abstract class DanmakuSocketThread2 extends HandlerThread implements Closeable {

  private final String host;
  private final int port;
  private final int protocolVersion;
  private final int sequenceId;

  /**
   * Decodes readable data and is asked about network availability before each connect.
   */
  private SocketEventHandler connectionChecker;

  protected ByteBuffer heartbeatBuffer;
  protected ByteBuffer sendBuffer;
  protected ByteBuffer joinBuffer;
  protected Selector selector;

  /**
   * isReady reads these flags to gate join, receive, heartbeat and sendPacket, so a flag set from
   * another thread stops those steps at their next check.
   */
  private boolean paused;
  private boolean closed;
  /**
   * Set once a join is written; checkConnection uses it to choose between rejoining and restarting
   * the receive and heartbeat loops.
   */
  private boolean joined;

  private SocketAddress address;
  private SocketChannel channel;
  private MessageHandler handler;
  private ClientListener listener;

  /**
   * Doubled before each reconnect and reset to 2000 after a join. Example: retries wait 4000,
   * 8000, 16000, 32000 and 64000 ms, then 120000 ms, because 128000 is capped.
   */
  private long retryDelayMs = 2000L;
  /**
   * Used both as the receive select timeout and as the interval between heartbeats.
   */
  private long readTimeoutMs = 30000L;

  public DanmakuSocketThread2(SocketEventHandler handler, String host, int port, int version,
      int sequenceId) throws IOException {
    super(host + port + version + sequenceId);
    this.connectionChecker = handler;
    this.protocolVersion = version;
    this.sequenceId = sequenceId;
    // getDefaultPort is called from this constructor, so a subclass override runs before that
    // subclass's own fields are initialized.
    this.host = TextUtils.isEmpty(host) ? StringDecoder.decode(new byte[]{}) : host;
    this.port = port <= 0 ? getDefaultPort() : port;
    // Closed in releaseResources when a CLOSE message is handled.
    this.selector = Selector.open();
  }

  protected abstract int getDefaultPort();

  public void setReadTimeout(long timeout) {
    if (timeout > 0) readTimeoutMs = timeout;
  }

  /**
   * Turns interruption into an exception that MessageHandler catches; scheduleReconnect then does
   * nothing, because it checks isInterrupted, so the loops stop.
   */
  private void checkInterrupted() throws InterruptedException {
    if (isInterrupted()) {
      throw new InterruptedException(StringDecoder.decode(new byte[]{}));
    }
  }

  /**
   * pauseConnection cancels queued work and posts PAUSE before the delayed CONNECT is posted, and
   * a successful connect clears paused again.
   */
  private void scheduleReconnect() {
    if (!isInterrupted()) {
      retryDelayMs = Math.min(retryDelayMs * 2, 120000L);
      BLog.wfmt(getLogTag(), StringDecoder.decode(new byte[]{}), retryDelayMs / 1000);
      pauseConnection();
      handler.sendEmptyMessageDelayed(MessageHandler.MSG_CONNECT, retryDelayMs);
    }
  }

  private void cancelPendingMessages() {
    if (handler != null) {
      handler.removeMessages(MessageHandler.MSG_CONNECT);
      handler.removeMessages(MessageHandler.MSG_JOIN);
      handler.removeMessages(MessageHandler.MSG_RECEIVE);
      handler.removeMessages(MessageHandler.MSG_HEARTBEAT);
      handler.removeMessages(MessageHandler.MSG_STARTUP_CHECK);
    }
  }

  /**
   * Waits up to 3 s for writability. The packet length becomes the buffer limit, and writeFully
   * rewinds, so exactly getLength bytes from offset 0 are sent. The 65535-byte buffer is allocated
   * on first use and then reused.
   */
  protected void sendPacket(Packet packet) throws IOException, InterruptedException {
    if (packet == null || !isReady()) return;
    SelectionKey selectionKey = channel.register(selector, SelectionKey.OP_WRITE);
    selector.select(3000L);
    checkInterrupted();
    if (selectionKey.isWritable()) {
      if (sendBuffer == null) {
        sendBuffer = ByteBuffer.allocate(65535);
      }
      sendBuffer.clear();
      sendBuffer.limit(packet.getLength());
      packet.writeTo(sendBuffer);
      writeFully(channel, sendBuffer);
      log(StringDecoder.decode(new byte[]{}));
    } else {
      log(StringDecoder.decode(new byte[]{}));
    }
    checkInterrupted();
  }

  public void setListener(ClientListener listener) {
    this.listener = listener;
  }

  protected void log(String format, Object... args) {
    // no-op by default
  }

  /**
   * A non-blocking channel may accept only part of the buffer per write, so the loop repeats until
   * nothing remains.
   */
  protected void writeFully(SocketChannel channel, ByteBuffer buffer) throws IOException {
    buffer.rewind();
    while (buffer.hasRemaining())
      channel.write(buffer);
  }

  protected abstract void writeJoin(SocketChannel channel, ByteBuffer buffer, int version,
      int sequenceId) throws IOException, JSONException;

  protected abstract void writeHeartbeat(SocketChannel channel, ByteBuffer buffer, int version,
      int sequenceId) throws IOException, JSONException;

  /**
   * Returns whether the thread is neither paused nor closed.
   */
  public boolean isReady() {
    return !closed && !paused;
  }

  /**
   * handler is created in start, so this must not run before start. paused takes effect at once,
   * and the posted PAUSE sets it again on the looper.
   */
  public void pauseConnection() {
    paused = true;
    cancelPendingMessages();
    handler.sendEmptyMessage(MessageHandler.MSG_PAUSE);
  }

  @Override
  public void close() {
    closed = true;
    paused = true;
    cancelPendingMessages();
    handler.sendEmptyMessage(MessageHandler.MSG_CLOSE);
  }

  /**
   * The pending PAUSE is removed so that it cannot undo this resume; STARTUP_CHECK then decides
   * the next step.
   */
  public void resumeConnection() {
    paused = false;
    if (handler != null) {
      handler.removeMessages(MessageHandler.MSG_PAUSE);
      handler.sendEmptyMessage(MessageHandler.MSG_STARTUP_CHECK);
    }
  }

  /**
   * quitSafely, available from API 18, still runs messages that are already due; quit drops every
   * queued message.
   */
  public void quitLooper() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      getLooper().quitSafely();
    } else {
      getLooper().quit();
    }
  }

  protected void releaseResources() {
    closed = true;
    paused = true;
    cancelPendingMessages();
    handler.removeMessages(MessageHandler.MSG_PAUSE);
    if (channel != null) IoUtils.closeQuietly(channel);
    if (selector != null) IoUtils.closeQuietly(selector);
  }

  protected void pauseWrites() {
    paused = true;
    handler.removeMessages(MessageHandler.MSG_PAUSE);
  }

  /**
   * A connected or pending channel rejoins after 5 s if it was never joined; otherwise receiving
   * resumes after 100 ms and heartbeats after 5 s. Without a channel, a connect is posted after 5
   * s.
   */
  protected void checkConnection() {
    paused = false;
    handler.removeMessages(MessageHandler.MSG_PAUSE);
    handler.removeMessages(MessageHandler.MSG_STARTUP_CHECK);
    if (channel != null && (channel.isConnected() || channel.isConnectionPending())) {
      if (!joined) {
        log(StringDecoder.decode(new byte[]{}));
        handler.sendEmptyMessageDelayed(MessageHandler.MSG_JOIN, 5000L);
      } else {
        log(StringDecoder.decode(new byte[]{}));
        handler.sendEmptyMessageDelayed(MessageHandler.MSG_RECEIVE, 100);
        handler.sendEmptyMessageDelayed(MessageHandler.MSG_HEARTBEAT, 5000L);
      }
      return;
    }
    log(StringDecoder.decode(new byte[]{}));
    handler.sendEmptyMessageDelayed(MessageHandler.MSG_CONNECT, 5000L);
  }

  /**
   * With no network the connection is paused and no reconnect is posted, so only resumeConnection
   * restarts it. The select below has no timeout and blocks until the connect is ready. Failures
   * in open or connect are wrapped as IOException so that they take the reconnect path.
   */
  protected void connect() throws IOException, InterruptedException {
    if (!connectionChecker.isNetworkAvailable()) {
      BLog.wfmt(getLogTag(), StringDecoder.decode(new byte[]{}));
      pauseConnection();
      return;
    }
    log(StringDecoder.decode(new byte[]{}));
    if (listener != null) listener.onConnecting();
    address = new InetSocketAddress(host, port);
    if (channel != null) IoUtils.closeQuietly(channel);
    SocketChannel newChannel;
    try {
      newChannel = SocketChannel.open();
      newChannel.configureBlocking(false);
      newChannel.connect(address);
    } catch (Throwable t) {
      throw new IOException(t);
    }
    channel = newChannel;
    SelectionKey key = channel.register(selector, SelectionKey.OP_CONNECT);
    selector.select();
    checkInterrupted();
    if (channel.finishConnect()) {
      log(StringDecoder.decode(new byte[]{}));
      paused = false;
      closed = false;
      if (listener != null) listener.onConnected();
      handler.sendEmptyMessage(MessageHandler.MSG_JOIN);
    } else {
      log(StringDecoder.decode(new byte[]{}), key.readyOps());
      scheduleReconnect();
    }
  }

  /**
   * Subclasses must set joinBuffer and heartbeatBuffer, because this class only clears and passes
   * them. A successful join resets the backoff and starts both loops.
   */
  protected void sendJoin() throws IOException, InterruptedException, JSONException {
    handler.removeMessages(MessageHandler.MSG_JOIN);
    if (!isReady()) return;
    if (listener != null) listener.onJoining();
    SelectionKey selectionKey = channel.register(selector, SelectionKey.OP_WRITE);
    selector.select();
    checkInterrupted();
    if (selectionKey.isWritable()) {
      writeJoin(channel, joinBuffer, protocolVersion, sequenceId);
      joinBuffer.clear();
      log(StringDecoder.decode(new byte[]{}));
      if (listener != null) listener.onJoined();
      joined = true;
      retryDelayMs = 2000L;
      handler.sendEmptyMessage(MessageHandler.MSG_RECEIVE);
      handler.sendEmptyMessage(MessageHandler.MSG_HEARTBEAT);
    } else {
      log(StringDecoder.decode(new byte[]{}));
      handler.sendEmptyMessageDelayed(MessageHandler.MSG_JOIN, 5000L);
    }
  }

  /**
   * Waits up to readTimeoutMs, hands a readable channel to connectionChecker, and reposts RECEIVE
   * immediately either way. IO and state errors switch to a reconnect instead.
   */
  protected void receive() throws InterruptedException {
    handler.removeMessages(MessageHandler.MSG_RECEIVE);
    if (!isReady()) return;
    try {
      SelectionKey selectionKey = channel.register(selector, SelectionKey.OP_READ);
      selector.select(readTimeoutMs);
      checkInterrupted();
      if (selectionKey.isReadable()) {
        log(StringDecoder.decode(new byte[]{}));
        connectionChecker.handleSelection(selector, channel);
      } else {
        log(StringDecoder.decode(new byte[]{}));
      }
      checkInterrupted();
      handler.sendEmptyMessageDelayed(MessageHandler.MSG_RECEIVE, 0);
    } catch (IllegalStateException e) {
      BLog.w(e.getMessage(), e);
      scheduleReconnect();
    } catch (IOException e) {
      BLog.w(e.getMessage(), e);
      scheduleReconnect();
    }
  }

  /**
   * Waits up to 1 s to write, and then reposts itself after readTimeoutMs, so the default
   * heartbeat period is 30 s.
   */
  protected void sendHeartbeat() throws IOException, InterruptedException, JSONException {
    handler.removeMessages(MessageHandler.MSG_HEARTBEAT);
    if (!isReady()) return;
    SelectionKey selectionKey = channel.register(selector, SelectionKey.OP_WRITE);
    selector.select(1000L);
    checkInterrupted();
    if (selectionKey.isWritable()) {
      writeHeartbeat(channel, heartbeatBuffer, protocolVersion, sequenceId);
      heartbeatBuffer.clear();
      log(StringDecoder.decode(new byte[]{}));
    } else {
      log(StringDecoder.decode(new byte[]{}));
    }
    checkInterrupted();
    handler.sendEmptyMessageDelayed(MessageHandler.MSG_HEARTBEAT, readTimeoutMs);
  }

  protected String getLogTag() {
    return getClass().getSimpleName();
  }

  @Override
  public void start() {
    super.start();
    handler = new MessageHandler(getLooper());
    handler.sendEmptyMessage(MessageHandler.MSG_CONNECT);
  }

  public interface ClientListener {
    void onConnecting();
    void onConnected();
    void onJoining();
    void onJoined();
  }

  public static class EmptyClientListener implements ClientListener {
    @Override public void onConnecting() {}
    @Override public void onConnected() {}
    @Override public void onJoining() {}
    @Override public void onJoined() {}
  }

  /**
   * Every message runs on this thread's looper, so connect, join, receive and heartbeat never
   * overlap.
   */
  class MessageHandler extends Handler {
    static final int MSG_CONNECT         = 1;
    static final int MSG_JOIN            = 2;
    static final int MSG_RECEIVE         = 4;
    static final int MSG_HEARTBEAT       = 3;
    static final int MSG_SEND_PACKET     = 5;
    static final int MSG_PAUSE           = 6;
    static final int MSG_STARTUP_CHECK   = 7;
    static final int MSG_CLOSE           = 8;

    public MessageHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      try {
        switch (msg.what) {
          case MSG_CONNECT: {
            connect();
            break;
          }
          case MSG_JOIN: {
            sendJoin();
            break;
          }
          case MSG_RECEIVE: {
            receive();
            // loop
            break;
          }
          case MSG_HEARTBEAT: {
            sendHeartbeat();
            // loop
            break;
          }
          case MSG_SEND_PACKET: {
            sendPacket((Packet) msg.obj);
            break;
          }
          case MSG_PAUSE: {
            // not ready
            pauseWrites();
            break;
          }
          case MSG_STARTUP_CHECK: {
            checkConnection();
            break;
          }
          case MSG_CLOSE: {
            releaseResources();
            quitLooper();
            break;
          }
        }
      } catch (UnresolvedAddressException e) {
        BLog.w(e.getMessage(), e);
        scheduleReconnect();
      } catch (IllegalStateException e) {
        BLog.w(e.getMessage(), e);
        scheduleReconnect();
      } catch (IOException e) {
        BLog.w(e.getMessage(), e);
        scheduleReconnect();
      } catch (InterruptedException e) {
        BLog.w(e.getMessage(), e);
        scheduleReconnect();
      } catch (JSONException e) {
        BLog.w(e.getMessage(), e);
        scheduleReconnect();
      }
    }
  }

  /**
   * getLength must not exceed 65535, because it becomes the limit of the 65535-byte send buffer,
   * and a larger limit throws.
   */
  public interface Packet {
    int getLength();
    void writeTo(ByteBuffer buffer);
  }
}
